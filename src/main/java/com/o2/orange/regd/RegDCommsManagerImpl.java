package com.o2.orange.regd;

import com.o2.orange.exception.regd.RegDCommsManagerException;
import com.o2.orange.exception.regd.RegDMessageParameterNotFoundException;
import com.o2.orange.regd.message.RegDXmlRpcMessage;
import com.o2.orange.xmlrpc.TimingOutCallback;
import com.o2.orange.xmlrpc.exception.TimingOutCallbackException;
import com.o2.registration.util.LogHelper;

import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

public class RegDCommsManagerImpl implements RegDCommsManager {
    private RegDPropertyLoader regDPropertyLoader = new RegDPropertyLoader();

    /**
     * These are read once per instance during field initialisation, so property changes only take
     * effect for managers created afterwards.
     */
    private String regDUrl = regDPropertyLoader.getRegDURL();
    private long regDTimeoutMillis = regDPropertyLoader.getRegDTimeoutMillis();

    /**
     * Sends a message to RegD over XML-RPC, waiting at most the configured timeout for a response.
     *
     * @param message the message to be sent to RegD.
     * @return a map containing the message returned from RegD, or an empty map on timeout
     */
    @Override
    public Map sendMessage(RegDXmlRpcMessage message) throws RegDCommsManagerException {
        // Validation runs before any client is built, so a message with a missing parameter never
        // reaches the network.
        validateMessage(message);

        Vector rootData = new Vector();
        // A fresh client is built on every send, so a malformed URL shows up here as a
        // RegDCommsManagerException and not at construction.
        XmlRpcClient regD = getRegDClient();

        logDebug("Preparing RegD request. Method Name: "+message.getMethodName()+" Service: "+message.getService());
        
        //all XML parameters are encapsulated within the first element of the parameters vector
        rootData.add( message.getParameters() ); 
        
        try {
        	// The asynchronous call plus a timing-out callback bounds the wait at
        	// regDTimeoutMillis, which a plain synchronous execute would not.
        	TimingOutCallback callback = new TimingOutCallback(regDTimeoutMillis);
        	regD.executeAsync(message.getMethodName(),rootData,callback);
        	return callback.waitForResponse();
        } catch (XmlRpcException e) {
            throw new RegDCommsManagerException("RegD message transmission failed.", e);
        } catch (TimingOutCallbackException e) {
        	// A timeout yields an empty map, not an exception. Callers then see no result code,
        	// and the delegate treats that as an unexpected response.
        	return new Hashtable();
        }
    }
    
    /**
     * Wraps MalformedURLException so callers only deal with RegDCommsManagerException.
     */
    private XmlRpcClient getRegDClient() throws RegDCommsManagerException {
        try {
			return new XmlRpcClient(regDUrl);
		} catch (MalformedURLException e) {
			throw new RegDCommsManagerException("Malformed RegD URL: " + regDUrl, e);
		}
    }

    /**
     * Converts a missing-parameter validation failure into the manager's own exception type.
     */
    private void validateMessage(RegDXmlRpcMessage message) throws RegDCommsManagerException {
    	try {
			message.validate();
		} catch (RegDMessageParameterNotFoundException e) {
			throw new RegDCommsManagerException("RegD message validation failed", e);
		}
    }

    private void logDebug(String msg) {
        LogHelper.logDebugMessage(getClass().getName() + ": " + msg);
    }
}
