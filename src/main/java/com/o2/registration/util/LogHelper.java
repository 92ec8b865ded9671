/*
 * Forwards log messages and LogInfo records to the GasLogger singleton, and catches logger
 * failures so that logging never throws into the caller. Debug messages are prefixed with the
 * current transaction id before they are forwarded. The Throwable-based system-error overloads
 * read their caller's stack frame, build a LogInfo naming that class and method, and pass it to
 * the two-argument logSystemError.
 */
package com.o2.registration.util;

import com.o2.registration.phase2.exception.LoggerException;
import com.o2.registration.util.transaction.TransactionUtils;

import org.apache.commons.lang.StringUtils;

public class LogHelper
{
	/**
	 * Writes the logging message for the "DEBUG" type.
	 * 
	 * @param	message		the message to be printed.
	 */
	public static void logDebugMessage(String message)
	{
		// Copied into a StringBuffer so that enrichMessage can insert the transaction prefix at
		// the front.
		StringBuffer messageBuffer = new StringBuffer(message);
		
		enrichMessage(messageBuffer);

		try
		{
			GasLogger.getInstance().logActionDebug(messageBuffer.toString());
		}
		catch (Exception e)
		{			
			// The fallback prints the caller's original text, without the transaction prefix, to
			// standard output.
			System.out.println("LogHelper: Exception caught logging debug message: " + message);
			e.printStackTrace();
		}
	}	

	public static void logXssValidationMessage(String message)
	{
		try
		{
			GasLogger.getInstance().logXssValidationMessage(message);
		}
		catch (Exception e)
		{			
			System.out.println("LogHelper: Exception caught logging XSS validation message: " + message);
			e.printStackTrace();
		}
	}
	
	public static void logRegDMessage(String message)
	{
		try
		{
			GasLogger.getInstance().logRegDMessage(new StringBuffer(message));
		}
		catch (Exception e)
		{			
			System.out.println("LogHelper: Exception caught logging RegD message: " + message);
			e.printStackTrace();
		}
	}

	public static void logSystemError(LogInfo logInfo)
	{
		try
		{
			GasLogger.getInstance().logSystemError(logInfo);
		}
		catch (Exception e)
		{			
			System.out.println("LogHelper: Exception caught logging System Error");
			e.printStackTrace();
		}		
	}
	
	/**
	 * Writes the logging message for the SystemError Type. Reformats the
	 * supplied parameters to match those expected in logSystemError().
	 * 
	 * @param throwable
	 *            the exception causing the error message.
	 */
	public static void logSystemError(Throwable throwable) {
		// Frame 0 of the new Exception is this method and frame 1 is whoever called it, so the
		// logged source is the caller rather than LogHelper.
		StackTraceElement callingStackElement = (new Exception()).getStackTrace()[1];
		
		logSystemError(null, throwable, callingStackElement);
	}
	
	public static void logSystemError(String message, Throwable throwable) {
		// Taken here rather than in the private helper, because doing it there would add a frame
		// and make index 1 point at this overload.
		StackTraceElement callingStackElement = (new Exception()).getStackTrace()[1];
		
		logSystemError(message, throwable, callingStackElement);		
	}

	/**
	 * Builds a LogInfo for the calling class and method and logs it as a system error.
	 */
	private static void logSystemError(String message, Throwable throwable, StackTraceElement callingStackElement) {
		// For a call from method bar of class com.x.Foo this gives "com.x.Foo.bar()"; the agent id
		// is left null.
		String source = callingStackElement.getClassName() + "." + callingStackElement.getMethodName() + "()"; 
		LogInfo logInfo = new LogInfo(source, null);
		logInfo.setSystemErrorInfo(callingStackElement.getClassName(), throwable);
			// The message is null when the caller used the Throwable-only overload.
			logSystemError(logInfo, message);
	}


	
	public static void logSystemError(LogInfo logInfo, String errorDescription) {
		try
		{		
			GasLogger gasLogger = GasLogger.getInstance();
			
			gasLogger.logSystemError(logInfo, errorDescription);
		
		} catch (LoggerException e) {
			// Only LoggerException is caught here, unlike the other methods, so runtime exceptions
			// from GasLogger still reach the caller.
			e.printStackTrace(); // Do not throw a further Exception
		}
	}
	
	
	public static void logServiceAction(LogInfo logInfo)
	{
		try
		{
			GasLogger.getInstance().logServiceAction(logInfo);
		}
		catch (Exception e)
		{			
			System.out.println("LogHelper: Exception caught logging service action");
			e.printStackTrace();
		}
	}
	
	public static void logUserAction(LogInfo logInfo)
	{
		try
		{
			GasLogger.getInstance().logUserAction(logInfo);
		}
		catch (Exception e)
		{			
			System.out.println("LogHelper: Exception caught logging user action");
			e.printStackTrace();
		}		
	}

	public static void logMsisdnAction(LogInfo logInfo)
	{
		try
		{
			GasLogger.getInstance().logMsisdnAction(logInfo);
		}
		catch (Exception e)
		{			
			System.out.println("LogHelper: Exception caught logging MSISDN action");
			e.printStackTrace();
		}		
	}

	public static void logCompanionMsisdnAction(LogInfo logInfo)
	{
		try
		{
			GasLogger.getInstance().logCompanionMsisdnAction(logInfo);
		}
		catch (Exception e)
		{			
			System.out.println("LogHelper: Exception caught logging COMPANION MSISDN action");
			e.printStackTrace();
		}		
	}

	public static void logGenevaAccountAction(LogInfo logInfo)
	{
		try
		{
			GasLogger.getInstance().logGenevaAccountAction(logInfo);
		}
		catch (Exception e)
		{			
			System.out.println("LogHelper: Exception caught logging GENEVA ACCOUNT action");
			e.printStackTrace();
		}		
	}

	/**
     * Enriches the supplied message with additional data, if required.
     * 
     * @param messageBuffer  the message to enrich
     */
    private static void enrichMessage(StringBuffer messageBuffer)
    {
    	
		// A null, empty or whitespace-only id adds nothing; an id of "abc" turns "msg" into
		// "[Transaction ID: abc] msg".
		if (StringUtils.isNotBlank(TransactionUtils.getTransactionId()))
		{
			messageBuffer.insert(0, "[Transaction ID: " + TransactionUtils.getTransactionId() + "] ");
		}			
    	
    }
	
}
