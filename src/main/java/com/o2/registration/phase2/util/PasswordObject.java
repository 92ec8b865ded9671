package com.o2.registration.phase2.util;

import java.io.Serializable;

/**
 * Sent whole over the socket by Java serialization and read back as the reply. Each setter clears
 * the other value, so a request carries only one of them.
 */
public class PasswordObject implements Serializable {

	/**
	 * Both sides of the socket must agree on this value. Changing it, or the fields in an
	 * incompatible way, breaks deserialization.
	 */
	private static final long serialVersionUID = -58103198869215761L;
	private String decryptedPassword = null;
	private byte[] encryptedPassword = null;
	/**
	 * 0 means success. EncryptionHelper treats any other value as failure.
	 */
	private int errorCode = 0;
	public static final int DECRYPTERROR = 1001;
	public static final int ENCRYPTERROR = 1002;
	public static final int NULLPARAMETERERROR = 1003;
	public static final int UNKNOWNERROR = 1999;

	public String getDecryptedPassword() {
		return decryptedPassword;
	}

	public byte[] getEncryptedPassword() {
		return encryptedPassword;
	}

	/**
	 * Sets the encrypted password and clears the decrypted one.
	 * @param pwd the encrypted password
	 */
	public void setEncryptedPassword(byte[] pwd) {
		encryptedPassword = pwd;
		decryptedPassword = null;
	}

	/**
	 * Sets the decrypted password and clears the encrypted one.
	 * @param pwd the decrypted password
	 */
	public void setDecryptedPassword(String pwd) {
		decryptedPassword = pwd;
		encryptedPassword = null;
	}

	public void setErrorCode(int error) {
		errorCode = error;
	}

	public int getErrorCode() {
		return errorCode;
	}

}
