package com.o2.registration.phase2.exception;

/**
 * Crypto exceptions thrown by encryption / decryption
 */

public class CryptoException extends Phase2Exception {

	/**
	 * Logs itself on construction through the base class.
	 */
	public CryptoException(String message, Exception rootException) {
		super(message, rootException);
	}
}
