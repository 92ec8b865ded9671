/*
 * Stand-in for WebLogic's weblogic.webservice.client.SSLAdapterFactory: the process-wide holder of
 * the default SSL adapter of web service clients. Only the members the project calls.
 */
package weblogic.webservice.client;

public class SSLAdapterFactory
{
    private static final SSLAdapterFactory DEFAULT_FACTORY = new SSLAdapterFactory();

    private WLSSLAdapter defaultAdapter;

    private boolean useDefaultAdapter;

    public static SSLAdapterFactory getDefaultFactory()
    {
        return DEFAULT_FACTORY;
    }

    /**
     * Returns the adapter set by setDefaultAdapter, or a new adapter without identity or trusted
     * certificates if none was set.
     */
    public synchronized WLSSLAdapter getDefaultAdapter()
    {
        if (defaultAdapter == null) {
            defaultAdapter = new WLSSLAdapter();
        }
        return defaultAdapter;
    }

    public synchronized void setDefaultAdapter(WLSSLAdapter adapter)
    {
        defaultAdapter = adapter;
    }

    public synchronized void setUseDefaultAdapter(boolean useDefaultAdapter)
    {
        // Only stored; unlike WebLogic, no client here picks its adapter by this flag.
        this.useDefaultAdapter = useDefaultAdapter;
    }
}
