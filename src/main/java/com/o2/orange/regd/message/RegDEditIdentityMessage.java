package com.o2.orange.regd.message;

/**
 * Abstract class for a RegD Identity edit method 
 */
public abstract class RegDEditIdentityMessage extends RegDIdentityMessage {

	private static final String METHOD_NAME = "edit";
	
	/**
	 * Every identity edit must name the identity id.
	 */
	public RegDEditIdentityMessage() {
		addMandatoryParameter(KEY_IDENTITY_ID);
	}
	
	public String getMethodName() {
		return METHOD_NAME;
	}
}
