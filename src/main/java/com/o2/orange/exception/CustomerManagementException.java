package com.o2.orange.exception;

/**
 * 
 * Exception thrown by Customer Management classes and interfaces
 */

public class CustomerManagementException extends Exception {
	
	// Auto generated version id to satisfy serialisation
	private static final long serialVersionUID = 2442792155160017352L;

	/**
	 * Only wraps a cause, so the message is taken from the cause.
	 */
	public CustomerManagementException(Throwable cause) {
		super(cause);
	}
}
