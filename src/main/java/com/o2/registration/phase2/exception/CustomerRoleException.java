/*
 * Named Phase2Exception subtype; constructing one logs it through the base constructor.
 */
package com.o2.registration.phase2.exception;

public class CustomerRoleException extends Phase2Exception {

	public CustomerRoleException(String message, Exception rootException) {
		super(message, rootException);
	}
}
