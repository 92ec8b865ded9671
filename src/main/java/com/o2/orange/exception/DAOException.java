package com.o2.orange.exception;

import com.o2.registration.phase2.exception.Phase2Exception;

/**
 * Exception mechanism for the DAO layer.   
 */
public class DAOException extends Phase2Exception {
	/**
	 * DAOException implements serializable.  As such it needs a serialVersionUID. 
	 */
	private static final long serialVersionUID = 200806031730L;

	/**
	 * Constructor wrapping the root exception with a message.
	 * 
	 * @param message - the message for logging
	 * @param rootException - the reference to the super exception 
	 */
	public DAOException(String message, Exception rootException) {
		// Used in the DAO layer to wrap the underlying data access failure with a logging message.
		super(message, rootException);
	}
}
