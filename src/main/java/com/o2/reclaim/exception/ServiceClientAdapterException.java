/*
 * Service-client adapter error in which only the message-only constructor logs, writing a debug
 * line, while the wrapping constructor just passes the cause upward.
 */
package com.o2.reclaim.exception;

import com.o2.registration.phase3.exception.Phase3Exception;
import com.o2.registration.util.LogHelper;

public class ServiceClientAdapterException extends Phase3Exception {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -4179256499449413739L;

	public ServiceClientAdapterException(String msg) {
		super(msg);
		LogHelper.logDebugMessage("ServiceClientAdapterException entered"); 
	}

	public ServiceClientAdapterException(String msg, Exception e) {
		super(msg, e);		
	}
}
