/*
 * Looks up postal addresses for a PafVO and returns them as a Vector of PafVO objects. When the
 * Paf_Use_Mq setting is yes, it does this with a request/reply exchange over IBM MQ; otherwise it
 * parses a fixed built-in response. ejbCreate must run first: it reads the MQ settings from the
 * properties file and picks one of four configured servers by matching the local host name,
 * storing the results in instance fields that the other methods read. On the MQ path, getAddress
 * calls pafRequest, which puts an XML request and returns the generated message ID, and then
 * pafResponse, which waits for the reply carrying that ID as its correlation ID. Every path that
 * reaches a response ends in buildCollection, which turns the reply's PASSED, PARTIAL or FAILED
 * result into addresses or a PafException.
 */
package com.o2.registration.phase2.ejb.paf;

import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.util.LogHelper;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Session bean. Exposes the following method
 *  - getAddress (returns an address Collection).
 */
public class PafBean
    implements SessionBean
{
    private SessionContext ctx;

    /**
     * Container sets the context for this bean.
     */
    public void setSessionContext(SessionContext context)
    {
        ctx = context;
    }

    public void ejbPassivate()
    {
    }

    public void ejbRemove()
    {
    }

    public void ejbActivate()
    {
    }

    /**
     * Container invokes this method after it creates the bean.
     */
    public void ejbCreate()
        throws PafException
    {
        // Every MQ setting is read here into instance fields, and getAddress and its helpers
        // assume this has completed; a key absent from the file leaves its field null.
        try
        {
            Properties properties = PropertyLoader
                .getProperties("/orange_config.properties");
            mqUse = properties.getProperty(MQ_USE);
            mqRequestQueueName = properties.getProperty(MQ_REQUEST_QUEUE_NAME);
            mqRequestChannel = properties.getProperty(MQ_REQUEST_CHANNEL);
            mqResponseQueueName = properties.getProperty(MQ_RESPONSE_QUEUE_NAME);
            mqResponseChannel = properties.getProperty(MQ_RESPONSE_CHANNEL);
            mqDomain = properties.getProperty(MQ_DOMAIN);

            // The local host's name decides which configured server and queue manager this bean
            // instance talks to.
            String clientId = InetAddress.getLocalHost().getHostName().
                toString();

            // indexOf(...) == 0 is a prefix test: with Paf_Hostname_1 set to srva, a host named
            // srva02 matches here, but a host named xsrva does not, because its match starts at
            // position 1. Servers 1 to 3 are tried in that order, and the first prefix match wins.
            if (clientId.indexOf(properties.getProperty(MQ_SERVER_1)) == 0)
            {
                mqServerHostname = properties.getProperty(MQ_SERVER_1);
                mqQueueManagerName = properties.getProperty(MQ_QUEUE_MANAGER_1);
            }
            else if (clientId.indexOf(properties.getProperty(MQ_SERVER_2)) == 0)
            {
                mqServerHostname = properties.getProperty(MQ_SERVER_2);
                mqQueueManagerName = properties.getProperty(MQ_QUEUE_MANAGER_2);
            }
            else if (clientId.indexOf(properties.getProperty(MQ_SERVER_3)) == 0)
            {
                mqServerHostname = properties.getProperty(MQ_SERVER_3);
                mqQueueManagerName = properties.getProperty(MQ_QUEUE_MANAGER_3);
            }
            else
            {      /** fall back to the fourth configured server */
                mqServerHostname = properties.getProperty(MQ_SERVER_4);
                mqQueueManagerName = properties.getProperty(MQ_QUEUE_MANAGER_4);
            }
            // The domain is appended directly with no separator, so any dot must be part of the
            // Paf_Domain value; hostname srva with domain .corp gives srva.corp.
            mqServerHostname = mqServerHostname + mqDomain;

            // A missing or non-numeric Paf_Port makes valueOf throw NumberFormatException. That
            // exception is not caught here and leaves ejbCreate, whereas the wait setting below
            // falls back to its default instead.
            mqPort = Integer.valueOf(properties.getProperty(MQ_PORT))
                .intValue();
            String sleepMillisString = properties.getProperty(
                    RESPONSE_SLEEP_MILLIS);
            // new Integer(null) also throws NumberFormatException, so an absent
            // Paf_Response_WaitMillis keeps the 2000 ms default just as an unparseable value does.
            try
            {
                Integer sleepMillisInteger = new Integer(sleepMillisString);
                sleepMillis = sleepMillisInteger.intValue();
            }
            catch (NumberFormatException nfe)
            {
                // allow it to use the default value, instead of failing
            }
        }
        catch (NamePropertiesNotFoundException npnfe)
        {
            throw new PafException("Failed to load the orange_config properties file",
                                   npnfe);
        }
        catch (IOException ioe)
        {
            // UnknownHostException from getLocalHost is an IOException, so a failed host name
            // lookup is also reported with this properties-file message.
            throw new PafException("Failed to load the orange_config properties file",
                                   ioe);
        }
    }

    /**
     * Returns a Vector of PafVO addresses for the request. Only the exact value yes in Paf_Use_Mq
     * selects the MQ exchange. Any other value uses the built-in response, and then the only thing
     * read from paf is whether its postcode is present.
     */
    public Collection getAddress(PafVO paf)
        throws PafException
    {
        if (mqUse.equals("yes"))
        {
              // The message ID is what ties the reply to this call. pafRequest has already
              // committed the request when it returns, so the service can answer while pafResponse
              // waits.
              byte[] messageId = pafRequest(paf);
              // The cast holds because buildCollection always builds and returns a Vector.
              return (java.util.Vector) pafResponse(messageId);
        }
        else
        {
          // A null or empty postcode fails with the same message as a FAILED result from the
          // service.
          if ((paf.getPostcode() != null)
                && (!paf.getPostcode().equals("")))
          {
          // Builds a fixed PARTIAL response holding an echoed top-level address element and eleven
          // addressResult entries, in the shape buildCollection expects. The entries differ in
          // which optional attributes they carry, with an empty postTown in one and some very long
          // name values in others.
          StringBuffer buff = new StringBuffer();
          buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
          buff.append(
              "<wmqi:utilValidateAddressResp xmlns:wmqi=\"http://WMQIServices.eai.o2c.ibm.com\">");
          buff.append("<wmqi:reason>3</wmqi:reason>");
          buff.append("<wmqi:result>PARTIAL</wmqi:result>");
          buff.append("<wmqi:searchType>2</wmqi:searchType>");
          buff.append(
              "<wmqi:address freeFormAddr=\"4,s20 4sg\"/>");
          buff.append("<wmqi:partialMatch>");
          // Elements are concatenated with no whitespace between them, so each address element is
          // the first child of its addressResult, which buildCollection requires.
          buff.append("<wmqi:addressResult>");
          buff.append(
              "<wmqi:address freeFormAddr=\"R AND L BEDFORD LTD, 421 HORTON CLOSEXXX, SHEFFIELD, S YORKSHIRE, S20 4SG\" ");
          buff.append("postcode=\"IP1 1IP\" ");
          buff.append("county=\"TestCounty\" ");
          buff.append("postTown=\"Suffolk\" ");
          buff.append("locality=\"HALFWAY\" ");
          buff.append("street=\"PafTest Street\" ");
          buff.append("buildingNumber=\"421\" ");
          buff.append("organisation=\"R AND L BEDFORD LTD\"></wmqi:address>");
          buff.append("<wmqi:addressType>NORMAL</wmqi:addressType>");
          buff.append("</wmqi:addressResult>");
          buff.append("<wmqi:addressResult>");
          buff.append(
              "<wmqi:address freeFormAddr=\"4 HORTON CLOSEYYY, SHEFFIELD, S YORKSHIRE, S20 4SG\" ");
          buff.append("postcode=\"IP1 1IP\" ");
          buff.append("county=\"TestCounty2\" ");
          buff.append("postTown=\"\" ");
          buff.append("locality=\"HALFWAY\" ");
          buff.append("street=\"PafTest Street2\" ");
          buff.append("buildingNumber=\"4212\"></wmqi:address>");
          buff.append("<wmqi:addressType>NORMAL</wmqi:addressType>");
          buff.append("</wmqi:addressResult>");

          buff.append("<wmqi:addressResult>");
          buff.append(
              "<wmqi:address freeFormAddr=\"R AND L BEDFORD LTD, 4 HORTON CLOSEXXX, SHEFFIELD, S YORKSHIRE, S20 4SG\" ");
          buff.append("postcode=\"IP3 3IP\" ");
          buff.append("county=\"TestCounty3\" ");
          buff.append("postTown=\"Suffolk3\" ");
          buff.append("locality=\"HALFWAY\" ");
          buff.append("street=\"PafTest Street3\" ");
          buff.append("buildingNumber=\"4213\" ");
          buff.append("organisation=\"R AND L BEDFORD LTD\"></wmqi:address>");
          buff.append("<wmqi:addressType>NORMAL</wmqi:addressType>");
          buff.append("</wmqi:addressResult>");

          buff.append("<wmqi:addressResult>");
          buff.append(
              "<wmqi:address freeFormAddr=\"4 HORTON CLOSEYYY, SHEFFIELD, S YORKSHIRE, S20 4SG\" ");
          buff.append("subBuildingName=\"FLAT 1\" ");
          buff.append("postcode=\"IP4 4IP\" ");
          buff.append("county=\"TestCounty4\" ");
          buff.append("postTown=\"ATestTownThatis31charactersLong\" ");
          buff.append("locality=\"HALFWAY\" ");
          buff.append("street=\"PafTest Street4\" ");
          buff.append("buildingNumber=\"4214\"></wmqi:address>");
          buff.append("<wmqi:addressType>NORMAL</wmqi:addressType>");
          buff.append("</wmqi:addressResult>");

          buff.append("<wmqi:addressResult>");
          buff.append(
              "<wmqi:address freeFormAddr=\"5 HORTON CLOSE, SHEFFIELD, S YORKSHIRE, S20 4SG\" ");
          buff.append("organisation=\"R AND L BEDFORD LTD\" ");
          buff.append("subBuildingName=\"FLAT 1\" ");
          buff.append("buildingName=\"The Building\" ");
          buff.append("postcode=\"IP4 4IP\" ");
          buff.append("county=\"TestCounty4\" ");
          buff.append("postTown=\"ATestTownThatis31charactersLong\" ");
          buff.append("locality=\"HALFWAY\" ");
          buff.append("street=\"PafTest Street5\" ");
          buff.append("buildingNumber=\"4214\"></wmqi:address>");
          buff.append("<wmqi:addressType>NORMAL</wmqi:addressType>");
          buff.append("</wmqi:addressResult>");

          buff.append("<wmqi:addressResult>");
          buff.append(
              "<wmqi:address freeFormAddr=\"5 HORTON CLOSE, SHEFFIELD, S YORKSHIRE, S20 4SG\" ");
          buff.append("organisation=\"Organisation\" ");
          buff.append("subBuildingName=\"Sub Building Name\" ");
          buff.append(
              "buildingName=\"The Building Name. Greater than 80 Characters. This String should be truncated.\" ");
          buff.append("postcode=\"IP4 4IP\" ");
          buff.append("county=\"TestCounty4\" ");
          buff.append("postTown=\"ATestTownThatis31charactersLong\" ");
          buff.append("locality=\"HALFWAY\" ");
          buff.append("street=\"PafTest Street5\" ");
          buff.append("buildingNumber=\"4214\"></wmqi:address>");
          buff.append("<wmqi:addressType>NORMAL</wmqi:addressType>");
          buff.append("</wmqi:addressResult>");

          buff.append("<wmqi:addressResult>");
          buff.append(
              "<wmqi:address freeFormAddr=\"KCOM GROUP PLC, TELEPHONE HSE, CARR LANE, HULL, N HUMBERSIDE, HU1 3RE\" ");
          buff.append("organisation=\"KCOM GROUP PLC\" ");
          buff.append("buildingName=\"TELEPHONE HSE\" ");
          buff.append("postcode=\"HU1 3RE\" ");
          buff.append("county=\"N HUMBERSIDE\" ");
          buff.append("postTown=\"HULL\" ");
          buff.append("street=\"CARR LANE\" ");
          buff.append("></wmqi:address>");
          buff.append("<wmqi:addressType>NORMAL</wmqi:addressType>");
          buff.append("</wmqi:addressResult>");

          buff.append("<wmqi:addressResult>");
          buff.append(
              "<wmqi:address freeFormAddr=\"KCOM GROUP PLC, TELEPHONE HSE, CARR LANE, HULL, N HUMBERSIDE, HU1 3RE\" ");
          buff.append("organisation=\"KCOM GROUP PLC\" ");
          buff.append("buildingName=\"TELEPHONE HSE\" ");
          buff.append(
              "subBuildingName=\"Fictitious Sub Building Name\" ");
          buff.append("postcode=\"HU1 3RE\" ");
          buff.append("county=\"N HUMBERSIDE\" ");
          buff.append("postTown=\"HULL\" ");
          buff.append("street=\"CARR LANE\" ");
          buff.append("></wmqi:address>");
          buff.append("<wmqi:addressType>NORMAL</wmqi:addressType>");
          buff.append("</wmqi:addressResult>");

          buff.append("<wmqi:addressResult>");
          buff.append(
              "<wmqi:address freeFormAddr=\"KCOM GROUP PLC, TELEPHONE HSE, CARR LANE, HULL, N HUMBERSIDE, HU1 3RE\" ");
          buff.append("organisation=\"KCOM GROUP PLC\" ");
          buff.append("buildingName=\"TELEPHONE HSE\" ");
          buff.append(
              "subBuildingName=\"Fictitious Sub Building Name Fictitious Sub Building Name Fictitious Sub Building Name\" ");
          buff.append("postcode=\"HU1 3RE\" ");
          buff.append("county=\"N HUMBERSIDE\" ");
          buff.append("postTown=\"HULL\" ");
          buff.append("street=\"CARR LANE\" ");
          buff.append("></wmqi:address>");
          buff.append("<wmqi:addressType>NORMAL</wmqi:addressType>");
          buff.append("</wmqi:addressResult>");

          buff.append("<wmqi:addressResult>");
          buff.append(
              "<wmqi:address freeFormAddr=\"EXAMPLE CORP, 1 SAMPLE ROAD, TESTVILLE, TESTSHIRE, TT1 1TT\" ");
          buff.append("postcode=\"TT1 1TT\" ");
          buff.append("buildingName=\"EXAMPLE HOUSE\" ");
          buff.append("county=\"TESTSHIRE\" ");
          buff.append("postTown=\"HULL\" ");
          buff.append("locality=\"HALFWAY\" ");
          buff.append("street=\"SAMPLE ROAD\" ");
          buff.append("buildingNumber=\"1\"></wmqi:address>");
          buff.append("<wmqi:addressType>NORMAL</wmqi:addressType>");
          buff.append("</wmqi:addressResult>");

          buff.append("<wmqi:addressResult>");
          buff.append(
              "<wmqi:address freeFormAddr=\"KCOM GROUP PLC, TELEPHONE HSE, CARR LANE, HULL, N HUMBERSIDE, HU1 3RE\" ");
          buff.append("buildingName=\"TELEPHONE HSE\" ");
          buff.append(
              "subBuildingName=\"Fictitious Sub Building Name\" ");
          buff.append("postcode=\"HU1 3RE\" ");
          buff.append("county=\"N HUMBERSIDE\" ");
          buff.append("postTown=\"HULL\" ");
          buff.append("street=\"CARR LANE\" ");
          buff.append("></wmqi:address>");
          buff.append("<wmqi:addressType>NORMAL</wmqi:addressType>");
          buff.append("</wmqi:addressResult>");

          buff.append("</wmqi:partialMatch>");
          buff.append("</wmqi:utilValidateAddressResp>");

          String dummyPafResponse = buff.toString();
          // Parsing this yields eleven PafVO objects whatever postcode was given; the top-level
          // address element outside partialMatch is not collected.
          return buildCollection(dummyPafResponse);
        }
        else
        {
          throw new PafException("No Matching Addresses", null);
        }
      } // end else mqUse
    } // end getAddress

    private Collection pafResponse(byte[] requestMessageId)
        throws PafException
    {
        MQQueue mqQueue = null;
        MQQueueManager mqQueueManager = null;
        // MQEnvironment fields are static and shared by the whole JVM. They are set again before
        // each MQQueueManager is constructed so that this connection uses this bean's host, port
        // and channel.
        MQEnvironment.hostname = mqServerHostname;
        MQEnvironment.port = mqPort;
        MQEnvironment.channel = mqRequestChannel;
        // Selects the MQ transport for the connection opened next; like the fields above, this
        // property is process-wide.
        MQEnvironment.properties.put("transport", "MQSeries");
        try
        {
            // Connects to the queue manager chosen in ejbCreate; a connection failure surfaces as
            // MQException and is reported below.
            mqQueueManager = new MQQueueManager(mqQueueManagerName);
            // Shared input lets concurrent lookups read the response queue at the same time; each
            // takes only its own reply.
            mqQueue = mqQueueManager.accessQueue(mqResponseQueueName,
                                                 MQC.MQOO_INPUT_SHARED +
                                                 MQC.MQOO_FAIL_IF_QUIESCING);

            MQMessage mqMessage = new MQMessage();
            // The default get match options compare correlation IDs, so this value selects the
            // reply to the request that produced requestMessageId.
            mqMessage.correlationId = requestMessageId;
            MQGetMessageOptions mqGetMessageOptions = new
                MQGetMessageOptions();
            mqGetMessageOptions.options = MQC.MQGMO_WAIT + MQC.MQGMO_SYNCPOINT;

            // sleepMillis, 2000 by default, bounds the MQGMO_WAIT in milliseconds. If no matching
            // reply arrives in time, get throws MQException, which is reported below with its
            // completion and reason codes.
            mqGetMessageOptions.waitInterval = sleepMillis;

            mqQueue.get(mqMessage, mqGetMessageOptions);

            // Reads the whole message body as one string, sized by the message's total length.
            String result = mqMessage.readString(mqMessage.getTotalMessageLength());
            if (result == null || result.equals(""))
            {
                // An empty reply body is reported as a timeout even though the get itself
                // succeeded.
                throw new PafException("Response from Paf timed out", null);
            }
            LogHelper.logDebugMessage("PAF Response=" + result);
            return buildCollection(result);
        }
        catch (MQException mqe)
        {
            // The completion and reason codes are embedded in the text so that the MQ failure can
            // be identified from the PafException alone.
            throw new PafException("MQ Error: " + mqe.completionCode +
                                   " Reason Code: " + mqe.reasonCode +
                                   "\nThis exception will also occur if Orange sends PAF invalid XML",
                                   mqe);
        }
        catch (IOException ioe)
        {
            throw new PafException("Failed write MQ message", ioe);
        }
        finally
        {
            // The queue is closed before the queue manager is disconnected. Errors during cleanup
            // are swallowed so they cannot replace the PafException or the result already
            // produced.
            try
            {
                if (mqQueue != null)
                {
                    mqQueue.close();
                }
                if (mqQueueManager != null)
                {
                    mqQueueManager.disconnect(); // ends transaction
                }
            }
            catch (Exception ex)
            {
                // empty catch
            }
        }
    }

    /**
     * Parses a reply document and branches on its result element. PASSED yields exactly one
     * address, PARTIAL yields one per addressResult inside the single partialMatch, and FAILED
     * throws No Matching Addresses. Any other result text falls through all three branches and
     * returns an empty Vector. PafExceptions thrown inside the try are not caught by its handlers,
     * so they reach the caller unchanged.
     */
    private Collection buildCollection(String messageText)
        throws PafException
    {
        // Collects PafVO objects in document order.
        Vector addresses = new Vector();
        try
        {
            InputSource source = new InputSource(new StringReader(messageText));
            DocumentBuilderFactory builderFactory =
                DocumentBuilderFactory.newInstance();
            builderFactory.setNamespaceAware(true); // this is required for getElementsByName to work with a namespace
            // do not resolve external entities in the response
            builderFactory.setFeature(
                "http://xml.org/sax/features/external-general-entities", false);
            // If the parser does not support either feature, setFeature throws
            // ParserConfigurationException, which is reported as Error creating document factory.
            builderFactory.setFeature(
                "http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document doc = builder.parse(source);

            // The wildcard namespace matches result elements under any prefix. Only the first one
            // in document order is used, and its value is the text of its first child node.
            NodeList nl = doc.getElementsByTagNameNS("*", RESULT_TAG);
            String result = "";
            boolean foundAddress = false;
            if (nl.getLength() > 0)
            {
                result = nl.item(0).getFirstChild().getNodeValue();
            }
            else
            {
                throw new PafException(
                    "Invalid XML from PAF system. No result.", null);
            }

            if (result.equals(PASSED_RESULT)) // return this as it is exact match
            {
                // This counts address elements anywhere in the document, not just under one
                // parent, so a reply with an echoed request address plus one match has two and is
                // rejected; the built-in response, for example, holds twelve.
                NodeList addressList = doc.getElementsByTagNameNS("*", ADDRESS_TAG);
                if (addressList.getLength() == 1)
                {
                    // The single match becomes a new PafVO filled from its address element.
                    PafVO vo = new PafVO();
                    vo.loadFromAddressElement((Element) addressList.item(0));
                    addresses.add(vo);
                }
                else
                {
                    throw new PafException(
                        "Invalid XML from PAF system. Exact match but zero or multiple address elements.",
                        null);
                }
            }
            else // return all options
            if (result.equals(PARTIAL_RESULT))
            {
                // Exactly one partialMatch element is allowed; none, or more than one, is treated
                // as malformed.
                NodeList partialList = doc.getElementsByTagNameNS("*",
                    PARTIAL_MATCH_TAG);

                if (partialList.getLength() == 1)
                {

                    NodeList addressList = partialList.item(0).getChildNodes();

                    Node child = null;

                    for (int i = 0; i < addressList.getLength(); i++)
                    {
                        child = addressList.item(i);

                        // Only direct children of partialMatch are scanned. Text nodes have a null
                        // local name, so this test skips them.
                        if (ADDRESS_RESULT_TAG.equals(child.getLocalName()))
                        {

                            NodeList addrResultList = child.getChildNodes();
                            // Only the first child of each addressResult is examined, so the
                            // address element must come first with no whitespace or other node
                            // before it; an addressResult whose first child is a different element
                            // is skipped.
                            Node address = addrResultList.item(0);
                            if (address.getLocalName().equals(ADDRESS_TAG))
                            {
                                foundAddress = true;
                                PafVO vo = new PafVO();
                                vo.loadFromAddressElement(
                                    (Element) address);
                                addresses.add(vo);
                            }
                        }
                    }
                    // A PARTIAL reply in which no addressResult yielded an address is rejected
                    // rather than returned as an empty list.
                    if (!foundAddress)
                    {
                        throw new PafException(
                            "Invalid XML from PAF system. Partial no address elements.",
                            null);
                    }

                }
                else
                {
                    throw new PafException(
                        "Invalid XML from PAF system. Partial match but zero or multiple partial match elements.",
                        null);
                }
            }
            else
            if (result.equals(FAILED_RESULT)) // no address matches the request
            {
                throw new PafException("No Matching Addresses", null);
            }
        }
        catch (ParserConfigurationException pce)
        {
            throw new PafException("Error creating document factory.", pce);
        }
        catch (SAXException se)
        {
            // The whole unparseable reply is placed in the message for diagnosis.
            throw new PafException("Invalid XML from PAF system: " +
                                   messageText, se);
        }
        catch (IOException ioe)
        {
            throw new PafException("Error parsing XML.", ioe);
        }
        return addresses;
    }

    /**
     * Sends one address-validation request and returns its MQ message ID, which pafResponse
     * matches against. The body is pafVO.toXml() followed by a searchType element holding 2 and a
     * maxResp element holding 200, all wrapped in a utilValidateAddress element with the wmqi:
     * prefix.
     */
    private byte[] pafRequest(PafVO pafVO)
        throws PafException
    {
        StringBuffer xmlPaf = new StringBuffer();
        xmlPaf.append(pafVO.toXml());
        xmlPaf.append(createElement(NAMESPACE, SEARCH_TYPE_TAG, SEARCH_TYPE));
        xmlPaf.append(createElement(NAMESPACE, MAXRESP_TYPE_TAG, MAXRESP_TYPE));
        String xmlOut = createElement(NAMESPACE, UTIL_VALIDATE_ADDRESS_TAG,
                                      xmlPaf.
                                      toString());
        LogHelper.logDebugMessage("PAF Request=" + xmlOut);

        MQQueue mqQueue = null;
        MQQueueManager mqQueueManager = null;

        // The port is set here as well, so the configured value applies to every request.
        MQEnvironment.hostname = mqServerHostname;
        MQEnvironment.port = mqPort;
        MQEnvironment.channel = mqRequestChannel;
        MQEnvironment.properties.put("transport", "MQSeries");

        MQPutMessageOptions mqPutMessageOptions = new MQPutMessageOptions();
        // The put is under syncpoint, so the request stays invisible on the queue until the commit
        // below.
        mqPutMessageOptions.options = MQC.MQPMO_SYNCPOINT;

        try
        {
            mqQueueManager = new MQQueueManager(mqQueueManagerName);
            mqQueue = mqQueueManager.accessQueue(mqRequestQueueName,
                                                 MQC.MQOO_OUTPUT +
                                                 MQC.MQOO_FAIL_IF_QUIESCING);
            MQMessage mqMessage = new MQMessage();
            // The request XML becomes the message body.
            mqMessage.writeString(xmlOut);
            // The reply-to queue and queue manager tell the responder where to send its reply,
            // which is the same response queue pafResponse reads.
            mqMessage.replyToQueueName = mqResponseQueueName;
            mqMessage.replyToQueueManagerName = mqQueueManagerName;

            mqQueue.put(mqMessage, mqPutMessageOptions);
            // The commit must come before returning: pafResponse only starts after this method
            // returns, and an uncommitted request could not be answered within its wait.
            mqQueueManager.commit();
            // The queue manager generated this ID during put, and it is read back from the message
            // object.
            return mqMessage.messageId;
        }
        catch (MQException mqe)
        {
            throw new PafException("MQ Error: " + mqe.completionCode +
                                   " Reason Code: " + mqe.reasonCode, mqe);
        }
        catch (IOException ioe)
        {
            throw new PafException("Failed write MQ message", ioe);
        }
        finally
        {
            try
            {
                if (mqQueue != null)
                {
                    mqQueue.close();
                }
                if (mqQueueManager != null)
                {
                    mqQueueManager.disconnect(); // ends transaction
                }
            }
            catch (Exception ex)
            {
                // empty catch
            }
        }
    }

    /**
     * Wraps tagValue in an opening and closing tag with the given prefix; for example, nameSpace
     * wmqi:, tagName maxResp and tagValue 200 give wmqi:maxResp tags around 200. The value is
     * inserted verbatim, which lets pafRequest nest elements it has already built inside an outer
     * one.
     */
    private String createElement(String nameSpace, String tagName,
                                 String tagValue)
    {
        return "<" + nameSpace + tagName + ">" + tagValue + "</" + nameSpace +
            tagName + ">";
    }

    private Properties properties = new Properties();

    /**
     * Keys read from the properties file in ejbCreate.
     */
    private static final String MQ_USE = "Paf_Use_Mq";
    private static final String MQ_SERVER_1 = "Paf_Hostname_1";
    private static final String MQ_SERVER_2 = "Paf_Hostname_2";
    private static final String MQ_SERVER_3 = "Paf_Hostname_3";
    private static final String MQ_SERVER_4 = "Paf_Hostname_4";
    private static final String MQ_QUEUE_MANAGER_1 = "Paf_QueueManager_1";
    private static final String MQ_QUEUE_MANAGER_2 = "Paf_QueueManager_2";
    private static final String MQ_QUEUE_MANAGER_3 = "Paf_QueueManager_3";
    private static final String MQ_QUEUE_MANAGER_4 = "Paf_QueueManager_4";
    private static final String MQ_DOMAIN = "Paf_Domain";
    private static final String MQ_PORT = "Paf_Port";
    private static final String MQ_REQUEST_CHANNEL = "Paf_Request_Channel";
    private static final String MQ_REQUEST_QUEUE_NAME =
        "Paf_Request_QueueName";
    private static final String MQ_RESPONSE_CHANNEL = "Paf_Response_Channel";
    private static final String MQ_RESPONSE_QUEUE_NAME =
        "Paf_Response_QueueName";
    private final String RESPONSE_SLEEP_MILLIS = "Paf_Response_WaitMillis";

    /**
     * Only the exact string yes enables the MQ path.
     */
    private String mqUse;
    /**
     * The chosen server name with Paf_Domain appended.
     */
    private String mqServerHostname;
    private String mqQueueManagerName;
    private String mqDomain;
    private int mqPort;
    private String mqRequestChannel;
    private String mqRequestQueueName;
    private String mqResponseChannel;
    private String mqResponseQueueName;
    /**
     * The MQ get wait in milliseconds, replaced by Paf_Response_WaitMillis when that value parses
     * as an integer.
     */
    private int sleepMillis = 2000; // default

    /**
     * Values of the reply's result element that buildCollection branches on.
     */
    private static final String PASSED_RESULT = "PASSED";
    private static final String PARTIAL_RESULT = "PARTIAL";
    private static final String FAILED_RESULT = "FAILED";
    /**
     * Local names matched under any namespace when reading replies, and element names written with
     * the wmqi: prefix when building requests.
     */
    private static final String ADDRESS_TAG = "address";
    private static final String ADDRESS_RESULT_TAG = "addressResult";
    private static final String PARTIAL_MATCH_TAG = "partialMatch";
    private static final String UTIL_VALIDATE_ADDRESS_TAG = "utilValidateAddress";
    private static final String SEARCH_TYPE_TAG = "searchType";
    private static final String RESULT_TAG = "result";
    private static final String NAMESPACE = "wmqi:";

    private static final String SEARCH_TYPE = "2";
    private static final String MAXRESP_TYPE_TAG = "maxResp";
    private static final String MAXRESP_TYPE = "200";
}
