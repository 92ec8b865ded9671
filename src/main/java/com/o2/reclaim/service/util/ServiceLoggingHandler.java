package com.o2.reclaim.service.util;

import com.o2.registration.util.LogHelper;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

/**
 * <p>This class defines the PBS client side implementation of
 * javax.xml.rpc.handler.Handler. It does not implement the behaviour,
 * just defines a skeleton API and provides very basic logging.
 *
 * <p>A production-quality handler would need to implement validation etc here.
 */
public class ServiceLoggingHandler implements Handler {
	
	/** ServiceLoggingHandlerInfo. */
    private HandlerInfo handlerInfo;
	
	/**
	 * The destroy method. This method is called when the web
     * service is about to be undeployed and
     * the handler chain is about to be garbage collected.
	 * 
	 */	
    public void destroy() {
    	LogHelper.logDebugMessage("[ServiceLoggingHandler.destroy] "+"Destroy Triggered");
    }
	
	/**
	 * The getHeaders method. This method is used by the
	 * Service Runtime to determine what headers this Handler
	 * is responsible for processing.
	 * 
     * @return QName[]  
     */
    public QName[] getHeaders() {
        // Relies on init having stored the HandlerInfo. Before that, handlerInfo is null.
        return handlerInfo.getHeaders();
    }
	
	/**
	 * The handleFault method. Logs the contents of the faulting SOAP message.
     * 
     * @return boolean
     */
    public boolean handleFault(MessageContext messageContext) {
    	// The cast assumes a SOAP binding, and a non-SOAP context throws ClassCastException.
    	SOAPMessageContext smc = (SOAPMessageContext) messageContext; 

    	SOAPMessage message = smc.getMessage(); 
    	SOAPPart soapPart = message.getSOAPPart();
    	// The text logged here is whatever SOAPPart.toString() returns, which need not be the XML
    	// of the message.
    	LogHelper.logDebugMessage("[ServiceLoggingHandler.handleFault] "+"Full contents of SOAP Message: \n" + soapPart.toString());
    	// Returning true lets the rest of the handler chain process the fault.
    	return true; 
    }
	
	/** The handleRequest method. On the client side the handleRequest
     * processes the outgoing SOAP message; here it only logs its contents.
	 * @param messageContext 
	 * @return boolean
	 */
	public boolean handleRequest(MessageContext messageContext) {    	
    	SOAPMessageContext smc = (SOAPMessageContext) messageContext; 
    	
    	SOAPMessage message = smc.getMessage(); 
    	SOAPPart soaPart = message.getSOAPPart();
    	LogHelper.logDebugMessage("[ServiceLoggingHandler.handleRequest] "+"Full contents of SOAP Message: \n" + soaPart.toString());
    	
        // Always returns true, so the request is never blocked here.
        return true;
    }
	
	/**
	 * The handleResponse method. Logs that a response was received.
     * @return boolean
     */
    public boolean handleResponse(MessageContext messageContext) {
    	// The response body is not inspected or logged here.
    	LogHelper.logDebugMessage("[ServiceLoggingHandler.handleResponse] "+"Have a SOA response:");
        return true;
    }
	
	/**
	 * The init method. This method is called when the
	 * handler is instantiated and initialized. The HandlerInfo contains
	 * any configuration parameters for the handler.
	 * @param info
	 * 
	 */
    public void init(HandlerInfo info) {
        handlerInfo = info;
    }
}
