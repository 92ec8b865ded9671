package com.o2.orange.remote;

import com.o2.orange.exception.marker.WebServiceException;
import com.o2.orange.exception.remote.RemoteDelegateException;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestException;
import com.o2.orange.exception.rest.RestTechnicalException;
import com.o2.orange.exception.soa.SoaBusinessException;
import com.o2.orange.exception.soa.SoaException;
import com.o2.orange.exception.soa.SoaTechnicalException;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Delegate class for methods that interact with the remote application.
 */
public abstract class RemoteDelegate {
  
  private static final String FAILED = "Failed. ";
  private static final String WITH_BUSSINESS_EXCEPTION = "With Business Exception. ";
  private static final String WITH_TECHNICAL_EXCEPTION = "With Technical Exception. ";
  
  /**
   * 
   * @param message a String containing the debug message
   */
  protected void logDebug(String message) {
    // Prefixes the concrete subclass name so log lines show which delegate wrote them.
    LogHelper.logDebugMessage(getClass().getName() + ": " + message);
  }

  
  /**
   * 
   * @param e the exception that must be logged
   */
  protected void logSystemError(Throwable e) {
    // Uses the runtime subclass name as the source of the system error entry.
    LogInfo logInfo = new LogInfo(getClass().getName(), null);
    logInfo.setSystemErrorInfo(getClass().getName(), e);
    LogHelper.logSystemError(logInfo);
  }
  
  /**
   * Converts a technical <code>WebServiceException</code> into a 
   * <code>RemoteDelegateException</code>. Business exceptions are not rethrown.
   * 
   * @param method a String containing the name of the method that throws the exception
   * @param we the <code>WebServiceException</code>
   * @throws RemoteDelegateException
   */
  protected void handleWebServiceException(String method, WebServiceException we) throws RemoteDelegateException {
    // The message is always built, but only technical exceptions reach the log and the rethrow;
    // business exceptions fall through to the early return and are swallowed.
    StringBuffer sb = new StringBuffer();
    sb.append(getClass().getName() + "." + method + ": " + FAILED);
    SoaException se = null;
    RestException re = null;
    if (we instanceof SoaBusinessException || we instanceof RestBusinessException) {
      sb.append(WITH_BUSSINESS_EXCEPTION);
    } else if (we instanceof SoaTechnicalException){
      se = (SoaTechnicalException) we;
      logSystemError(se);
      sb.append(WITH_TECHNICAL_EXCEPTION);
    } else if (we instanceof RestTechnicalException) {
      re = (RestTechnicalException) we;
      logSystemError(re);
      sb.append(WITH_TECHNICAL_EXCEPTION);
    }
    // Appended for every kind so the text is complete; a WebServiceException that is neither
    // business nor technical also ends up returning silently.
    sb.append("Code: " + we.getCode() + " Description: " + we.getDescription());
    
    // Neither technical cast happened, so there is nothing to wrap and the caller continues as if
    // the remote call succeeded.
    if (se == null && re == null) {
      return;
    }

    // The stack trace goes only to the debug log; the system error log entry was already written
    // above.
    logDebug(sb.toString() + "\nStack Trace: " + ExceptionUtils.getStackTrace((se != null  ? se : re)));
    // The original exception is kept as the cause so callers can inspect its code.
    throw new RemoteDelegateException(sb.toString(), (se != null ? se : re));
  }

}
