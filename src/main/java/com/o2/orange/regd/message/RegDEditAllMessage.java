/*
 * Builds an edit request for the all service that needs username and o2bfid, with the password
 * optional but masked in toString.
 */
package com.o2.orange.regd.message;

import java.math.BigInteger;

public class RegDEditAllMessage extends RegDXmlRpcMessage {

	private static final String VALUE_SERVICE = "all";

	public RegDEditAllMessage() {
		addMandatoryParameter(KEY_USERNAME);
		addMandatoryParameter(KEY_O2_BFID);
		addSensitiveParameter(KEY_PASSWORD);
	}

	public String getMethodName() {
		return METHOD_NAME_EDIT;
	}

	public String getService() {
		return VALUE_SERVICE;
	}

	public void setUsername(String username) {
		addStringParameter(KEY_USERNAME, username);
	}

	public void setO2Bfid(BigInteger o2Bfid) {
		addBigIntegerParameter(KEY_O2_BFID, o2Bfid);
	}

	public void setPassword(String password) {
		addStringParameter(KEY_PASSWORD, password);
	}

	/**
	 * Setting a new msisdn makes the old one mandatory, so setOldO2Msisdn must also be called or
	 * validate throws.
	 */
	public void setO2Msisdn(String o2Msisdn) {
		addStringParameter(KEY_O2_MSISDN, o2Msisdn);
		addMandatoryParameter(KEY_OLD_O2_MSISDN);
	}

	public void setOldO2Msisdn(String oldO2Msisdn) {
		addStringParameter(KEY_OLD_O2_MSISDN, oldO2Msisdn);
	}
}
