/*
 * Stand-in for WebLogic's weblogic.webservice.core.handler.WSSEClientHandler: the JAX-RPC client
 * handler that adds the WS-Security header kept in the service's session under REQUEST_SECURITY.
 * Only the members the project calls (the constant, and the class as a handler type).
 */
package weblogic.webservice.core.handler;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.GenericHandler;

/**
 * Adds no header to requests, unlike WebLogic's handler.
 */
public class WSSEClientHandler extends GenericHandler
{
    /** Session attribute holding the weblogic.xml.security.wsse.Security to send. */
    public static final String REQUEST_SECURITY = "weblogic.webservice.security.request";

    public QName[] getHeaders()
    {
        return new QName[0];
    }
}
