/*
 * Builds a portal delete request; rollback is preset to 1 in the constructor, so a caller only has
 * to set the username for validate to pass.
 */
package com.o2.orange.regd.message;

public class RegDDeletePortalMessage extends RegDPortalMessage {

    private static final String METHOD_NAME = "del";

    public RegDDeletePortalMessage() {
        addMandatoryParameter(KEY_ROLLBACK);
        addMandatoryParameter(KEY_USERNAME);
        addIntParameter(KEY_ROLLBACK, 1);
    }

    public String getMethodName() {
        return METHOD_NAME;
    }

    public void setUsername(String username) {
        addStringParameter(KEY_USERNAME, username);
    }
}
