/*
 * RegistrationException subtype; its two-argument constructor reaches Phase2Exception's logging
 * constructor.
 */
package com.o2.registration.phase2.exception;

public class IsBillingException extends RegistrationException {

	public IsBillingException(String message, Exception parent) {
		super(message, parent);
	}

}
