/*
 * Stand-in for WebLogic's weblogic.webservice.context.WebServiceContext: the client-side context
 * of a service (ServiceImpl.context()), holding its session. Only the members the project calls.
 */
package weblogic.webservice.context;

public class WebServiceContext
{
    private final WebServiceSession session = new WebServiceSession();

    public WebServiceSession getSession()
    {
        return session;
    }
}
