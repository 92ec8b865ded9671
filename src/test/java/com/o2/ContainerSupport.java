package com.o2;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Boots the OpenEJB container once per test JVM from the project's own descriptors, with the
 * stand-in servers of stubs/ started first, and hands out homes as a caller looks them up.
 */
public final class ContainerSupport {

    private static InitialContext context;

    private ContainerSupport() {
    }

    public static synchronized InitialContext context() throws Exception {
        if (context == null) {
            standin.KeystoreMaker.makeIfAbsent();
            standin.StandIns.startAll();
            Properties p = new Properties();
            p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
            p.put("openejb.deployments.classpath.include", ".*/classes/?");
            p.put("openejb.deployments.classpath.filter.descriptors", "true");
            context = new InitialContext(p);
            // Code inside the beans looks up homes and resources by plain name.
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.OpenEJBInitialContextFactory");
        }
        return context;
    }

    /** The home bound under name, narrowed to type, as a remote or local caller looks it up. */
    public static <T> T home(String name, Class<T> type) throws Exception {
        return type.cast(PortableRemoteObject.narrow(context().lookup(name), type));
    }
}
