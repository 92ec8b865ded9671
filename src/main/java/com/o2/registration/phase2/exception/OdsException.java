/*
 * Phase2Exception subtype and the parent of OdsNotFoundException; constructing one logs it.
 */
package com.o2.registration.phase2.exception;

public class OdsException extends Phase2Exception {

	public OdsException(String message, Exception rootException) {
		super(message, rootException);
	}

}
