/*
 * Phase2Exception subtype; constructing one triggers the base constructor's logging.
 */
package com.o2.registration.phase2.exception;

/**
 * Customer search exceptions.
 */
public class CustomerSearchException extends Phase2Exception {

	public CustomerSearchException(String message, Exception rootException) {
		super(message, rootException);
	}
}
