/*
 * Properties error that logs as it is built: message-only errors write a debug line, and wrapped
 * ones record a system error with the cause.
 */
package com.o2.reclaim.exception;

import com.o2.registration.phase3.exception.Phase3Exception;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

public class InvalidPropertiesException extends Phase3Exception {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3015894523817417936L;

	public InvalidPropertiesException(String msg) {
			super(msg);
			LogHelper.logDebugMessage("InvalidPropertiesException entered"); 
		}

	public InvalidPropertiesException(String msg, Exception e) {
			super(msg, e);		
			// Logged under the ServiceClientAdapter label rather than this class's name, which
			// goes into the error detail instead.
			LogInfo info = new LogInfo("ServiceClientAdapter", null);
			info.setSystemErrorInfo(this.getClass().getName(), e);
			LogHelper.logSystemError(info);
		}
}
