package com.o2.xmlrpc;

import java.net.MalformedURLException;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;

/**
 * Converts the asynchronous client call into a blocking call bounded by the configured timeout.
 */
public class TimingOutXmlRpcCall
{
	/**
	 * Launches an asynchronous call to an xml-rpc server in the launching thread, and blocks waiting for a response which must
	 * occur within the configured timeout.
	 * 
	 * Given an xml-rpc server url, method name and params, executes the xml-rpc request. A callback object is attached so that
	 * if a timeout occurs a suitable exception (TimeoutException) is thrown after a timeout period 
	 * @param serverUrlValue Target xml-rpc server to send remote call to
	 * @param methodName Name of method to execute remotely on the xml-rpc server
	 * @param params xml-rpc request parameter list
	 * @return result of the remote method execution on the xml-rpc server.
	 * @throws BabelfishTimingOutCallback.AsyncCallbackException	if the server url is invalid, the callback cannot be set up,
	 * or the remote call fails or times out
	 */
	public static Object execute(String serverUrlValue, String methodName, Vector params) throws BabelfishTimingOutCallback.AsyncCallbackException
	{
		XmlRpcClient xrpcc = null;
		try 
		{
			xrpcc = new XmlRpcClient (serverUrlValue);
		}
		catch (MalformedURLException e)
		{
			throw new BabelfishTimingOutCallback.AsyncCallbackException("Server url not recognised. ('" + serverUrlValue + "')", e);
		}

	   // Construct the TimingOutCallback and execute the xml-rpc requsest asynchronously.
	   BabelfishTimingOutCallback callback = new BabelfishTimingOutCallback();
	   // The response may arrive before waitForResponse runs. The callback's responseSeen flag
	   // handles that case.
	   xrpcc.executeAsync(methodName, params, callback);
	   
	   try
	   {
		   // Return the result from the callback, or throw an exception.
		   return callback.waitForResponse();
	   } 
	   catch (Throwable t)
	   {
		   // Appending "" turns a null message into "null" rather than passing null. Timeouts,
		   // remote errors and interruptions all arrive here wrapped in AsyncCallbackException,
		   // with the original as the cause.
		   throw new BabelfishTimingOutCallback.AsyncCallbackException(t.getMessage() + "", t);
	   }
	}
}
