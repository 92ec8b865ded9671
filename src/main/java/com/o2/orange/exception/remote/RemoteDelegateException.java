/*
 * Checked exception that wraps a message and an underlying cause and adds no fields.
 */
package com.o2.orange.exception.remote;

public class RemoteDelegateException extends Exception {

	private static final long serialVersionUID = -8939389212968241219L;

	public RemoteDelegateException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
