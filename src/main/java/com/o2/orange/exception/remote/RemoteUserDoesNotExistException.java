/*
 * Checked exception that carries a message and an underlying cause and adds no further state.
 */
package com.o2.orange.exception.remote;

public class RemoteUserDoesNotExistException extends Exception {

	private static final long serialVersionUID = -4590489499151148921L;

	public RemoteUserDoesNotExistException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
