/*
 * Stand-in for WebLogic's weblogic.webservice.core.rpc.StubImpl: the base class of generated
 * JAX-RPC client stubs, keeping the target endpoint and the stub properties (among them the
 * BindingInfo under "weblogic.webservice.bindinginfo"). Only the members the project calls.
 */
package weblogic.webservice.core.rpc;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import weblogic.webservice.binding.BindingInfo;

public class StubImpl
{
    private static final String BINDING_INFO = "weblogic.webservice.bindinginfo";

    private final Map<String, Object> properties = new HashMap<String, Object>();

    private URL targetEndpoint;

    protected StubImpl()
    {
        properties.put(BINDING_INFO, new BindingInfo());
    }

    public synchronized void _setTargetEndpoint(URL endpoint)
    {
        targetEndpoint = endpoint;
    }

    public synchronized Object _getProperty(String name)
    {
        return properties.get(name);
    }

    public synchronized void _setProperty(String name, Object value)
    {
        // Accepts any name, where a JAX-RPC stub throws JAXRPCException for an unsupported one.
        properties.put(name, value);
    }
}
