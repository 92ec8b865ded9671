/*
 * Builds an identity create request. Username, password, domain, default account, default bfid and
 * display name must all be set through the setters, along with the inherited service, before
 * validate passes. Each setter stores its value under one key, so a repeated call replaces the
 * earlier value, and the password is masked in toString.
 */
package com.o2.orange.regd.message;

import com.o2.registration.util.LogHelper;

import java.math.BigInteger;

/**
 * Request message for an add Identity addition to a Portal
 */
public class RegDCreateIdentityMessage extends RegDIdentityMessage {

	/**
	 * Has the same text as METHOD_NAME_CREATE in the base class.
	 */
	private static final String METHOD_NAME = "create";

	public RegDCreateIdentityMessage() {
		addMandatoryParameter(KEY_USERNAME);
		addMandatoryParameter(KEY_PASSWORD);
		addMandatoryParameter(KEY_DOMAIN);
		addMandatoryParameter(KEY_DEFAULT_ACCOUNT);
		addMandatoryParameter(KEY_DEFAULT_BFID);
		addMandatoryParameter(KEY_DISPLAY_NAME);
		addSensitiveParameter(KEY_PASSWORD);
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

	public void setDomain(String domain) {
		addStringParameter(KEY_DOMAIN, domain);
	}

	public void setDefaultAccount(String defaultAccount) {
		addStringParameter(KEY_DEFAULT_ACCOUNT, defaultAccount);
	}

	/**
	 * A null bfid is logged and skipped, so defaultbfid stays missing and validate throws;
	 * otherwise the decimal string is stored, e.g. 42 becomes "42".
	 */
	public void setDefaultBfid(BigInteger bfid) {
		if (bfid != null) {
			addStringParameter(KEY_DEFAULT_BFID, bfid.toString());
		} else {
            LogHelper.logDebugMessage(getClass().getName() + ": Cannot add null value to list of parameters. Key: " + KEY_DEFAULT_BFID);
		}
	}

	public void setDisplayName(String displayName) {
		addStringParameter(KEY_DISPLAY_NAME, displayName);
	}
}
