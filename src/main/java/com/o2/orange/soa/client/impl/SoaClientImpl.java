/*
 * Shared base for the SOA web-service clients. The constructor loads SoaServices.properties and
 * resolves a subclass-supplied endpoint key to a URL. Subclasses then call getEndPointUrl,
 * getSecurityHeader, getSoaServiceTimeout and getSoaConnectTimeout when they set up each Axis2
 * stub. All of these read the properties object loaded at construction.
 */
package com.o2.orange.soa.client.impl;

import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.util.Properties;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMAttribute;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPHeaderBlock;

/**
 * Base class for SOA client facades.
 *
 */
public abstract class SoaClientImpl {

    /**
     * Source value that subclasses put on outgoing requests.
     */
    protected static final String SOURCE = "LegacyOrange";
    private static final String SOA_SERVICES_PROPERTIES_ID = "SoaServices.properties";

    /**
     * Loaded by the constructor and read later for credentials and timeouts.
     */
    private Properties soaProperties;
    private String endPointUrl;

    private static final String SOA_CONNECTION_TIME_OUT = "soaconnectiontimeout";
    private static final String SOA_SERVICECALL_TIME_OUT = "soaservicetimeout";

    /**
     * Any failure while loading the properties is logged and rethrown as
     * ExceptionInInitializerError, so a client cannot be constructed without its configuration. A
     * missing endpoint key does not fail here: getProperty returns null and the endpoint URL stays
     * null.
     */
    protected SoaClientImpl(String endPointKey) {
        try {
            soaProperties = PropertyLoader.getProperties("/" + SOA_SERVICES_PROPERTIES_ID);
            endPointUrl = soaProperties.getProperty(endPointKey);
        } catch (Exception e) {
            LogInfo logInfo = new LogInfo(this.getClass().getName(), null);
            logInfo.setSystemErrorInfo(this.getClass().getName(), e);
            LogHelper.logSystemError(logInfo, "ERROR Could not load property with key: " + endPointKey +
                    " from " + SOA_SERVICES_PROPERTIES_ID);
            throw new ExceptionInInitializerError(e);
        }
    }

    protected String getEndPointUrl() {
        return endPointUrl;
    }

    /**
     * Builds a Security header block holding a UsernameToken with wsu:Id "UsernameToken-1". The
     * token holds a Username and a Password typed as PasswordText, so the password travels in
     * plain text inside the header. A new block is returned on each call.
     */
    @SuppressWarnings("deprecation")
    protected SOAPHeaderBlock getSecurityHeader() {
        // Create factory that creates SOAP1.2 elements
        SOAPFactory factory = OMAbstractFactory.getSOAP12Factory();

        // Create the Security header block
        OMNamespace securityHeaderNamespace = factory
                .createOMNamespace(
                        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                        "wsse");
        SOAPHeaderBlock securityHeader = factory.createSOAPHeaderBlock(
                "Security",
                securityHeaderNamespace);

        // Create the usernameToken child element
        OMNamespace usernameTokenNamespace = factory
                .createOMNamespace(
                        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                        "wsse");
        SOAPHeaderBlock usernameTokenHeader = factory.createSOAPHeaderBlock(
                "UsernameToken",
                usernameTokenNamespace);

        OMAttribute usernameTokenAttribute = factory
                .createOMAttribute(
                        "Id",
                        factory.createOMNamespace(
                                "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                                "wsu"),
                        "UsernameToken-1");

        usernameTokenHeader.addAttribute(usernameTokenAttribute);

        // Add the child elements
        SOAPHeaderBlock usernameHeader = factory.createSOAPHeaderBlock(
                "Username",
                usernameTokenNamespace);

        // Username and password are read from the soaUsername and soaPassword properties each
        // time; a missing key gives null text.
        usernameHeader.setText(getUsername());
        usernameTokenHeader.addChild(usernameHeader);

        SOAPHeaderBlock passwordHeader = factory.createSOAPHeaderBlock(
                "Password", usernameTokenNamespace);

        // The Type attribute is created without a namespace, unlike the Id attribute above.
        OMAttribute passworHeaderAttribute = factory.createOMAttribute("Type", null,
                "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText");

        passwordHeader.addAttribute(passworHeaderAttribute);

        passwordHeader.setText(getPassword());
        usernameTokenHeader.addChild(passwordHeader);

        // The token is attached to the Security block only after both of its children have been
        // added.
        securityHeader.addChild(usernameTokenHeader);
        return securityHeader;

    }

    private String getUsername() {
        return soaProperties.getProperty("soaUsername");
    }

    private String getPassword() {
        return soaProperties.getProperty("soaPassword");
    }

    /**
     * @return Configured SOA connection timeout value
     */
    public Integer getSoaConnectTimeout() {
        Integer soaConnectTimeOut;
        String connectionTimeOutStr = soaProperties.getProperty(SOA_CONNECTION_TIME_OUT);
        // The property is parsed on every call; for example "30000" gives 30000. A missing or
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        soaConnectTimeOut = Integer.parseInt(connectionTimeOutStr);
        return soaConnectTimeOut;
    }

    /**
     * @return Configured SOA service timeout value
     */
    public Integer getSoaServiceTimeout() {
        Integer soaServiceCallTimeOut;
        String serviceCallTimeOutStr = soaProperties.getProperty(SOA_SERVICECALL_TIME_OUT);
        // Parsed the same way as the connect timeout, with the same NumberFormatException on a
        // missing or non-numeric value.
        soaServiceCallTimeOut = Integer.parseInt(serviceCallTimeOutStr);
        return soaServiceCallTimeOut;
    }
}
