/*
 * Configures WebLogic web service security in two ways, both driven by values read through
 * PropertyUtils. getWSSESecuirtyHandler builds a username token from the secure gateway
 * credentials, stores it in the service's session context and returns a handler descriptor for the
 * WSSE client handler. ServiceClientAdapter adds that descriptor to its handler chain, and calls
 * the method again in updateSecuritySession to refresh the token. setupSecurityCredentials sets up
 * two way SSL by loading a client identity keystore and a trust store into a new adapter and
 * installing it as the default SSL adapter. loadFactory then reads that adapter back and sets it
 * on the stub, so setupSecurityCredentials must run first.
 */
package com.o2.reclaim.service.adapter;

import com.o2.reclaim.exception.InvalidPropertiesException;
import com.o2.reclaim.exception.PropertyUtilsException;
import com.o2.reclaim.exception.ServiceClientAdapterException;
import com.o2.reclaim.util.PropertyUtils;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;

import javax.xml.rpc.handler.HandlerInfo;

import weblogic.webservice.client.SSLAdapterFactory;
import weblogic.webservice.client.WLSSLAdapter;
import weblogic.webservice.context.WebServiceContext;
import weblogic.webservice.core.handler.WSSEClientHandler;
import weblogic.webservice.core.rpc.ServiceImpl;
import weblogic.xml.security.wsse.Security;
import weblogic.xml.security.wsse.SecurityElementFactory;
import weblogic.xml.security.wsse.Token;

/**
 * WebServiceSecurity WebService Security set up class
 */
public final class WebServiceSecurity
{
    /**
     * Alarm text passed to the system error log when the property utility cannot be obtained.
     */
    protected static final String CR_CARD_SYSTEM_FAULT = " PFBSOAALARM SOA system fault";

    /**
     * The keys below are looked up with getWSProperty; a lookup failure surfaces as
     * InvalidPropertiesException from that call.
     */
    private static final String SECURE_GATEWAY_USERNAME = "credentialreminder.ws.securegateway.username";

    private static final String SECURE_GATEWAY_PASSWORD = "credentialreminder.ws.securegateway.password";

    /**
     * This key's value is resolved as a class path resource and loaded as the local identity
     * keystore, not as a trust file.
     */
    private static final String SERVER_CERT = "credentialreminder.ws.server.certificate";

    /**
     * Password for that identity keystore, converted to a char array when the keystore is loaded.
     */
    private static final String KEYSTORE_ID_PASSWORD = "credentialreminder.ws.keystore.identity.securegateway.password";

    /**
     * Trust store file name, handed directly to the adapter rather than resolved through the class
     * path.
     */
    private static final String KEYSTORE_TRUST = "credentialreminder.ws.keystore.securegateway.trust";

    /**
     * Prefix shared by the log and exception messages of setupSecurityCredentials.
     */
    private static final String SETSECCRE = "WebServiceSecurity:setupSecurityCredentials - ";


    /**
     * Private Constructor
     */
    private WebServiceSecurity()
    {

    }

    /**
     * Gets the WSSEClientHandler security handler object
     * 
     * @param wService
     *            WebService object which represents the service
     * @throws InvalidPropertiesException
     * @return HandlerInfo for the WSSEClientHandler
     */
    public static HandlerInfo getWSSESecuirtyHandler(ServiceImpl wService) throws InvalidPropertiesException,
            ServiceClientAdapterException
    {
        LogHelper.logDebugMessage("WebServiceSecurity.getWSSESecurityHandler -> begin");
        LogHelper
                .logDebugMessage("WebServiceSecurity.getWSSESecurityHandler Get SecureGateway username and password");

        /* Determine security parameters */
        if (wService == null) {
            // Checked before the credentials are read, so a null service fails with a descriptive
            // exception instead of at the context call.
            throw new ServiceClientAdapterException(
                    "WebServiceSecurity getWSSESecuirtyHandler ServiceImpl wService is null");
        }
        // Credentials are read through PropertyUtils on every call rather than held in this class.
        String username = getPropUtil().getWSProperty(SECURE_GATEWAY_USERNAME);
        String password = getPropUtil().getWSProperty(SECURE_GATEWAY_PASSWORD);

        /* Build security object for weblogic WSSEClientHandler class */
        LogHelper
                .logDebugMessage("WebServiceSecurity getWSSESecuirtyHandler Build security object for weblogic WSSEClientHandler class");

        SecurityElementFactory factory = SecurityElementFactory.getDefaultFactory();
        Token userToken = factory.createToken(username, password);
        // The username token is the only token added to the security element.
        Security security = factory.createSecurity(null);
        security.addToken(userToken);

        // retrieve session properties from context
        WebServiceContext context = wService.context();
        // use session properties to set security object
        context.getSession().setAttribute(WSSEClientHandler.REQUEST_SECURITY, security);

        /* Return handlerInfo object */
        LogHelper.logDebugMessage("WebServiceSecurity getWSSESecuirtyHandler Return HandlerInfo object");
        // The returned descriptor carries no configuration. The handler finds the token through
        // the session attribute keyed by WSSEClientHandler.REQUEST_SECURITY, so that attribute
        // must be set on the same service whose handler chain receives this descriptor.
        return new HandlerInfo(WSSEClientHandler.class, null, null);
    }

    /**
     * Sets up two way SSL by loading the client identity and the trusted
     * certificates into the default SSL adapter.
     * 
     * @exception ServiceClientAdapterException
     *                exception occured during setup of the SSL security
     *                credentials.
     */
    public static void setupSecurityCredentials() throws ServiceClientAdapterException
    {
        LogInfo logInfo = new LogInfo(WebServiceSecurity.class.getName(), null);
        FileInputStream clientCredentialFile = null;
        LogHelper.logDebugMessage("WebServiceSecurity:setupSecurityCredentials -  begin - setting up 2 way SSL");

        LogHelper
                .logDebugMessage("WebServiceSecurity:setupSecurityCredentials - set up for 2 way SSL");
        // A new adapter is built on each call; on success it replaces the factory's default
        // adapter for every later client that uses the default.
        WLSSLAdapter adapter = new WLSSLAdapter();

        try {

            /* Get the signature properties from the property file */
            String certificate = getPropUtil().getWSProperty(SERVER_CERT);
            String password = getPropUtil().getWSProperty(KEYSTORE_ID_PASSWORD);
            String keystore = getPropUtil().getWSProperty(KEYSTORE_TRUST);

            // Resolved through the system class loader, so the resource must be visible on the
            // system class path.
            URL url = ClassLoader.getSystemResource(certificate);

            // The FileNotFoundException raised here is an IOException, so the IOException handler
            // below wraps it.
            if (url == null) {
                // The URL is null therefore we cannot proceed
                throw new FileNotFoundException(SETSECCRE + "URL is null so certificate could not be found");
            } else {
                LogHelper.logDebugMessage(SETSECCRE + "Load keystore from " + SERVER_CERT);
                // load the keystore's entries
                File file = new File(url.getFile());
                // url.getFile() is treated as a file system path, so the resource must exist as a
                // plain file rather than inside an archive; otherwise opening it throws an
                // IOException.
                clientCredentialFile = new FileInputStream(file);
                // The stream opened above is closed in the finally block whether or not loading
                // succeeds.
                adapter.loadLocalIdentity(clientCredentialFile, password.toCharArray()); // set
                                                                                            // password
                // set the trusted cacerts keystore
                adapter.setTrustedCertificatesFile(keystore); // set the
                                                                // truststore
                SSLAdapterFactory.getDefaultFactory().setDefaultAdapter(adapter); // set
                                                                                    // the
                                                                                    // default
                                                                                    // adapter
                SSLAdapterFactory.getDefaultFactory().setUseDefaultAdapter(true);
            }
        } catch (KeyManagementException kme) {
            // Each failure is logged and rethrown as ServiceClientAdapterException, the only
            // checked exception this method declares.
            logInfo.setSystemErrorInfo(WebServiceSecurity.class.getName(), kme);
            LogHelper.logSystemError(logInfo);
            throw new ServiceClientAdapterException(SETSECCRE
                    + "KeyManagementException for setupSecurityCredentials ", kme);
        } catch (IOException io) {
            logInfo.setSystemErrorInfo(WebServiceSecurity.class.getName(), io);
            LogHelper.logSystemError(logInfo);
            throw new ServiceClientAdapterException(SETSECCRE + "IOException for setupSecurityCredentials ", io);
        } catch (InvalidPropertiesException ipe) {
            logInfo.setSystemErrorInfo(WebServiceSecurity.class.getName(), ipe);
            LogHelper.logSystemError(logInfo);
            throw new ServiceClientAdapterException(SETSECCRE
                    + "InvalidPropertiesException for setupSecurityCredentials ", ipe);
        } catch (IllegalArgumentException ilae) {
            logInfo.setSystemErrorInfo(WebServiceSecurity.class.getName(), ilae);
            LogHelper.logSystemError(logInfo);
            throw new ServiceClientAdapterException(SETSECCRE
                    + "IllegalArgumentException setupSecurityCredentials", ilae);
        } finally {
            // If closing fails after an earlier exception, the close exception thrown here
            // replaces the earlier one.
            try {
                if (clientCredentialFile != null) {
                    clientCredentialFile.close();
                }
            } catch (IOException ioException) {
                logInfo.setSystemErrorInfo(WebServiceSecurity.class.getName(), ioException);
                LogHelper.logSystemError(logInfo);
                throw new ServiceClientAdapterException(SETSECCRE
                        + "IOException caught closing clientCredentialFile FileInputStream", ioException);
            }
        }
    }

    /**
     * @return the PropertyUtils instance
     */
    private static PropertyUtils getPropUtil() throws ServiceClientAdapterException
    {
        LogInfo logInfo = new LogInfo(WebServiceSecurity.class.getName(), null);
        PropertyUtils propUtil = null;
        try {
            // A fresh lookup on each call; both public methods go through it, so a failure reaches
            // them as ServiceClientAdapterException after logging with the system fault alarm.
            propUtil = PropertyUtils.getInstance();
        } catch (PropertyUtilsException pue) {
            logInfo.setSystemErrorInfo(WebServiceSecurity.class.getName(), pue);
            LogHelper.logSystemError(logInfo, CR_CARD_SYSTEM_FAULT);
            throw new ServiceClientAdapterException(pue.getMessage(), pue);
        }
        return propUtil;
    }
}
