/*
 * RegistrationException subtype; its constructor reaches Phase2Exception's logging two-argument
 * constructor.
 */
package com.o2.registration.phase2.exception;

public class MSISDNIsBarredException extends RegistrationException {

	public MSISDNIsBarredException(String message, Exception rootException) {
		super(message, rootException);
	}

}
