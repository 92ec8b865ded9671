/*
 * Builds an identity edit request that carries a password, masked in toString, and a changeonlogin
 * flag sent as 1 or 0.
 */
package com.o2.orange.regd.message;

public class RegDChangeIdentityPasswordMessage extends RegDEditIdentityMessage {

    public RegDChangeIdentityPasswordMessage() {
        // Defaults the changeonlogin flag to 0.
        this(false);
    }

    public RegDChangeIdentityPasswordMessage(boolean changePasswordOnLogin) {
        addMandatoryParameter(KEY_PASSWORD);
        addMandatoryParameter(KEY_CHANGE_PASSWORD_ON_LOGIN);
        addSensitiveParameter(KEY_PASSWORD);
        // The flag is stored here, so its mandatory key is always present and only the password is
        // left for the caller to set.
        setChangePasswordOnLogin(changePasswordOnLogin);
    }

    public void setPassword(String password) {
        addStringParameter(KEY_PASSWORD, password);
    }

    private void setChangePasswordOnLogin(boolean changePasswordOnLogin) {
        addIntParameter(KEY_CHANGE_PASSWORD_ON_LOGIN, changePasswordOnLogin ? 1 : 0);
    }
}
