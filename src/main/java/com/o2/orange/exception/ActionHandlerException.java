package com.o2.orange.exception;

import com.o2.registration.phase3.exception.Phase3Exception;

/**
 * Action handler failure carried as a Phase3Exception, keeping the root cause for logging.
 */
public class ActionHandlerException extends Phase3Exception {
	/**
	 * ActionHandlerException implements serializable.  As such it needs a serialVersionUID. 
	 */
	static final long serialVersionUID = 200804141530L;
	

	/**
	 * Constructor wrapping the root exception with a message.
	 * 
	 * @param message - the message for logging
	 * @param rootException - the reference to the super exception 
	 */
	public ActionHandlerException(String message, Exception rootException) {
		super(message, rootException);
	}
}
