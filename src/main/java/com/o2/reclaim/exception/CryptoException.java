/*
 * Crypto failure wrapper: one constructor carries only a cause, the other only a message, and each
 * passes null for the other.
 */
package com.o2.reclaim.exception;

import com.o2.registration.phase3.exception.Phase3Exception;

public class CryptoException extends Phase3Exception{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -2725965979903305162L;

	public CryptoException(Exception rootException) {
		super(null,rootException);
	}
	
	public CryptoException(String msg) {
		super(msg,null);
	}
}
