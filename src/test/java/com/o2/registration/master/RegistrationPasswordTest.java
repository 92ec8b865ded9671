/*
 * Covers password reminders, password and user-name reclaim, password changes that spread to
 * linked accounts, and Mobile Direct provisioning. The static helpers of RegistrationMsisdnTest
 * supply ids, MSISDNs, customers, the Registration bean and polling. RegDServer is read to see
 * which SMS messages, passwords and services reached RegD. Where these arrive later, the test
 * polls with waitFor.
 */
package com.o2.registration.master;

import static com.o2.registration.master.RegistrationMsisdnTest.DOMAIN;
import static com.o2.registration.master.RegistrationMsisdnTest.customer;
import static com.o2.registration.master.RegistrationMsisdnTest.msisdn;
import static com.o2.registration.master.RegistrationMsisdnTest.reg;
import static com.o2.registration.master.RegistrationMsisdnTest.unique;
import static com.o2.registration.master.RegistrationMsisdnTest.waitFor;
import static org.junit.Assert.*;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.identity.ejb.session.IdentityManagement;
import com.o2.identity.ejb.session.IdentityManagementHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.MaxRemindersExceededException;
import com.o2.registration.phase2.exception.RegistrationException;

import standin.RegDServer;

/**
 * Registration: reminders and reclaim, passwords (with the linked accounts) and Mobile Direct
 * provisioning, called through the Registration remote home.
 */
public class RegistrationPasswordTest {

    @Test
    public void remindersAndReclaim() throws Exception {
        final String m = msisdn();
        CustomerVO c = customer(m, null, true);
        Registration reg = reg();
        CustomerVO reminded = null;
        // Each reminder is given a freshly re-read customer. remindCount climbs 1, 2, 3, and a
        // fourth reminder the same day throws MaxRemindersExceededException.
        for (int i = 1; i <= 3; i++) {
            reminded = reg.passwordReminder(reg.getUser(c.getId(), DOMAIN), 1, true);
            assertEquals(i, reminded.getRemindCount());
        }
        // The last reminder's code is stored on the customer and is the verification code in the
        // last SMS sent to its MSISDN.
        final String code = reminded.getRemindCode();
        assertEquals(code, reg.getUser(c.getId(), DOMAIN).getRemindCode());
        waitFor(() -> RegDServer.getLastSms(m) != null && code.equals(RegDServer.getLastSms(m).getVerificationCode()));
        try {
            reg.passwordReminder(reg.getUser(c.getId(), DOMAIN), 1, true);
            fail("three reminders a day at most");
        } catch (MaxRemindersExceededException expected) {
        }

        CustomerVO other = customer(msisdn(), null, true);
        final String entered = msisdn();
        // The password reclaim sends an SMS of type "r" to the entered number, not to the
        // customer's own MSISDN.
        reg.reclaimPasswordForCustomer(reg.getUser(other.getId(), DOMAIN), entered);
        waitFor(() -> RegDServer.getLastSms(entered) != null && "r".equals(RegDServer.getLastSms(entered).getSmsType()));
        final String otherMsisdn = other.getMsisdn();
        // The user-name reclaim sends an SMS of type "u" to the stored MSISDN.
        reg.reclaimUserNameForCustomer(reg.getUser(other.getId(), DOMAIN));
        waitFor(() -> RegDServer.getLastSms(otherMsisdn) != null && "u".equals(RegDServer.getLastSms(otherMsisdn).getSmsType()));
        // The two reclaims leave remindCount at 2 and do not replace the stored MSISDN with the
        // entered one.
        CustomerVO stored = reg.getUser(other.getId(), DOMAIN);
        assertEquals(2, stored.getRemindCount());
        assertEquals(otherMsisdn, stored.getMsisdn());
    }

    @Test
    public void passwordsReachTheLinkedAccounts() throws Exception {
        CustomerVO main = customer(msisdn(), null, true);
        CustomerVO linked = customer(msisdn(), null, true);
        IdentityManagement im = ContainerSupport.home("IdentityManagementRemoteHome", IdentityManagementHome.class).create();
        String username = "ident" + unique();
        // main gets an identity and linked is added to it as an account link. A password set on
        // main is then expected on linked, on the identity and at RegD.
        im.createIdentity(username, "Start123", main, "main", "N");
        im.addAccountLink(im.getIdentityForUsername(username), linked, "second");
        Registration reg = reg();

        reg.setPassword(main.getId(), "Linked1");
        assertEquals("Linked1", reg.getUser(main.getId(), DOMAIN).getPassword());
        assertEquals("Linked1", reg.getUser(linked.getId(), DOMAIN).getPassword());
        assertEquals("Linked1", im.getIdentityForUsername(username).getPassword());
        assertEquals("Linked1", RegDServer.getUser(linked.getId()).getPassword());

        // updatePassword takes the whole customer with a changed password and spreads it the same
        // way setPassword does.
        CustomerVO c = reg.getUser(main.getId(), DOMAIN);
        c.setPassword("Linked2");
        reg.updatePassword(c);
        assertEquals("Linked2", reg.getUser(main.getId(), DOMAIN).getPassword());
        assertEquals("Linked2", reg.getUser(linked.getId(), DOMAIN).getPassword());
        assertEquals("Linked2", RegDServer.getUser(main.getId()).getPassword());
        assertEquals("Linked2", im.getIdentityForUsername(username).getPassword());

        assertTrue(reg.isPasswordCorrect("Linked2", "Linked2"));
        // The comparison is case-sensitive: "Linked2" against "linked2" is false.
        assertFalse(reg.isPasswordCorrect("Linked2", "linked2"));
        try {
            reg.setPassword("nosuch" + unique(), "Other1");
            fail("unknown user");
        } catch (RegistrationException expected) {
        }
    }

    @Test
    public void provisionMobileDirectCustomerOnce() throws Exception {
        final CustomerVO c = customer(msisdn(), null, false);
        c.setAction("Create");
        Registration reg = reg();
        // The cpds service is present as soon as the call returns, while portal arrives later, so
        // only portal is polled.
        reg.provisionMDCustomer(c);
        assertTrue(RegDServer.getUser(c.getId()).hasService("cpds"));
        waitFor(() -> RegDServer.getUser(c.getId()).hasService("portal"));
        try {
            reg.provisionMDCustomer(c);
            fail("RegD already holds the user, so every retry is refused");
        } catch (RegistrationException expected) {
        }
    }
}
