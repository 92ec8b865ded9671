/*
 * Named Phase2Exception subtype whose constructor delegates to the logging base constructor.
 */
package com.o2.registration.phase2.exception;

public class UpdateException extends Phase2Exception {

	public UpdateException(String message, Exception rootException) {
		super(message, rootException);
	}

}
