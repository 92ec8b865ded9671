/*
 * Phase2Exception subtype; building one logs it through the two-argument base constructor.
 */
package com.o2.registration.phase2.exception;

/**
 * Exception read from CompanionAdapter
 */
public class CompanionAdapterException extends Phase2Exception {

	/**
	 * Fixed so the serialized form stays compatible between builds.
	 */
	static final long serialVersionUID = -7587630039798832914L;

	public CompanionAdapterException(String reason, Exception e) {
		super(reason, e);
	}

}
