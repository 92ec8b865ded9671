/*
 * Extends Phase2Exception directly, not RegistrationException, so RegistrationException handlers
 * do not catch it.
 */
package com.o2.registration.phase2.exception;

public class VerificationCodeExpiredException extends Phase2Exception {

	public VerificationCodeExpiredException(String message, Exception parent){
		super(message, parent);
	}
	
	
	/**
	 * Fixed so the serialized form stays compatible.
	 */
	static final long serialVersionUID = 200804161022L;
}
