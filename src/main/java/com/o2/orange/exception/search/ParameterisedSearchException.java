/*
 * Phase2Exception subtype with three constructors that forward a message and root exception
 * unchanged to the matching superclass constructors, optionally with an Integer companion error
 * code and a broadband flag; it adds no state of its own.
 */
package com.o2.orange.exception.search;

import com.o2.registration.phase2.exception.Phase2Exception;

public class ParameterisedSearchException extends Phase2Exception {
	
	private static final long serialVersionUID = -8240719871151809682L;

	public ParameterisedSearchException(String message, Exception rootException, boolean isBroadbandError) {
		super(message, rootException, isBroadbandError);
	}

	public ParameterisedSearchException(String message, Exception rootException, Integer companionErrorCode, boolean isBroadbandError) {
		super(message, rootException, companionErrorCode, isBroadbandError);
	}

	public ParameterisedSearchException(String message, Exception rootException) {
		super(message, rootException);
	}
	
}
