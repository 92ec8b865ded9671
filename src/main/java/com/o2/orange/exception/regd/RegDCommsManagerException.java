/*
 * Checked exception that wraps a message and an underlying cause and adds no state.
 */
package com.o2.orange.exception.regd;

public class RegDCommsManagerException extends Exception {

	private static final long serialVersionUID = -2001166526852056697L;

	public RegDCommsManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
