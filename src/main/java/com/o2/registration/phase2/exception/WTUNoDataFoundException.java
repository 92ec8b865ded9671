/*
 * WebTopUpException subtype, so the web top-up interfaces can throw it under their declared
 * WebTopUpException.
 */
package com.o2.registration.phase2.exception;

public class WTUNoDataFoundException extends WebTopUpException {

	public WTUNoDataFoundException(String message, Exception rootException) {
		super(message, rootException);
	}

}
