/*
 * Gives portal requests the portal service, which the base constructor stores as the service
 * parameter.
 */
package com.o2.orange.regd.message;

public abstract class RegDPortalMessage extends RegDXmlRpcMessage {

	private static final String VALUE_SERVICE = "portal";
	
	public String getService() {
		return VALUE_SERVICE;
	}
}
