/*
 * Looks up service provider details for a phone number by a blocking request and reply exchange
 * over IBM MQ. The constructor reads queue, channel, domain, port and wait settings from a
 * properties file and picks a server and queue manager by matching the local host name.
 * getPhoneSpid normalises the number, spidRequest puts an XML request and returns its message id,
 * waitSpidResponse waits on the response queue for the message correlated to that id, and
 * buildSpidVO cuts the fields out of the reply text. Each exchange connects and disconnects its
 * own queue manager.
 */
package com.o2.registration.phase2.ejb.webtopup;

import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.o2.registration.phase2.ejb.valueobjects.SpidVO;
import com.o2.registration.phase2.exception.HubServiceException;
import com.o2.registration.phase2.exception.LoggerException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.util.GasLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

/**
 * ServiceAdapter class for making and receiving MQ Messages from a Hub MQSeries Queue
 * related to the SPID number requests. Works in a SYNC way. It blocks waiting for response.
 */
public class HubServiceAdapter
{
	private Properties properties = new Properties () ;
	private static final String MQ_SERVER_1 = "Spid_Hostname_1" ;
	private static final String MQ_SERVER_2 = "Spid_Hostname_2" ;
	private static final String MQ_SERVER_3 = "Spid_Hostname_3" ;
	private static final String MQ_SERVER_4 = "Spid_Hostname_4" ;

	private static final String MQ_QUEUE_MANAGER_1 	= "Spid_QueueManager_1" ;
	private static final String MQ_QUEUE_MANAGER_2 	= "Spid_QueueManager_2" ;
	private static final String MQ_QUEUE_MANAGER_3 	= "Spid_QueueManager_3" ;
	private static final String MQ_QUEUE_MANAGER_4 	= "Spid_QueueManager_4" ;
	private static final String MQ_REQUEST_CHANNEL 	= "Spid_Request_Channel" ;
	private static final String MQ_REQUEST_QUEUE_NAME 	= "Spid_Request_QueueName" ;
	private static final String MQ_RESPONSE_CHANNEL = "Spid_Response_Channel" ;
	private static final String MQ_RESPONSE_QUEUE_NAME = "Spid_Response_QueueName" ;
	private static final String MQ_DOMAIN = "Spid_Domain" ;
	private static final String MQ_PORT = "Spid_Port" ;
	/**
	 * Optional property; when it is absent or not a whole number the 20000 default below is kept.
	 */
	private final String RESPONSE_SLEEP_MILLIS = "Spid_Response_WaitMillis" ;

	private String mqServerHostname ;
	private String mqQueueManagerName ;
	private String mqRequestChannel ;
	private String mqRequestQueueName ;
	private String mqResponseChannel ;
	private String mqResponseQueueName ;
	private String mqDomain ;
	private int mqPort ;
	/**
	 * How long waitSpidResponse blocks for the reply, in milliseconds; replaced from properties in
	 * the constructor or by setTimeout.
	 */
	private int sleepMillis = 20000 ; // 20 Secs

	private GasLogger logger ;
	
	/**
	 * Loads the logger, then all MQ settings. A missing or non-numeric Spid_Port throws
	 * NumberFormatException out of the constructor, as nothing here catches it.
	 */
	public HubServiceAdapter() throws HubServiceException
	{

		try
		{
			logger = GasLogger.getInstance() ;
		}
		catch (LoggerException e)
		{
			e.printStackTrace() ;
			throw new HubServiceException("Error initializing logger",e) ;
		}

		try
		{
			Properties properties = PropertyLoader.getProperties("/orange_config.properties") ;
			
			mqRequestQueueName = properties.getProperty(MQ_REQUEST_QUEUE_NAME) ;
			mqRequestChannel = properties.getProperty(MQ_REQUEST_CHANNEL) ;
			mqResponseQueueName = properties.getProperty(MQ_RESPONSE_QUEUE_NAME) ;
			mqResponseChannel = properties.getProperty(MQ_RESPONSE_CHANNEL) ;
			mqDomain = properties.getProperty(MQ_DOMAIN) ;
			
			/*
			 * Work out the MQ server to which this client should connect by processing the clients hostname
			 * against the hostnames defined in the properties file.
			 */
			InetAddress addr ;
			String clientId = "" ;
		
			addr = InetAddress.getLocalHost() ;
			clientId = addr.getHostName().toString() ;

			// Matches when the local host name begins with the configured value; hosts 1 to 3 are
			// tried in order and anything else falls to host 4. For example a local name web2-a,
			// with Spid_Hostname_2 set to web2 and host 1 not a prefix, selects host 2 and its
			// queue manager.
			if (clientId.indexOf(properties.getProperty(MQ_SERVER_1)) == 0)
			{
				mqServerHostname = properties.getProperty(MQ_SERVER_1) ;
				mqQueueManagerName = properties.getProperty(MQ_QUEUE_MANAGER_1) ;
			}
			else if (clientId.indexOf(properties.getProperty(MQ_SERVER_2)) == 0)
			{
				mqServerHostname = properties.getProperty(MQ_SERVER_2) ;
				mqQueueManagerName = properties.getProperty(MQ_QUEUE_MANAGER_2) ;
			}
			else if (clientId.indexOf(properties.getProperty(MQ_SERVER_3)) == 0)
			{
				mqServerHostname = properties.getProperty(MQ_SERVER_3) ;
				mqQueueManagerName = properties.getProperty(MQ_QUEUE_MANAGER_3) ;
			}
			else
			{
				mqServerHostname = properties.getProperty(MQ_SERVER_4) ;
				mqQueueManagerName = properties.getProperty(MQ_QUEUE_MANAGER_4) ;
			}

			// The domain is appended as it stands, so host web2 with domain .example gives
			// web2.example.
			mqServerHostname = mqServerHostname + mqDomain ;
			mqPort = Integer.valueOf(properties.getProperty(MQ_PORT)).intValue() ;

			/*
			 * Override the default sleep value if the property exists
			 */
			String sleepMillisString = properties.getProperty(RESPONSE_SLEEP_MILLIS) ;
			try
			{
				// A null property also lands in the NumberFormatException catch, since parsing
				// null throws it.
				Integer sleepMillisInteger = new Integer(sleepMillisString) ;
				sleepMillis = sleepMillisInteger.intValue() ;
			}

			catch (NumberFormatException nfe)
			{
				//discard the exception, use default sleep value
			}
		}
		catch (NamePropertiesNotFoundException npnfe)
		{
			throw new HubServiceException("Failed to load the orange_config properties file", npnfe) ;
		}
		catch (IOException ioe)
		{
			throw new HubServiceException("Failed to load the orange_config properties file", ioe) ;
		}
	}

	/**
	 * A number starting 44 has those two digits replaced by 0, so 447700900123 becomes
	 * 07700900123; other numbers go out unchanged. A null msisdn throws NullPointerException here.
	 * Blocks until the reply arrives or the wait runs out.
	 */
	public SpidVO getPhoneSpid(String msisdn) throws HubServiceException
	{
		logger.logActionDebug("Received query to get phone SPID for msisdn:" + msisdn);
		if (msisdn.startsWith("44")) {
			msisdn = "0" + msisdn.substring(2, msisdn.length());
		}
		logger.logActionDebug("Querying SPID for msisdn:" + msisdn) ;
		byte[] messageId = spidRequest(msisdn) ;
		SpidVO sv = waitSpidResponse(messageId) ;
		return sv ;

	} // end of getPhoneSpid(String msisdn)

	/**
	 * Overrides the reply wait for later calls on this instance; the value goes straight into the
	 * MQ get wait interval.
	 */
	public void setTimeout(int timeInMillis)
	{
		sleepMillis = timeInMillis ;
	}

	private byte[] spidRequest(String msisdn) throws HubServiceException
	{
		// Request body sent to the hub; only the MSISDN element varies between calls.
		String xmlOut = 	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+		"<wmqi:utilGetPhoneSpid " +
							"xmlns:wmqi=\"http://WMQIServices.eai.hub.example\" "
					+		"xmlns:grg=\"https://www.topup-portal.example/online\" "
					+		"\txmlns:geneva=\"http://geneva.eai.hub.example\""
					+		"\txmlns:common=\"http://CommonCompanionElements.eai.hub.example\""
					+		"\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
					+		"\txsi:schemaLocation=\"http://WMQIServices.eai.hub.example WMQIServices.xsd\"" +
							">"
					+		"\t <wmqi:MSISDN>" + msisdn + "</wmqi:MSISDN>"
					+		"\t</wmqi:utilGetPhoneSpid>" ;
		MQQueue mqQueue = null ;
		MQQueueManager mqQueueManager = null  ;
		// MQEnvironment fields are static and shared by the whole JVM; they are set just before
		// the queue manager is built because the client connection takes host, port and channel
		// from them at that point.
		MQEnvironment.hostname = mqServerHostname ;
		MQEnvironment.port = mqPort ;
		MQEnvironment.channel = mqRequestChannel ;
		MQEnvironment.properties.put("transport", "MQSeries") ;
		MQPutMessageOptions mqPutMessageOptions = new MQPutMessageOptions() ;
		// Under syncpoint the message stays invisible to the responder until the commit below.
		mqPutMessageOptions.options = MQC.MQPMO_SYNCPOINT ; // put under syncpoint
		MQMessage mqMessage ;
		byte[] messageId ;

		try
		{
			StringBuffer sb = new StringBuffer();
			sb.append("HubServiceAdapter - Sending Message\n") ;
			sb.append("Queue Manager      : " + mqQueueManagerName + "\n") ;
			sb.append("Request Queue Name : " + mqRequestQueueName + "\n") ;
			sb.append("MQ Server Hostname : " + mqServerHostname + "\n") ;
			sb.append("MQ Channel         : " + mqRequestChannel + "\n") ;
			sb.append("Message            : " + xmlOut) ;
			logger.logActionDebug(sb.toString());
			sb = null;
			mqQueueManager = new MQQueueManager(mqQueueManagerName) ;
			// open for output, fail if quiescing
			mqQueue = mqQueueManager.accessQueue(mqRequestQueueName, MQC.MQOO_OUTPUT + MQC.MQOO_FAIL_IF_QUIESCING) ;
			mqMessage = new MQMessage() ;
			mqMessage.writeString(xmlOut) ;
			// Tells the hub where to send the reply, which waitSpidResponse later reads.
			mqMessage.replyToQueueName = mqResponseQueueName ;
			mqMessage.replyToQueueManagerName = mqQueueManagerName ;
			mqQueue.put(mqMessage, mqPutMessageOptions) ;
			// Makes the put visible on the request queue; only then can the hub read and answer
			// it.
			mqQueueManager.commit() ;
			// The id assigned by the queue manager on put; it becomes the correlation id that
			// picks out this request's reply.
			messageId = mqMessage.messageId ;
		}
		catch (MQException mqe)
		{
			logger.logActionDebug("Error while performing SPID query to queue. Exception: " + mqe.getMessage()) ;
			throw new HubServiceException("MQ Error: " + mqe.completionCode + " Reason Code: " + mqe.reasonCode, mqe) ;
		}
		catch (IOException ioe)
		{
			logger.logActionDebug("Error while performing SPID query to queue. Exception: " + ioe.getMessage()) ;
			throw new HubServiceException("Failed to write MQ message", ioe) ;
		}
		finally
		{
			// Close and disconnect failures are swallowed so they cannot hide the result or the
			// exception from the try block.
			try
			{
				if (mqQueue != null)
				{
					mqQueue.close() ;
				}
				if (mqQueueManager != null)
				{
					mqQueueManager.disconnect() ;
				}
			}
			//Capture Any Exception Otherwise, the calling method may not get called since an exception has been thrown
			catch (Exception ex)
			{
			}
		}
		return messageId ;
	} // end of spidRequest(String msisdn)


	private SpidVO waitSpidResponse(byte[] requestMessageId) throws HubServiceException
	{
		MQQueue mqQueue = null ;
		MQQueueManager mqQueueManager = null  ;
		MQEnvironment.hostname = mqServerHostname ;
		MQEnvironment.channel = mqRequestChannel ;
		MQEnvironment.properties.put("transport", "MQSeries") ;

		try
		{
			StringBuffer sb = new StringBuffer();
			sb.append("HubServiceAdapter - waiting for response\n") ;
			sb.append("Queue Manager       : " + mqQueueManagerName + "\n") ;
			sb.append("Response Queue Name : " + mqResponseQueueName + "\n") ;
			sb.append("MQ Server Hostname  : " + mqServerHostname + "\n") ;
			sb.append("MQ Channel          : " + mqResponseChannel +  "\n") ;
			logger.logActionDebug(sb.toString());
			sb = null;

			mqQueueManager = new MQQueueManager(mqQueueManagerName) ;
			// open for shared input, fail if quiescing
			mqQueue = mqQueueManager.accessQueue(mqResponseQueueName, MQC.MQOO_INPUT_SHARED + MQC.MQOO_FAIL_IF_QUIESCING) ;
			MQMessage mqMessage = new MQMessage() ;
			// Only a message whose correlation id equals the request's message id is taken, so
			// replies to other requests on the shared queue are left alone.
			mqMessage.correlationId = requestMessageId ;
			logger.logActionDebug("Correlation ID for MQ Spid message: " + requestMessageId.toString());
			MQGetMessageOptions mqGetMessageOptions = new MQGetMessageOptions() ;
			mqGetMessageOptions.options = MQC.MQGMO_WAIT + MQC.MQGMO_SYNCPOINT ; // wait, under syncpoint
			// If nothing matching arrives within sleepMillis the get throws MQException, reported
			// below with its completion and reason codes.
			mqGetMessageOptions.waitInterval = sleepMillis ;
			mqQueue.get(mqMessage, mqGetMessageOptions) ;
			String result = mqMessage.readString(mqMessage.getTotalMessageLength());
			logger.logActionDebug("Received response: " + result);
			// An empty body is treated as a timeout as well.
			if ((result == null) || result.equals(""))
			{
				throw new HubServiceException("Response from Hub Service timed out", null) ;
			}
			return buildSpidVO(result) ;
		}
		catch (MQException mqe)
		{
			throw new HubServiceException("MQ Error: " + mqe.completionCode + " Reason Code: " + mqe.reasonCode, mqe) ;
		}
		catch (IOException ioe)
		{
			throw new HubServiceException("Failed to write MQ message", ioe) ;
		}
		finally
		{
			try
			{
				if (mqQueue != null)
				{
					mqQueue.close() ;
				}
				if (mqQueueManager != null)
				{
					mqQueueManager.disconnect() ;
				}
			}
			//Capture Any Exception Otherwise, the calling method may not get called since an exception has been thrown
			catch (Exception ex)
			{
			}
		}
	} // end of waitSpidResponse(byte[] requestMessageId)
	/**
	 * Cuts values out of the reply by plain string search rather than XML parsing, using the first
	 * occurrence of each tag. A missing MSISDN or isO2Phone tag makes substring throw
	 * StringIndexOutOfBoundsException, which is not a HubServiceException.
	 */
	private SpidVO buildSpidVO(String result) throws HubServiceException
	{
		// Values are read from between the wmqi tags of the response

		String msisdn ="" ;
		boolean isO2Phone = false ;
		String spId = "" ;
		String tariffType = "" ;
		int startPos = 0 ;
		int endPos = 0 ;

		// 13 is the length of <wmqi:MSISDN>, so the start lands on the first character after the
		// tag; likewise 16, 24 and 11 below for their tags.
		startPos = result.indexOf("<wmqi:MSISDN>") + 13 ;
		endPos = result.indexOf("</wmqi:MSISDN>") ;
		msisdn = result.substring(startPos, endPos) ;

		startPos = result.indexOf("<wmqi:isO2Phone>") + 16 ;
		endPos = result.indexOf("</wmqi:isO2Phone>") ;
		String strIsO2Phone = result.substring(startPos, endPos) ;
		
		// Only an exact Y counts; y, N or any other text means false.
		if (strIsO2Phone.equals("Y"))
		{
			isO2Phone = true ;
		}
		else
		{
			isO2Phone = false ;
		}
		
		if (isO2Phone)
		{
			startPos = result.indexOf("<wmqi:serviceProviderId>") + 24 ;
			endPos = result.indexOf("</wmqi:serviceProviderId>") ;
			spId = result.substring(startPos, endPos) ;
	
			startPos = result.indexOf("<wmqi:type>") + 11 ;
			endPos = result.indexOf("</wmqi:type>") ;
			tariffType = result.substring(startPos, endPos) ;
		}
		else
		{
			// Provider id and tariff type are returned as empty strings, not null, when isO2Phone
			// is not Y.
			spId = "" ;
			tariffType = "" ;
		}

		SpidVO sv = new SpidVO(msisdn, isO2Phone, spId, tariffType) ;

		return sv ;	
	}
} // end of class
