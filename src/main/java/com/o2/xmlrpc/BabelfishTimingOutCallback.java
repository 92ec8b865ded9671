package com.o2.xmlrpc;

import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import org.apache.xmlrpc.AsyncCallback;
import org.apache.xmlrpc.XmlRpcException;

/**
 * A callback class invoked when an xmlrpc processes a remote call. Blocks until either a response is seen, or a timeout has
 * occured. If a response is seen, returns it or throws any exception passed to it in an exception passed to handleError.
 */
public class BabelfishTimingOutCallback implements AsyncCallback
{
	/**
	 * The properties are held for the constructor only. The timeout is copied out of them once.
	 */
	private Properties properties;
	/**
	 * Exception to be thrown from waitForResponse() if a timeout has been exceeded.
	 */
	public static class TimeoutException extends XmlRpcException
	{
		public TimeoutException(int faultCode, String faultString)
		{
			super(faultCode, faultString);
		}
	};
	/*
	 * Exception to be thrown when a local but unrelated error occurs.
	 */
	public static class AsyncCallbackException extends Exception
	{
		public AsyncCallbackException(String string)
		{
			super(string);
		}
		public AsyncCallbackException(String string, Throwable throwable) {
			super(string, throwable);			
		}
	};
	/**
	 * Time in milliseconds to wait.
	 */
	private long timeout = -1;
	
	/**
	 * Seen a response
	 */
	private boolean responseSeen;
	
	/**
	 * Seen an error
	 */
	private Throwable error;
	
	/**
	 * Result from response
	 */
	private Object result;
	
	/**
	 * The value must parse as a long. Per Object.wait, 0 means wait without limit and a negative
	 * value makes wait throw IllegalArgumentException.
	 */
	private static final String PROPERTY_BABEL_FISH_TIMEOUT = "babelfish.authentication.timeout.milliseconds";	

	/**
	 * Create us with the max time to wait for a response, read from /SelfCare.properties, before throwing an exception in
	 * waitForResponse.
	 */
	BabelfishTimingOutCallback()throws AsyncCallbackException
	{
		LogInfo logInfo = new LogInfo("TimingOutCallback()", "");
		// Set up the properties.
		try
		{
			properties = PropertyLoader.getProperties("/SelfCare.properties");						
		}
		catch (NamePropertiesNotFoundException namePropertiesNotFoundException)
		{
			logInfo.setSystemErrorInfo(this.getClass().getName(), namePropertiesNotFoundException);
			LogHelper.logSystemError(logInfo);
			throw new AsyncCallbackException(namePropertiesNotFoundException.getMessage(), namePropertiesNotFoundException);
		}
		catch (IOException ioException)
		{
			logInfo.setSystemErrorInfo(this.getClass().getName(), ioException);
			LogHelper.logSystemError(logInfo);
			throw new AsyncCallbackException(ioException.getMessage(), ioException);
		}
		// Get the timeout value required for this callback.
		String timeoutValue = properties.getProperty(PROPERTY_BABEL_FISH_TIMEOUT);			
		// A missing or empty value fails construction, so no call is made without a timeout.
		if((null == timeoutValue) || ("".equalsIgnoreCase(timeoutValue)))
		{
			throw new AsyncCallbackException("Timeout for xmlrpc callback has not been found in property file /SelfCare.properties");
		}			
		try
		{
		    timeout = Long.parseLong(timeoutValue);
		}
		catch(NumberFormatException e)
		{
			throw new AsyncCallbackException("Timeout cannot be set for xmlrpc callback, value is '" + timeoutValue + "'");
		}
		
		
	}
	

	/**
	 * Waits for upto the specified maximum time, and throws an exception if no response has been
	 * seen by the time the timeout has been exceeded. Otherwise, returns the seen result or throws the appropriate exception.
	 */
	synchronized Object waitForResponse() throws Throwable
	{
        LogHelper.logDebugMessage("TimingOutCallback.waitForResponse() :: Making async xmlRpc call.");
        
		// This check covers a response that arrived before waiting began. Without it, the notify
		// would be lost and the call would wait the full timeout.
		if (false == responseSeen)
		{
			// A single wait with no loop means a spurious wakeup is reported as a timeout. When
			// waking early, the responseSeen flag decides the outcome.
			wait(this.timeout);
			
			if (false == responseSeen)
			{
				throw new TimeoutException(0, "No response after waiting for " + this.timeout + " milliseconds.");
			}
		}
		
		// An error takes precedence over any result. handleError stores the exception raised by
		// the remote call.
		if (null != error)
			throw error;
		
		return result;
	}

	
	/* (non-Javadoc)
	 * @see org.apache.xmlrpc.AsyncCallback#handleResult(java.lang.Object, java.net.URL, java.lang.String)
	 */
	public synchronized void handleResult(Object resultValue, URL serverUrl, String methodName)
    {
		LogHelper.logDebugMessage("TimingOutCallback :: Async xmlRpc call received.");
		// This flag must be set before notify and under the same lock, or waitForResponse could
		// miss the response.
		responseSeen = true;
		
		this.result = resultValue;

		// signal the waiting thread that the response has arrived.
		notify();
	}
	

	/* (non-Javadoc)
	 * @see org.apache.xmlrpc.AsyncCallback#handleError(java.lang.Exception, java.net.URL, java.lang.String)
	 */
	public synchronized void handleError(Exception exception, URL serverUrl, String methodName)
	{
		LogHelper.logDebugMessage("TimingOutCallback :: exception caught.");
		// An error also counts as a response, so the waiter stops waiting and rethrows it.
		responseSeen = true;
		
		this.error = exception;

		notify();		
	}
}
