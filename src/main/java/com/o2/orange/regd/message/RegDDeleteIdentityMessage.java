/*
 * Builds an identity delete request with rollback preset to 1, so only the identity id, set
 * through setIdentityId, is left before validate passes.
 */
package com.o2.orange.regd.message;

public class RegDDeleteIdentityMessage extends RegDIdentityMessage {

    private static final String METHOD_NAME = "del";

    public RegDDeleteIdentityMessage() {
        addMandatoryParameter(KEY_ROLLBACK);
        addMandatoryParameter(KEY_IDENTITY_ID);
        addIntParameter(KEY_ROLLBACK, 1);
    }

    public String getMethodName() {
        return METHOD_NAME;
    }
}
