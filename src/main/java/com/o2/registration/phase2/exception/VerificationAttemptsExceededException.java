/*
 * RegistrationException subtype; constructing one reaches Phase2Exception's logging two-argument
 * constructor.
 */
package com.o2.registration.phase2.exception;

public class VerificationAttemptsExceededException extends RegistrationException {
	public VerificationAttemptsExceededException(String message, Exception parent){
		super(message, parent);
	}
}
