/*
 * Named Phase2Exception subtype; constructing one logs it through the base constructor.
 */
package com.o2.registration.phase2.exception;

public class InvalidQueryException extends Phase2Exception {

	public InvalidQueryException(String message, Exception rootException) {
		super(message, rootException);
	}

}
