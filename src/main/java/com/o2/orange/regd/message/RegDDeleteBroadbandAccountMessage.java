/*
 * Gives every broadband delete the delete method name, leaving the service to subclasses and the
 * username mandatory.
 */
package com.o2.orange.regd.message;

public abstract class RegDDeleteBroadbandAccountMessage extends RegDBroadbandMessage {

    public String getMethodName() {
        return METHOD_NAME_DELETE;
    }
}
