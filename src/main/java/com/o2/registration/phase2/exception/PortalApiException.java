/*
 * Phase2Exception subtype and the parent of PortalApiNotFoundException; constructing one logs it.
 */
package com.o2.registration.phase2.exception;

public class PortalApiException extends Phase2Exception {

	public PortalApiException(String message, Exception rootException) {
		super(message, rootException);
	}

}
