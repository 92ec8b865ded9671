/*
 * Named Phase2Exception subtype; constructing one logs it through the two-argument base
 * constructor.
 */
package com.o2.registration.phase2.exception;

public class InitialPropertiesNotFoundException extends Phase2Exception {

	public InitialPropertiesNotFoundException(String message,
			Exception rootException) {
		super(message, rootException);
	}

}
