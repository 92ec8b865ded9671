/*
 * Service-handler error that logs at construction: a debug line for message-only errors, and a
 * system-error entry with the cause for wrapped ones.
 */
package com.o2.reclaim.exception;

import com.o2.registration.phase3.exception.Phase3Exception;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

public class ServiceHandlerException extends Phase3Exception {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -4179256499449413739L;

	public ServiceHandlerException(String msg) {
		super(msg);
		LogHelper.logDebugMessage("ServiceHandlerException entered"); 
	}

	public ServiceHandlerException(String msg, Exception e) {
		super(msg, e);		
		LogInfo info = new LogInfo("ServiceHandlerException", null);
		// Records this class's name with the cause, so the system log shows where the wrapped
		// failure surfaced.
		info.setSystemErrorInfo(this.getClass().getName(), e);
		LogHelper.logSystemError(info);
	}
}
