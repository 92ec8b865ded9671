package com.o2.registration.phase2.exception;

/***
 * General exceptions thrown by methods registering a customer on any level (portal, hub, e7 etc).
 */
public class RegistrationException extends Phase2Exception {

	/**
	 * Fixed serial id keeps serialised subclasses compatible across builds.
	 */
	static final long serialVersionUID = -2899995340528196254L;

	public RegistrationException(String message, Exception rootException) {
		super(message, rootException);
	}
	
	/**
	 * Constructor to flag a broadband error
	 * @param message
	 * @param rootException
	 * @param isBroadbandError
	 */
	public RegistrationException(String message, Exception rootException, boolean isBroadbandError){
		// This path keeps neither the root exception nor logs the incident.
		super(message, rootException, isBroadbandError);
	}

	/**
	 * Constructor to make use of companion error code
	 * @param message
	 * @param rootException
	 * @param companionErrorCode
	 * @param isBroadbandError
	 */
	public RegistrationException(String message, Exception rootException, Integer companionErrorCode, boolean isBroadbandError){
		// This path keeps neither the root exception nor logs the incident; the error code is
		// stored.
		super(message, rootException, companionErrorCode, isBroadbandError);
	}	
	
	/**
	 * Code for an unexpected failure while registering a user.
	 */
	public static final int REGISTERUSER_UNEXPECTED_ERROR = 21999;
	
}
