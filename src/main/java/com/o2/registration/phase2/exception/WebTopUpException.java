/*
 * Exception type declared by every web top-up interface method; constructing one logs it.
 */
package com.o2.registration.phase2.exception;

public class WebTopUpException extends Phase2Exception {

	public WebTopUpException(String message, Exception rootException) {
		super(message, rootException);
	}

}
