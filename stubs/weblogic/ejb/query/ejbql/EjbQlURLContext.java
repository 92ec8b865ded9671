/*
 * Stand-in for WebLogic's naming of QueryLocalHome-capable local homes: the context of the
 * "ejbql:" JNDI URL scheme (see ejbqlURLContextFactory). Only lookups are supported.
 */
package weblogic.ejb.query.ejbql;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

import weblogic.ejb.query.QueryLocalHomeProxy;

public class EjbQlURLContext implements Context
{
    static final String SCHEME = "ejbql:";

    private final Hashtable<Object, Object> environment;

    public EjbQlURLContext(Hashtable<?, ?> environment)
    {
        this.environment = environment == null ? new Hashtable<Object, Object>()
                                                : new Hashtable<Object, Object>(environment);
    }

    /**
     * An empty name, bare or after the scheme, ends in a NamingException here, not in the new
     * instance of this context that Context.lookup returns for an empty name.
     */
    public Object lookup(String name) throws NamingException
    {
        String homeName = name.startsWith(SCHEME) ? name.substring(SCHEME.length()) : name;
        Object home = new InitialContext(environment).lookup(homeName);
        try {
            return QueryLocalHomeProxy.wrap(home);
        }
        catch (IllegalArgumentException e) {
            NamingException ne = new NamingException(name + ": " + e.getMessage());
            ne.setRootCause(e);
            throw ne;
        }
    }

    public Object lookup(Name name) throws NamingException
    {
        return lookup(name.toString());
    }

    public Object lookupLink(String name) throws NamingException
    {
        // Unlike Context.lookupLink, a link in the last component of the name is followed too.
        return lookup(name);
    }

    public Object lookupLink(Name name) throws NamingException
    {
        return lookup(name);
    }

    public Hashtable<?, ?> getEnvironment()
    {
        return new Hashtable<Object, Object>(environment);
    }

    public Object addToEnvironment(String propName, Object propVal)
    {
        return environment.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName)
    {
        return environment.remove(propName);
    }

    public void close()
    {
    }

    public void bind(Name name, Object obj) throws NamingException
    {
        throw notSupported();
    }

    public void bind(String name, Object obj) throws NamingException
    {
        throw notSupported();
    }

    public void rebind(Name name, Object obj) throws NamingException
    {
        throw notSupported();
    }

    public void rebind(String name, Object obj) throws NamingException
    {
        throw notSupported();
    }

    public void unbind(Name name) throws NamingException
    {
        throw notSupported();
    }

    public void unbind(String name) throws NamingException
    {
        throw notSupported();
    }

    public void rename(Name oldName, Name newName) throws NamingException
    {
        throw notSupported();
    }

    public void rename(String oldName, String newName) throws NamingException
    {
        throw notSupported();
    }

    public NamingEnumeration list(Name name) throws NamingException
    {
        throw notSupported();
    }

    public NamingEnumeration list(String name) throws NamingException
    {
        throw notSupported();
    }

    public NamingEnumeration listBindings(Name name) throws NamingException
    {
        throw notSupported();
    }

    public NamingEnumeration listBindings(String name) throws NamingException
    {
        throw notSupported();
    }

    public void destroySubcontext(Name name) throws NamingException
    {
        throw notSupported();
    }

    public void destroySubcontext(String name) throws NamingException
    {
        throw notSupported();
    }

    public Context createSubcontext(Name name) throws NamingException
    {
        throw notSupported();
    }

    public Context createSubcontext(String name) throws NamingException
    {
        throw notSupported();
    }

    public NameParser getNameParser(Name name) throws NamingException
    {
        throw notSupported();
    }

    public NameParser getNameParser(String name) throws NamingException
    {
        throw notSupported();
    }

    public Name composeName(Name name, Name prefix) throws NamingException
    {
        throw notSupported();
    }

    public String composeName(String name, String prefix) throws NamingException
    {
        throw notSupported();
    }

    public String getNameInNamespace() throws NamingException
    {
        throw notSupported();
    }

    private static NamingException notSupported()
    {
        return new OperationNotSupportedException("The " + SCHEME + " context only supports lookup");
    }
}
