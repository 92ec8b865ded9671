/*
 * Checks the PasswordManagement.setPassword overloads for customers made through the remote entity
 * home. Each outcome is read back three ways: through Registration.getUser, through the identity
 * session bean, and through the last SMS that RegDServer holds for a number. Every test builds its
 * own customer with a fresh number from msisdn(), so its SMS lookups by number are tied to that
 * test. The overloads covered take a generated password, a chosen password, a properties map with
 * an override number or Boolean flags, and a barred number or empty user name that must fail.
 */
package com.o2.password.ejb.session;

import static org.junit.Assert.*;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.identity.ejb.session.IdentityManagement;
import com.o2.identity.ejb.session.IdentityManagementHome;
import com.o2.registration.master.Registration;
import com.o2.registration.master.RegistrationHome;
import com.o2.registration.model.BarredMsisdnVO;
import com.o2.registration.phase2.ejb.entity.BarredMsisdnHome;
import com.o2.registration.phase2.ejb.entity.CustomerHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.MSISDNIsBarredException;

import standin.RegDServer;

/**
 * PasswordManagement.setPassword through its remote home: the barred check, the identity
 * made when there is none, the password set, and the one-time password SMS sent at RegD.
 */
public class PasswordManagementTest {

    private static final String DOMAIN = "o2.co.uk";
    private static synchronized String msisdn() {
        // "4478" plus the unique digits without their first one.
        return "4478" + ContainerSupport.uniqueDigits().substring(1);
    }

    /**
     * Creates an active customer with status "A", then returns the VO read back through
     * Registration.getUser, which carries the fields the server filled in, such as the customer
     * number.
     */
    private static CustomerVO customer(String msisdn) throws Exception {
        CustomerVO c = new CustomerVO();
        c.setId("pm" + ContainerSupport.uniqueDigits());
        c.setDomain(DOMAIN);
        c.setPassword("Start123");
        c.setMsisdn(msisdn);
        c.setForename("Bea");
        c.setLastname("Tester");
        c.setStatus("A");
        ContainerSupport.home("CustomerRemoteHome", CustomerHome.class).create(c);
        return reg().getUser(c.getId(), DOMAIN);
    }

    private static Registration reg() throws Exception {
        return ContainerSupport.home("RegistrationRemoteHome", RegistrationHome.class).create();
    }

    private static PasswordManagement pm() throws Exception {
        return ContainerSupport.home("PasswordManagementRemoteHome", PasswordManagementHome.class).create();
    }

    @Test
    public void newPasswordWithIdentityAndSms() throws Exception {
        String m = msisdn();
        CustomerVO c = customer(m);
        IdentityManagement im = ContainerSupport.home("IdentityManagementRemoteHome", IdentityManagementHome.class).create();
        // No identity exists before the first setPassword call, which is what creates one.
        assertNull(im.getIdentityForPortal(c));

        pm().setPassword(c.getId(), DOMAIN);
        String password = reg().getUser(c.getId(), DOMAIN).getPassword();
        // The generated password is 12 characters, each from A to Z or 3 to 9; the same value is
        // stored and sent by SMS of type "pr" to the customer's number.
        assertTrue(password, password.matches("[A-Z3-9]{12}"));
        assertNotNull(im.getIdentityForPortal(c));
        RegDServer.Notice sms = RegDServer.getLastSms(m);
        assertEquals("pr", sms.getSmsType());
        assertEquals(password, sms.getPassword());

        // The chosen-password overload stores the password, but no SMS carrying it reaches the
        // number: the last SMS there still holds the generated one.
        pm().setPassword(c.getId(), DOMAIN, "Chosen12");
        assertEquals("Chosen12", reg().getUser(c.getId(), DOMAIN).getPassword());
        assertEquals(password, RegDServer.getLastSms(m).getPassword());

        // With OVERRIDE_MSISDN_PROPERTY set, a new password is generated and stored, and its SMS
        // goes to the given number instead of the customer's.
        String other = msisdn();
        Map props = new HashMap();
        props.put(PasswordManagementUtilities.OVERRIDE_MSISDN_PROPERTY, other);
        pm().setPassword(c.getId(), DOMAIN, props);
        assertEquals(reg().getUser(c.getId(), DOMAIN).getPassword(), RegDServer.getLastSms(other).getPassword());
    }

    @Test
    public void flagsOfACallersMapAreReadByValue() throws Exception {
        String m = msisdn();
        CustomerVO c = customer(m);
        // a remote caller's Map arrives as a copy, whose flags are not the Boolean.TRUE/FALSE instances
        Map props = new HashMap();
        props.put(PasswordManagementUtilities.IMMEDIATE_PASSWORD_CHANGE_PROPERTY, new Boolean(true));
        props.put(PasswordManagementUtilities.POLICE_LIASON_RESET_PROPERTY, new Boolean(false));
        // Both flags are fresh Boolean instances; the call still stores the given password,
        // creates the identity and sends that password by SMS.
        pm().setPassword(c, "Given123", props);
        IdentityManagement im = ContainerSupport.home("IdentityManagementRemoteHome", IdentityManagementHome.class).create();
        assertNotNull(im.getIdentityForPortal(c));
        assertEquals("Given123", RegDServer.getLastSms(m).getPassword());
    }

    @Test
    public void barredMsisdnKeepsThePassword() throws Exception {
        String m = msisdn();
        CustomerVO c = customer(m);
        // Bars the customer's own number before any password change is tried.
        ContainerSupport.home("BarredMsisdnRemoteHome", BarredMsisdnHome.class)
                .create(new BarredMsisdnVO(m, "stolen", "agentp", 0, 0, null, "ST"));
        try {
            pm().setPassword(c, "Other123");
            fail("barred");
        } catch (MSISDNIsBarredException expected) {
        }
        // The barred check stops the call before anything is written: the password from creation
        // stays and no SMS is recorded for the number.
        assertEquals("Start123", reg().getUser(c.getId(), DOMAIN).getPassword());
        assertNull(RegDServer.getLastSms(m));
        try {
            // An empty user name is refused inside the bean, and the remote call surfaces it as a
            // RemoteException whose cause is IllegalArgumentException.
            pm().setPassword("", DOMAIN, "Other123");
            fail("empty user name");
        } catch (RemoteException expected) {
            assertTrue(expected.getCause() instanceof IllegalArgumentException);
        }
    }
}
