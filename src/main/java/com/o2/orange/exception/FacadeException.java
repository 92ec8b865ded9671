package com.o2.orange.exception;

import com.o2.registration.phase2.exception.Phase2Exception;

/**
 * Facade layer failure carried as a Phase2Exception together with its root cause.
 */
public class FacadeException extends Phase2Exception {

	/**
	 * FacadeException implements serializable.  As such it needs a serialVersionUID. 
	 */
	static final long serialVersionUID = 200805061645L;
	
	/**
	 * Constructor wrapping the root exception with a message.
	 * 
	 * @param message - the message for logging
	 * @param rootException - the reference to the super exception 
	 */
	public FacadeException(String message, Exception rootException) {
		super(message, rootException);
	}
}
