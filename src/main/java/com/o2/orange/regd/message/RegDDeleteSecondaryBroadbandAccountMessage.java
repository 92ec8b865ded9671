/*
 * Deletes a broadband account under the secondary broadband service and needs only the inherited
 * username.
 */
package com.o2.orange.regd.message;

public class RegDDeleteSecondaryBroadbandAccountMessage extends RegDDeleteBroadbandAccountMessage {

    private static final String VALUE_SERVICE = "secondarybroadband";

    public String getService() {
        return VALUE_SERVICE;
    }
    
}
