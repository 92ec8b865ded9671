/*
 * OdsException subtype, so a catch of OdsException also handles it.
 */
package com.o2.registration.phase2.exception;

public class OdsNotFoundException extends OdsException{

	public OdsNotFoundException(String message, Exception rootException) {
		super(message, rootException);
	}
}
