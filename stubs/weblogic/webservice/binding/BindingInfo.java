/*
 * Stand-in for WebLogic's weblogic.webservice.binding.BindingInfo (JAX-RPC client runtime): the
 * transport settings of a stub, found under the stub property "weblogic.webservice.bindinginfo".
 * Only the members the project calls.
 */
package weblogic.webservice.binding;

public class BindingInfo
{
    /** Transport timeout in seconds. */
    private int timeout;

    public void setTimeout(int timeout)
    {
        // Only kept; unlike WebLogic, no transport here uses it.
        this.timeout = timeout;
    }
}
