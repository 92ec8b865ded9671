package com.o2.reclaim.service.util;

import com.o2.reclaim.exception.InvalidPropertiesException;
import com.o2.reclaim.exception.PropertyUtilsException;
import com.o2.reclaim.exception.ServiceClientAdapterException;
import com.o2.reclaim.util.PropertyUtils;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

/**
 * <p>This class defines the PBS client side implementation of
 * javax.xml.rpc.handler.Handler. It generates a transactionID from the
 * request time and the account number found in the request body.
 * This is then added to the header of the resultant SOAP message.
 */
public class ServiceTransactionIDHandler implements Handler
{
	/** log description. */
	private static final String LOGDESC = "[ServiceTransactionIDHandler.handleRequest] ";

	/** ServiceLoggingHandlerInfo. */
	private HandlerInfo handlerInfo;

	/** Some Utilities to read configafuration file. */
	private PropertyUtils propUtils;
	
	/** Utilities to control the application Log. */
	private LogInfo logInfo;

	/**
	 * Constructor.
	 * @throws ServiceClientAdapterException
	 */
	public ServiceTransactionIDHandler() throws ServiceClientAdapterException
	{
		// Config is loaded when the handler is created, before init, so a failure stops the
		// handler from being built.
		initialisePropertyUtils();
	}

	/**
	 * Initialise the utilities to read the configuration file.
	 * @throws ServiceClientAdapterException
	 */
	private void initialisePropertyUtils() throws ServiceClientAdapterException
	{
		try
		{
			propUtils = PropertyUtils.getInstance();
		}
		catch (PropertyUtilsException pue)
		{
			// init() has not run yet when called from the constructor
			if (logInfo == null)
			{
				logInfo = new LogInfo("ServiceTransactionIDHandler ", null);
			}
			logInfo.setSystemErrorInfo(getClass().getName(), pue);
			LogHelper.logSystemError(logInfo);
			throw new ServiceClientAdapterException(pue.getMessage(), pue);
		}
	}

	/**
	 * The destroy method. This method is called when the web service is about to be undeployed
	 * and the handler chain is about to be garbage collected.
	 * 
	 */
	public void destroy()
	{
		LogHelper.logDebugMessage("[ServiceTransactionIDHandler.destroy] "
				+ "Destroy Triggered");
	}

	/**
	 * The getHeaders method. This method is used by the Service Runtime to determine what headers
	 * this Handler is responsible for processing.
	 * 
	 * @return QName[]
	 */
	public QName[] getHeaders()
	{
		return handlerInfo.getHeaders();
	}

	/**
	 * The handleFault method. Logs the contents of the faulting SOAP message.
	 * 
	 * @return boolean
	 */
	public boolean handleFault(MessageContext messageContext)
	{
		LogHelper.logDebugMessage("ServiceTransactionIDHandler.handleFault -> begin");
		SOAPMessageContext smc = (SOAPMessageContext) messageContext;

		SOAPMessage message = smc.getMessage();
		SOAPPart soapPart = message.getSOAPPart();
		LogHelper.logDebugMessage("[ServiceTransactionIDHandler.handleFault] "
				+ "Full contents of SOAP Message: \n" + soapPart.toString());
		return true;
	}

	/**
	 * The handleRequest method. On the client side the handleRequest processes the outgoing SOAP
	 * message. This method builds a transaction ID from the current time and the account number
	 * in the message body, and adds it to the message header.
	 * 
	 * @param messageContext
	 * @return boolean
	 */
	public boolean handleRequest(MessageContext messageContext)
	{
		LogHelper.logDebugMessage("ServiceTransactionIDHandler.handleRequest entered");
		SOAPMessageContext smc = (SOAPMessageContext) messageContext;

		// The cast above lets a null context through, so both the context and its message are
		// checked before use.
		if (smc != null && smc.getMessage() != null)
		{
			try
			{
				// The header must exist because the transaction ID is added to it.
				if (checkSoapMessageContext(smc))
				{
					SOAPEnvelope envelope = smc.getMessage().getSOAPPart().getEnvelope();
					Date reqDate = new Date();
					// Example: a request made on 5 March 2024 at 14:07:09 gives "050324:14:07:09".
					SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy:HH:mm:ss");

					// get the body elments of the SOAPMessage which contains
					// details we're interested.
					Iterator iter = envelope.getBody().getChildElements();
					String transactionID = sdf.format(reqDate);
					String trans = null;

					// Only grandchildren of the body are searched, meaning elements directly under
					// the operation element. If several accountNumber elements match, the last one
					// found wins, since each match is built from the base timestamp.
					while (iter.hasNext())
					{
						SOAPElement childElements = (SOAPElement) iter.next();
						Iterator iter1 = childElements.getChildElements();

						while (iter1.hasNext())
						{
							SOAPElement childElements1 = (SOAPElement) iter1.next();
							trans = findIdentifier(childElements1, transactionID);

							if (trans != null)
							{
								// Example: "050324:14:07:09" with account 123 becomes
								// "050324:14:07:09:123". With no match, the timestamp alone is
								// used.
								transactionID = trans;
							}
						}
					}

					SOAPFactory factory = SOAPFactory.newInstance();
					LogHelper.logDebugMessage("[ServiceTransactionIDHandler.handleRequest] "
							+ "adding SOAConsumerTransactionID: " + transactionID);

					// The element name, namespace prefix and namespace URL all come from the web
					// service properties. If any is missing, nothing is added and the error is
					// logged.
					SOAPElement transID = factory.createElement(propUtils.getWSProperty("credentialreminder.ws.coredata.transaction.id"),
																propUtils.getWSProperty("credentialreminder.ws.coredata.namespace"),
																null);
					transID.addTextNode(transactionID);
					envelope.getHeader().addNamespaceDeclaration(propUtils.getWSProperty("credentialreminder.ws.coredata.namespace"), propUtils.getWSProperty("credentialreminder.ws.coredata.url"));
					envelope.getHeader().addChildElement(transID);
				}
			}
			catch (SOAPException soae)
			{
				// logInfo is set only by init, so this relies on init having run before any
				// request.
				logInfo.setSystemErrorInfo(this.getClass().getName(), soae);
				LogHelper.logSystemError(logInfo);
			}
			catch (InvalidPropertiesException ipe)
			{
				logInfo.setSystemErrorInfo(this.getClass().getName(), ipe);
				LogHelper.logSystemError(logInfo);
			}
		}
		// Always returns true, so the call goes ahead even if no transaction ID was added.
		return true;
	}

	/**
	 * This method determines whether the current node holds the account number.
	 * 
	 * @param childElements1 the current node
	 * @param transID the currently generated transaction Id.
	 * @return the transaction Id extended with the account number, or null if not found
	 */
	private String findIdentifier(SOAPElement childElements1, String transID)
	{
		String ret = null;
		LogHelper.logDebugMessage("ServiceTransactionIDHandler.findIdentifier entered");
		String localName = childElements1.getElementName().getLocalName();

		// If found, append the value of the current node to transId.
		if (ACCOUNT_NUMBER.equals(localName))
		{
			LogHelper.logDebugMessage("ServiceTransactionIDHandler.findIdentifier ACCOUNTID: "+childElements1.getValue());
			// The ID is the base ID, a colon, and the element's text value.
			ret = transID + ":" + childElements1.getValue();
		}
		return ret;
	}

	/**
	 * The init method. This method is called when the handler is instantiated and initialized. The
	 * HandlerInfo contains any configuration parameters for the handler.
	 * 
	 * @param info
	 * 
	 */
	public void init(HandlerInfo info)
	{
		logInfo = new LogInfo("ServiceTransactionIDHandler ", null);
		handlerInfo = info;
	}

	/**
	 * This Method checks that the SOAP part, envelope and header of the message are not null.
	 * 
	 * @param smc the soapMessageContext to be checked.
	 * @return True if none of them is null.
	 */
	private boolean checkSoapMessageContext(SOAPMessageContext smc)
	{
		boolean notNull = false;
		try
		{
			// Any SOAPException while reading the envelope is treated as a missing part, so the
			// request goes out without a transaction ID.
			if (smc.getMessage().getSOAPPart() != null
					&& smc.getMessage().getSOAPPart().getEnvelope() != null
					&& smc.getMessage().getSOAPPart().getEnvelope().getHeader() != null)
				{
					notNull = true;
			}
		} catch (SOAPException se)
		{
			notNull = false;
		}
		return notNull;
	}

	/**
	 * Responses pass through unchanged.
	 */
	public boolean handleResponse(MessageContext messageContext)
	{
		return true;
	}

	/**Account number.*/
	private static final String ACCOUNT_NUMBER = "accountNumber";

}
