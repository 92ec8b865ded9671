/*
 * Builds an identity edit request whose new username is stored under the same key text as
 * KEY_USERNAME and is required alongside the identity id.
 */
package com.o2.orange.regd.message;

public class RegDChangeFriendlyUsernameMessage extends RegDEditIdentityMessage {

    public RegDChangeFriendlyUsernameMessage() {
        addMandatoryParameter(KEY_NEW_USERNAME);
    }

    public void setNewUsername(String newUsername) {
        addStringParameter(KEY_USERNAME, newUsername);
    }
}
