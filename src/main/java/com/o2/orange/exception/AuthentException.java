package com.o2.orange.exception;

import com.o2.registration.phase2.exception.Phase2Exception;

/**
 * Authentication failure; the constructors choose whether the error is flagged as broadband and
 * carries a companion code.
 */
public class AuthentException extends Phase2Exception {

	/**
	 * AuthentException implements serializable.  As such it needs a serialVersionUID. 
	 */
	private static final long serialVersionUID = 200807291355L;


	/**
	 * Constructor wrapping the root exception with a message.
	 * 
	 * @param message - the message for logging
	 * @param rootException - the reference to the super exception
	 * @param isBroadbandError - true if we are setting a BB error
	 */
	public AuthentException(String message, Exception rootException, boolean isBroadbandError) {
		// The broadband flag is passed unchanged to Phase2Exception.
		super(message, rootException, isBroadbandError);
	}

	/**
	 * Constructor wrapping the root exception with a message.
	 * 
	 * @param message - the message for logging
	 * @param rootException - the reference to the super exception
	 * @param companionErrorCode - an associated BB code
	 * @param isBroadbandError - true if we are setting a BB error
	 */
	public AuthentException(String message, Exception rootException, Integer companionErrorCode,
			boolean isBroadbandError) {
		// The companion code is held alongside the message and passed up to the superclass.
		super(message, rootException, companionErrorCode, isBroadbandError);
	}
	
	/**
	 * Constructor wrapping the root exception with a message.
	 * 
	 * @param message - the message for logging
	 * @param rootException - the reference to the super exception
	 */
	public AuthentException(String message, Exception rootException) {
		super(message, rootException);
	}

}
