/*
 * Stand-in for the WebLogic home feature behind weblogic.ejb.QueryLocalHome: a
 * java.lang.reflect.Proxy that is both the OpenEJB local home it wraps (every local-home call is
 * handed on to it unchanged) and a QueryLocalHome whose queries run on OpenEJB's CMP persistence
 * unit (EjbQlQuery). Works on any local home interface by reflection. Handed out by the "ejbql:"
 * JNDI scheme (weblogic.ejb.query.ejbql.ejbqlURLContextFactory).
 */
package weblogic.ejb.query;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.ejb.EJBLocalHome;

import org.apache.openejb.core.ivm.BaseEjbProxyHandler;
import org.apache.openejb.util.proxy.ProxyManager;

import weblogic.ejb.QueryLocalHome;

public final class QueryLocalHomeProxy implements InvocationHandler
{
    private final Object localHome;

    private QueryLocalHomeProxy(Object localHome)
    {
        this.localHome = localHome;
    }

    /**
     * Returns a proxy implementing every local home interface of the given OpenEJB local home plus
     * QueryLocalHome.
     */
    public static Object wrap(Object localHome)
    {
        Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
        for (Class<?> c = localHome.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (EJBLocalHome.class.isAssignableFrom(i)) {
                    interfaces.add(i);
                }
            }
        }
        if (interfaces.isEmpty()) {
            throw new IllegalArgumentException("Not an EJB local home: " + localHome);
        }
        interfaces.add(QueryLocalHome.class);
        ClassLoader loader = interfaces.iterator().next().getClassLoader();
        return Proxy.newProxyInstance(loader, interfaces.toArray(new Class<?>[interfaces.size()]),
                                      new QueryLocalHomeProxy(localHome));
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        if (method.getDeclaringClass() == QueryLocalHome.class) {
            BaseEjbProxyHandler handler = (BaseEjbProxyHandler) ProxyManager.getInvocationHandler(localHome);
            return new EjbQlQuery(handler.getBeanContext());
        }
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                return proxy == args[0];
            }
            if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            return "QueryLocalHome[" + localHome + "]";
        }
        try {
            return method.invoke(localHome, args);
        }
        catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
