package com.o2.reclaim.service.adapter;

import com.o2.reclaim.exception.InvalidPropertiesException;
import com.o2.reclaim.exception.PropertyUtilsException;
import com.o2.reclaim.exception.ServiceClientAdapterException;
import com.o2.reclaim.service.util.ServiceLoggingHandler;
import com.o2.reclaim.service.util.ServiceTransactionIDHandler;
import com.o2.reclaim.util.PropertyUtils;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.net.URL;
import java.rmi.Remote;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.HandlerRegistry;

import org.apache.commons.lang.StringUtils;

import weblogic.webservice.binding.BindingInfo;
import weblogic.webservice.client.SSLAdapterFactory;
import weblogic.webservice.core.rpc.ServiceImpl;
import weblogic.webservice.core.rpc.StubImpl;

/**
 * ServiceClientAdapter an Abstract Base Class which will be extended by any
 * classes which make WebService calls. It is responsible for loading web service
 * factories and performing common web service invocation tasks, such as loading
 * service handlers, setting secure gateway credentials, message timeout parameters,
 * delivery endpoints etc
 */
public abstract class ServiceClientAdapter
{
    /**
     * These alarm strings are passed to the system error log. The leading spaces are part of the
     * values.
     */
    protected static final String CR_CARD_SYSTEM_FAULT = " PFBSOAALARM SOA system fault";

    protected static final String CR_CARD_SOA_FAULT = " PFBSOAALARM SOA fault";

    protected static final String CR_CARD_SYSTEM_ERROR = "PFBSOAALARM SOA system error";


    private static final String ADD_SECURITY_HEADERS_KEY = "credentialreminder.ws.securegateway.use";

    private static final String MAX_TX_DURATION = "credentialreminder.max.tx.duration";

    private static final String SSLADAPTER = "weblogic.webservice.client.ssladapter";

    /**
     * This default timeout in seconds is used when the property is missing or not numeric.
     */
    private static final int MAX_TX_DURATION_SEC = 130;

    /**
     * This field is static but is reassigned by every constructor call. All instances share
     * whatever PropertyUtils.getInstance last returned.
     */
    private static PropertyUtils propUtil;

    private LogInfo logInfo = new LogInfo("ServiceClientAdapter", null);


    /**
     * Creates an instance of this class, prepares web service client to make a
     * web service call. This involves getting an instance of the PropertyUtil
     * class, which is used to retrive property file configuration parameters,
     * then loading the web service factory used to invoke the web service.
     * 
     * @exception ServiceClientAdapterException
     *                Exception occured during the creation of WebServiceFactory
     *                object
     */
    public ServiceClientAdapter() throws ServiceClientAdapterException
    {
        initialisePropertyUtils();
        // Subclass hooks are called from this constructor, before the subclass's own fields are
        // initialised.
        loadFactory(getMaxTxDuration());
    }


    /**
     * Method will initialise the property utility, this enables properties to
     * be retrieved from the file
     * 
     * @throws ServiceClientAdapterException
     *                Exception whilst creating an instance of PropertyUtils
     */
    private void initialisePropertyUtils() throws ServiceClientAdapterException
    {
        try {
            propUtil = PropertyUtils.getInstance();
        } catch (PropertyUtilsException pue) {
            logInfo.setSystemErrorInfo(getClass().getName(), pue);
            LogHelper.logSystemError(logInfo, CR_CARD_SYSTEM_FAULT);
            throw new ServiceClientAdapterException(pue.getMessage(), pue);
        }
    }

    /**
     * @return End Point URL Return the End Point URL
     */
    public abstract String getEndPointURL() throws ServiceClientAdapterException;

    /**
     * @return portName Retrieve portName value
     */
    public abstract String getPortName();

    /**
     * @return serviceImpl Retrieve serviceImpl value
     */
    public abstract ServiceImpl getServiceImpl();

    /**
     * @return webServicePort Retrieve webServicePort value
     */
    public abstract Remote getServicePort();

    /**
     * Loads a factory instance, to be used to create web service instances in
     * order to make the actual web service call. It also sets up the security
     * credentials needed for secure gateway Authentication and
     * Authorization. Will create and register the handlers for the SOA web
     * service.
     * 
     * @param maxTxDuration
     *                the transaction timeout in seconds
     * @exception ServiceClientAdapterException
     *                An exception thrown during execution
     */
    public void loadFactory(int maxTxDuration) throws ServiceClientAdapterException
    {
        // The steps depend on order: the implementation and port must exist before the endpoint
        // and timeout are set on the stub. The handler chain is registered last, after all
        // handlers have been collected.
        LogHelper.logDebugMessage("ServiceClientAdapter.loadFactory -> begin");

        List serviceHandlers = new ArrayList();
        try {
            /* Get a Web Service instance */
            setServiceImplementation();
            // The port is cast to StubImpl below. Subclasses must supply a port of that type, or a
            // ClassCastException follows.
            setServicePort();

            String endPointURL = getEndPointURL();
            ServiceImpl serviceImpl = getServiceImpl();
            Remote webServicePort = getServicePort();

            /* Set the endpoint address */
            if (StringUtils.isBlank(endPointURL)) {
                String message = new StringBuilder().append(getClass().getName()).append(".loadFactory - ").append(
                        "No Target End Point for ").append(serviceImpl.getServiceName().getLocalPart()).toString();
                LogHelper.logDebugMessage(message);
                throw new ServiceClientAdapterException(message);
            }
            LogHelper.logDebugMessage(getClass().getName() + ".loadFactory End point URL for "
                    + serviceImpl.getServiceName().getLocalPart() + " = " + endPointURL);
            ((StubImpl) webServicePort)._setTargetEndpoint(new URL(endPointURL));

            /* Set Max Transaction time out */
            LogHelper.logDebugMessage(getClass().getName() + ".loadFactory maxTxDuration: " + maxTxDuration);
            BindingInfo bInfo = (BindingInfo) ((StubImpl) webServicePort)._getProperty("weblogic.webservice.bindinginfo");
            // The timeout is set both on the binding info and as a stub property, so it reaches
            // both the binding and the RPC layer.
            bInfo.setTimeout(maxTxDuration);
            ((StubImpl) webServicePort)._setProperty("weblogic.webservice.rpc.timeoutsecs", new Integer(maxTxDuration)
                    .toString());

            /* setup any services handlers */
            serviceHandlers.add(new HandlerInfo(ServiceLoggingHandler.class, null, null));

            /*
             * Determine whether the secure gateway security headers should be
             * added to the SOAP request message
             */
            if (propUtil.isWSProperty(ADD_SECURITY_HEADERS_KEY)) {

                LogHelper
                        .logDebugMessage("ServiceClientAdapter:loadFactory handler to manage security headers being set up");

                /* Set the security parameters */
                WebServiceSecurity.setupSecurityCredentials();
                ((StubImpl) webServicePort)._setProperty(SSLADAPTER,
                        SSLAdapterFactory.getDefaultFactory().getDefaultAdapter());

                LogHelper.logDebugMessage("Add security headers");
                serviceHandlers.add(WebServiceSecurity.getWSSESecuirtyHandler(serviceImpl));

                LogHelper.logDebugMessage("Add SOAConsumerTransactionID into header");
                serviceHandlers.add(new HandlerInfo(ServiceTransactionIDHandler.class, null, null));
            }

            LogHelper.logDebugMessage("Register the handler chain");
            setHandlerChain(serviceHandlers, serviceImpl, endPointURL, getPortName());

        } catch (InvalidPropertiesException ipe) {
            logInfo.setSystemErrorInfo(getClass().getName(), ipe);
            LogHelper.logSystemError(logInfo, CR_CARD_SYSTEM_FAULT);
            throw new ServiceClientAdapterException(
                    "ServiceClientAdapter:loadFactory - InvalidPropertiesException for isWSProperty or getWSSESecuirtyHandler",
                    ipe);
        } catch (IOException ioe) {
            logInfo.setSystemErrorInfo(getClass().getName(), ioe);
            LogHelper.logSystemError(logInfo, CR_CARD_SYSTEM_FAULT);
            throw new ServiceClientAdapterException(ioe.getMessage(), ioe);
        }
    }

    /**
     * Private method which will register the handlers for the respective web
     * service
     * 
     * @param handlers
     *            The list of handlers to be registered
     * @param wService
     *            WebService object which represents the service
     * @param serviceURL
     *            The service URL
     * @param port
     *            The port name
     */
    private void setHandlerChain(List handlers, ServiceImpl wService, String serviceURL, String port)
    {
        // The QName namespace here is the endpoint URL. This handler chain is registered against
        // that name.
        QName portname = new QName(serviceURL, port);
        HandlerRegistry registry = wService.getHandlerRegistry();
        registry.setHandlerChain(portname, handlers);
    }

    /**
     * Creates the web service implementation.
     * 
     * @throws ServiceClientAdapterException
     */
    public abstract void setServiceImplementation() throws ServiceClientAdapterException;

    /**
     * Creates the web service port.
     */
    public abstract void setServicePort();

    /**
     * This method is used when a new secure session needs to be established.
     * 
     * @throws ServiceClientAdapterException
     *             Exception occurred during execution
     */
    protected final void updateSecuritySession() throws ServiceClientAdapterException
    {
        try {

            if (getServiceImpl() != null) {
                if (propUtil.isWSProperty(ADD_SECURITY_HEADERS_KEY)) {

                    LogHelper
                            .logDebugMessage("ServiceClientAdapter.updateSecuritySession -> we need to set the security header details");

                    WebServiceSecurity.getWSSESecuirtyHandler(getServiceImpl());
                }

            }
        } catch (InvalidPropertiesException ipe) {
            logInfo.setSystemErrorInfo(getClass().getName(), ipe);
            LogHelper.logSystemError(logInfo, CR_CARD_SYSTEM_FAULT);
            throw new ServiceClientAdapterException(ipe.getMessage(), ipe);
        }

    }


    /**
     * Private method which retrieves the Max Transaction Duration from the
     * property file
     * 
     * @return int
     */
    private int getMaxTxDuration() throws ServiceClientAdapterException
    {

        int ret = MAX_TX_DURATION_SEC;

        try {
            String maxts = propUtil.getWSProperty(MAX_TX_DURATION);
            ret = Integer.parseInt(maxts);
        } catch (InvalidPropertiesException ipe) {
            logInfo.setSystemErrorInfo(getClass().getName(), ipe);
            LogHelper.logSystemError(logInfo, CR_CARD_SYSTEM_ERROR);
        } catch (NumberFormatException nfe) {
            logInfo.setSystemErrorInfo(getClass().getName(), nfe);
            LogHelper.logSystemError(logInfo, CR_CARD_SYSTEM_ERROR);
        }
        return ret;
    }

}
