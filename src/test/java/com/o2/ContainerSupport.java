package com.o2;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

/**
 * Boots the OpenEJB container once per test JVM from the project's own descriptors, with the
 * stand-in servers of stubs/ started first, and hands out homes as a caller looks them up.
 */
public final class ContainerSupport {

    private static InitialContext context;

    private static int counter;

    private ContainerSupport() {
    }

    public static synchronized InitialContext context() throws Exception {
        // Only the first call boots anything. Later calls reuse the same context.
        if (context == null) {
            // The keystore and servers are set up before the container starts, once per JVM.
            standin.KeystoreMaker.makeIfAbsent();
            standin.StandIns.startAll();
            Properties p = new Properties();
            p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
            // Only classpath entries ending in "/classes" or "/classes/" are scanned for beans, so
            // jars on the classpath are not deployed.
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
        // narrow lets one call serve remote homes too. type.cast fails with ClassCastException on
        // a wrong type.
        return type.cast(PortableRemoteObject.narrow(context().lookup(name), type));
    }

    /** Nine digits unique in this JVM's run (the clock's last seven digits and a counter), for ids and MSISDNs. */
    public static synchronized String uniqueDigits() {
        // At a clock of 1700000001234 ms with counter 5: 1234 * 100 + 5 = 123405, padded to
        // "000123405". The largest value, 9999999 * 100 + 99, still fits in nine digits.
        return String.format("%09d", (System.currentTimeMillis() % 10000000L) * 100 + counter++ % 100);
    }

    /**
     * Creates vo (with any further fields the test set on it) through CustomerLocalHome as customer id of
     * domain o2.co.uk, password secret1 and the given MSISDN; answers the stored customer.
     */
    public static CustomerVO newCustomer(CustomerVO vo, String id, String msisdn) throws Exception {
        vo.setId(id);
        vo.setDomain("o2.co.uk");
        vo.setPassword("secret1");
        vo.setMsisdn(msisdn);
        // The result is the VO read back from the created bean, not vo itself. Tests take
        // getCustomerNumber from it.
        return home("CustomerLocalHome", CustomerLocalHome.class).create(vo).getCustomerVO();
    }
}
