/*
 * Builds an identity edit request that sets the default account's username and bfid; with the
 * inherited identity id, all of these plus the service must be set before validate passes.
 */
package com.o2.orange.regd.message;

import com.o2.registration.util.LogHelper;

import java.math.BigInteger;

/**
 * Request message to change the portal Default Account Type used
 */
public class RegDChangeDefaultAccountMessage extends RegDEditIdentityMessage {

    public RegDChangeDefaultAccountMessage() {
        addMandatoryParameter(KEY_DEFAULT_BFID);
        addMandatoryParameter(KEY_DEFAULT_USERNAME);
    }

    public void setDefaultUsername(String defaultUsername) {
        addStringParameter(KEY_DEFAULT_USERNAME, defaultUsername);
    }

    /**
     * The bfid is sent as its decimal string, so 42 becomes "42"; a null bfid is only logged,
     * which leaves defaultbfid unset and makes validate throw later.
     */
    public void setDefaultBfid(BigInteger bfid) {
        if (bfid != null) {
            addStringParameter(KEY_DEFAULT_BFID, bfid.toString());
        } else {
            LogHelper.logDebugMessage(getClass().getName() + ": Cannot add null value to list of parameters. Key: " + KEY_DEFAULT_BFID);
        }
    }
}
