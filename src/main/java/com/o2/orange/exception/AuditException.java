package com.o2.orange.exception;

import com.o2.registration.phase2.exception.Phase2Exception;

/**
 * Audit failure carried as a Phase2Exception that keeps the message and root cause together.
 */
public class AuditException extends Phase2Exception {

	/**
	 * AuditException implements serializable.  As such it needs a serialVersionUID. 
	 */
	private static final long serialVersionUID = 200805161112L;

	/**
	 * Constructor wrapping the root exception with a message.
	 * 
	 * @param message - the message for logging
	 * @param rootException - the reference to the super exception 
	 */
	public AuditException(String message, Exception rootException) {
		super(message, rootException);
	}
}
