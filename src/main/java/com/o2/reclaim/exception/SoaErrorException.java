/*
 * Plain Phase3Exception subtype for SOA errors, built from a message with or without a cause, and
 * logging nothing.
 */
package com.o2.reclaim.exception;

import com.o2.registration.phase3.exception.Phase3Exception;

public class SoaErrorException extends Phase3Exception {

	private static final long serialVersionUID = 1L;

	public SoaErrorException(String msg){
		super(msg);
	}
	
	public SoaErrorException(String msg, Exception e){
		super(msg, e);
	}
}
