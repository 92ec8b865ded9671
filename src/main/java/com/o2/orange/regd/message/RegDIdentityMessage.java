package com.o2.orange.regd.message;

/**
 * Abstract class for a RegD Identity methods
 */
public abstract class RegDIdentityMessage extends RegDXmlRpcMessage {

	/**
	 * The base constructor reads this through getService, so it must be a constant rather than
	 * state set in a constructor.
	 */
	private static final String VALUE_SERVICE = "identity";
	
	public String getService() {
		return VALUE_SERVICE;
	}
	
	public void setIdentityId(String identityId) {
		addStringParameter(KEY_IDENTITY_ID, identityId);
	}
}
