/*
 * Error for property-utility failures, built from a message alone or from a message plus the
 * exception that caused it.
 */
package com.o2.reclaim.exception;

import com.o2.registration.phase3.exception.Phase3Exception;

public class PropertyUtilsException extends Phase3Exception {

	public PropertyUtilsException(String msg, Exception o) {
		super(msg, o);
	}

	public PropertyUtilsException(String msg) {
		super(msg);
	}
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -5098429117804777664L;
}
