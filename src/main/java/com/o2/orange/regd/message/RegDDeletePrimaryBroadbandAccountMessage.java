/*
 * Deletes a broadband account under the primary broadband service and needs only the inherited
 * username.
 */
package com.o2.orange.regd.message;

public class RegDDeletePrimaryBroadbandAccountMessage extends RegDDeleteBroadbandAccountMessage {

    private static final String VALUE_SERVICE = "primarybroadband";

    public String getService() {
        return VALUE_SERVICE;
    }
}
