/*
 * Stand-in for WebLogic's weblogic.webservice.core.rpc.ServiceImpl: the base class of generated
 * JAX-RPC service classes, with the service's name, handler registry and client context. Only the
 * members the project calls.
 */
package weblogic.webservice.core.rpc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.HandlerRegistry;

import weblogic.webservice.context.WebServiceContext;

public class ServiceImpl
{
    private final QName serviceName;

    private final HandlerRegistry handlerRegistry = new ChainRegistry();

    private final WebServiceContext context = new WebServiceContext();

    protected ServiceImpl(QName serviceName)
    {
        this.serviceName = serviceName;
    }

    public QName getServiceName()
    {
        return serviceName;
    }

    public HandlerRegistry getHandlerRegistry()
    {
        return handlerRegistry;
    }

    public WebServiceContext context()
    {
        return context;
    }

    /** Handler chains (lists of javax.xml.rpc.handler.HandlerInfo) per port name. */
    private static final class ChainRegistry implements HandlerRegistry
    {
        private final Map<QName, List> chains = new HashMap<QName, List>();

        public synchronized List getHandlerChain(QName portName)
        {
            return chains.get(portName);
        }

        public synchronized void setHandlerChain(QName portName, List chain)
        {
            chains.put(portName, chain);
        }
    }
}
