/*
 * Stand-in for WebLogic's weblogic.webservice.context.WebServiceSession: the attributes a web
 * service client keeps for its service (e.g. the WS-Security header to send). Only the members
 * the project calls.
 */
package weblogic.webservice.context;

import java.util.HashMap;
import java.util.Map;

public class WebServiceSession
{
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public synchronized void setAttribute(String name, Object value)
    {
        attributes.put(name, value);
    }
}
