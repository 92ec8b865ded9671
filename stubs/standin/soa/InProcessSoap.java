/*
 * Part of the stand-ins for the generated Axis2 clients of the SOA services (not served by any
 * registry). The real stubs send SOAP over HTTP to services that cannot be had; these stubs run
 * the same Axis2 client (ServiceClient, OperationClient, the envelope with the headers added to
 * the service client, the last operation context with its "Out" and "In" messages) over an
 * in-process transport: the request envelope is written out as XML, read back, and handed to the
 * stand-in service, whose reply envelope (SOAP 1.1) Axis2 reads as it would read an HTTP reply;
 * a SOAP fault becomes an AxisFault with the fault's detail. The services keep their data in
 * memory (see MsisdnStateService, UserRegistrationService, UpdateCustomerCredentialsService).
 * The timeouts set on the options have nothing to wait for here.
 */
package standin.soa;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.OperationClient;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.OutInAxisOperation;
import org.apache.axis2.description.TransportOutDescription;
import org.apache.axis2.handlers.AbstractHandler;
import org.apache.axis2.transport.TransportSender;

public final class InProcessSoap {

    /** A stand-in SOAP service. */
    public interface Service {
        /**
         * @param request the request envelope as received
         * @return the reply envelope, as XML (see reply and fault)
         */
        String invoke(SOAPEnvelope request) throws Exception;
    }

    private static final String SOAP11_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private static final AtomicInteger COUNTER = new AtomicInteger();

    private static ConfigurationContext configurationContext;

    private InProcessSoap() {
    }

    /** A service client whose operations are answered by the given service. */
    public static ServiceClient newServiceClient(String serviceName, String endpoint,
            Service service, QName... operations) throws AxisFault {
        AxisService axisService = new AxisService(serviceName + COUNTER.incrementAndGet());
        for (QName operation : operations) {
            axisService.addOperation(new OutInAxisOperation(operation));
        }
        ServiceClient client = new ServiceClient(configurationContext(), axisService);
        client.getOptions().setTo(new EndpointReference(endpoint));
        TransportOutDescription transport = new TransportOutDescription("in-process");
        transport.setSender(new Sender(service));
        client.getOptions().setTransportOut(transport);
        return client;
    }

    /**
     * Sends the payload in a SOAP 1.1 envelope carrying the service client's headers and returns
     * the first element of the reply's body.
     *
     * @throws AxisFault the reply was a SOAP fault, or the service failed
     */
    public static OMElement sendReceive(ServiceClient client, QName operation, OMElement payload)
            throws AxisFault {
        OperationClient operationClient = client.createClient(operation);
        SOAPFactory factory = OMAbstractFactory.getSOAP11Factory();
        SOAPEnvelope envelope = factory.getDefaultEnvelope();
        envelope.getBody().addChild(payload);
        client.addHeadersToEnvelope(envelope);
        MessageContext request = new MessageContext();
        request.setEnvelope(envelope);
        operationClient.addMessageContext(request);
        operationClient.execute(true);
        return operationClient.getMessageContext("In").getEnvelope().getBody().getFirstElement();
    }

    // ---- for the services ----

    /** First child element with the given local name (any namespace), or null. */
    public static OMElement child(OMElement parent, String localName) {
        if (parent == null) {
            return null;
        }
        for (Iterator<?> it = parent.getChildElements(); it.hasNext();) {
            OMElement child = (OMElement) it.next();
            if (localName.equals(child.getLocalName())) {
                return child;
            }
        }
        return null;
    }

    /** Text at the end of a path of child local names, or null when a step is missing. */
    public static String text(OMElement parent, String... path) {
        OMElement e = parent;
        for (String step : path) {
            e = child(e, step);
        }
        return e == null ? null : e.getText();
    }

    /** The first element of a request's body. */
    public static OMElement payload(SOAPEnvelope request) {
        return request.getBody().getFirstElement();
    }

    /** A SOAP 1.1 reply envelope with the given header blocks (XML, may be empty) and body. */
    public static String reply(String headerBlocks, String body) {
        return "<soapenv:Envelope xmlns:soapenv=\"" + SOAP11_NS + "\">"
                + (headerBlocks.isEmpty() ? "" : "<soapenv:Header>" + headerBlocks + "</soapenv:Header>")
                + "<soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
    }

    /** A SOAP 1.1 fault envelope; faultCode is "Client" or "Server". */
    public static String fault(String headerBlocks, String faultCode, String reason, String detail) {
        return reply(headerBlocks, "<soapenv:Fault><faultcode>soapenv:" + faultCode + "</faultcode>"
                + "<faultstring>" + escape(reason) + "</faultstring>"
                + (detail == null ? "" : "<detail>" + detail + "</detail>") + "</soapenv:Fault>");
    }

    /** An element with text content, e.g. element("ns", "urn:x", "code", "42"). */
    public static String element(String prefix, String namespace, String localName, String text) {
        return "<" + prefix + ":" + localName + " xmlns:" + prefix + "=\"" + escape(namespace) + "\">"
                + escape(text) + "</" + prefix + ":" + localName + ">";
    }

    /** Escapes text for element content and double-quoted attribute values. */
    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static synchronized ConfigurationContext configurationContext() throws AxisFault {
        if (configurationContext == null) {
            configurationContext = ConfigurationContextFactory.createEmptyConfigurationContext();
        }
        return configurationContext;
    }

    /** The in-process transport: hands the request to the service, the reply back to Axis2. */
    private static final class Sender extends AbstractHandler implements TransportSender {

        private final Service service;

        Sender(Service service) {
            this.service = service;
        }

        /**
         * The transport description's parameters are never read here. The Axis2 HTTP sender takes
         * settings such as the protocol version and chunking from them.
         */
        @Override
        public void init(ConfigurationContext context, TransportOutDescription transportOut) {
        }

        @Override
        public void cleanup(MessageContext msgContext) {
        }

        @Override
        public void stop() {
        }

        @Override
        public InvocationResponse invoke(MessageContext msgContext) throws AxisFault {
            try {
                // Only the envelope reaches the service. No HTTP request is made, so no SOAPAction
                // or other HTTP header is sent, unlike with the Axis2 HTTP transport.
                byte[] wire = msgContext.getEnvelope().toString().getBytes(StandardCharsets.UTF_8);
                SOAPEnvelope received = OMXMLBuilderFactory
                        .createSOAPModelBuilder(new ByteArrayInputStream(wire), "UTF-8").getSOAPEnvelope();
                String reply = service.invoke(received);
                msgContext.setProperty(MessageContext.TRANSPORT_IN,
                        new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)));
            } catch (AxisFault e) {
                throw e;
            } catch (Exception e) {
                throw AxisFault.makeFault(e);
            }
            return InvocationResponse.CONTINUE;
        }
    }
}
