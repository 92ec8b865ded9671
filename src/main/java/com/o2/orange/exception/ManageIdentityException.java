package com.o2.orange.exception;

public class ManageIdentityException extends Exception {
	
	/**
	 * ManageIdentityException implements serializable.  As such it needs a serialVersionUID. 
	 */
	static final long serialVersionUID = 200807221530L;
	/**
	 * The code stays null unless the three-argument constructor is used.
	 */
	private String code;

	/**
	 * Constructor wrapping the root exception with a message.
	 * 
	 * @param message - the message for logging
	 * @param rootException - the reference to the super exception 
	 */
	public ManageIdentityException(String message, Exception rootException) {
		super(message, rootException);
	}
	
	/**
	 * Constructor wrapping the root exception with a message and an error code.
	 * 
	 * @param message - the message for logging
	 * @param rootException - the reference to the super exception 
	 * @param code - error code
	 */
	public ManageIdentityException(String message, Exception rootException, String code) {
		super(message, rootException);
		this.code = code;
	}
	
	/**
	 * Contructor using a simple message 
	 * 
	 * @param message - the message for logging
	 */
	public ManageIdentityException(String message)
	{
		// Has no root cause and no error code, so getCode returns null.
		super(message);
	}
	
	/**
	 * @return - error code
	 */
	public String getCode() {
		return code;
	}
}
