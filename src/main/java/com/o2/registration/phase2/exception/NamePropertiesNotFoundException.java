/*
 * Named Phase2Exception subtype; constructing one logs it through the two-argument base
 * constructor.
 */
package com.o2.registration.phase2.exception;

public class NamePropertiesNotFoundException extends Phase2Exception {

	public NamePropertiesNotFoundException(String message,
			Exception rootException) {
		super(message, rootException);
	}

}
