/*
 * Same shape as SoaErrorException but a separate type, so callers can catch SOA faults apart from
 * errors.
 */
package com.o2.reclaim.exception;

import com.o2.registration.phase3.exception.Phase3Exception;

public class SoaFaultException extends Phase3Exception{

	private static final long serialVersionUID = 1L;

	public SoaFaultException(String msg){
		super(msg);
	}
	
	public SoaFaultException(String msg, Exception e){
		super(msg, e);
	}
}
