/*
 * Stand-in for the way WebLogic hands out local homes that implement weblogic.ejb.QueryLocalHome:
 * the JNDI URL scheme "ejbql:". A name "ejbql:<name of an OpenEJB local home>" (for example
 * "ejbql:java:openejb/local/CustomerLocalHome") looks the home up under the rest of the name and
 * returns it wrapped by weblogic.ejb.query.QueryLocalHomeProxy. JNDI finds this factory through
 * java.naming.factory.url.pkgs=weblogic.ejb.query (src/main/resources/jndi.properties).
 */
package weblogic.ejb.query.ejbql;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

public class ejbqlURLContextFactory implements ObjectFactory
{
    public Object getObjectInstance(Object urlInfo, Name name, Context nameCtx, Hashtable<?, ?> environment)
        throws Exception
    {
        EjbQlURLContext context = new EjbQlURLContext(environment);
        // A String[] of URLs, which JNDI allows here, returns the bare context instead of a
        // lookup.
        if (urlInfo instanceof String) {
            return context.lookup((String) urlInfo);
        }
        return context;
    }
}
