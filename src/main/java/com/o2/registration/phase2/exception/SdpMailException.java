/*
 * Named Phase2Exception subtype whose constructor delegates to the logging base constructor.
 */
package com.o2.registration.phase2.exception;

public class SdpMailException extends Phase2Exception {

	public SdpMailException(String message, Exception rootException) {
		super(message, rootException);
	}

}
