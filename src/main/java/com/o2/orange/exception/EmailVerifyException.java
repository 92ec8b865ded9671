/*
 * Checked exception that carries one of the numeric codes below. The cause-only constructor
 * assigns UNEXPECTED_ERROR, and isBusinessRuleFailure separates that code from the rule codes that
 * EmailVerifyBean sets.
 */
package com.o2.orange.exception;

public class EmailVerifyException extends Exception {
	
	public static final int DAILY_VERIFICATION_CODE_LIMIT_EXCEEDED = 6601;
	public static final int USER_NOT_FOUND = 6602;
	public static final int VERIFICATION_CODE_EXPIRED = 6603;
	public static final int MAX_VERIFICATION_ATTEMPTS_EXCEEDED = 6604;
	public static final int UNEXPECTED_ERROR = 6699;
	
	private static final long serialVersionUID = 1L;
	private final int code;
	
	public EmailVerifyException(int code, String message) {
		super(message);
		this.code = code;
	}
	
	public EmailVerifyException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}
	
	/**
	 * Used for wrapped infrastructure failures, so getCode returns 6699.
	 */
	public EmailVerifyException(Throwable cause) {
		super(cause);
		this.code = UNEXPECTED_ERROR;
	}
	
	public int getCode() {
		return code;
	}
	
	public boolean isBusinessRuleFailure() {
		return code != UNEXPECTED_ERROR;
	}
	
}
