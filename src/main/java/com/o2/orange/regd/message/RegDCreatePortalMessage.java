/*
 * Builds a portal create request that needs username, password and o2bfid; the domain is optional,
 * and the password is masked in toString.
 */
package com.o2.orange.regd.message;

import com.o2.registration.util.LogHelper;

import java.math.BigInteger;

/**
 * Request message for a new portal sign up
 */
public class RegDCreatePortalMessage extends RegDPortalMessage {

	private static final String METHOD_NAME = "create";

	public RegDCreatePortalMessage() {
		addMandatoryParameter(KEY_USERNAME);
		addMandatoryParameter(KEY_PASSWORD);
		addSensitiveParameter(KEY_PASSWORD);
		addMandatoryParameter(KEY_O2_BFID);
	}

	public String getMethodName() {
		return METHOD_NAME;
	}

	public void setUsername(String username) {
		addStringParameter(KEY_USERNAME, username);
	}

	public void setPassword(String password) {
		addStringParameter(KEY_PASSWORD, password);
	}

	/**
	 * Stores the bfid as its decimal string; a null is only logged, so a missing o2bfid shows up
	 * as the validate exception.
	 */
	public void setO2Bfid(BigInteger bfid) {
		if (bfid != null) {
			addStringParameter(KEY_O2_BFID, bfid.toString());
		} else {
            LogHelper.logDebugMessage(getClass().getName() + ": Cannot add null value to list of parameters. Key: " + KEY_O2_BFID);
		}
	}

	public void setDomain(String domain) {
		addStringParameter(KEY_DOMAIN, domain);
	}
}
