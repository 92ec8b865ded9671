/*
 * Named Phase2Exception subtype; constructing one logs it through the base constructor.
 */
package com.o2.registration.phase2.exception;

public class FrontControllerException extends Phase2Exception {

	public FrontControllerException(String message, Exception rootException) {
		super(message, rootException);
	}

}
