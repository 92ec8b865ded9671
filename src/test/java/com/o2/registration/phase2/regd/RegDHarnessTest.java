package com.o2.registration.phase2.regd;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.identity.vo.IdentityVO;
import com.o2.registration.master.RegistrationHome;
import com.o2.registration.phase2.ejb.entity.CustomerHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.regd.messages.RegDIdentityManagement;
import com.o2.registration.phase2.regd.messages.RegDMessageCreateUser;

import standin.RegDServer;

/**
 * The RegD harness bean, queued provisioning (RegDInterface, RegDQueue, the RegDBean message-driven
 * bean) and the RegDClient command, checked against the RegD stand-in.
 */
public class RegDHarnessTest {

    private static final String DOMAIN = "o2.co.uk";
    /**
     * Persists a customer with a unique id and returns the VO read back through getUser, so later
     * calls see the stored form rather than the locally built object.
     */
    private static CustomerVO customer() throws Exception {
        CustomerVO c = new CustomerVO();
        c.setId("hr" + ContainerSupport.uniqueDigits());
        c.setDomain(DOMAIN);
        c.setPassword("Start123");
        // substring(1) drops the first unique digit after the "4479" prefix.
        c.setMsisdn("4479" + ContainerSupport.uniqueDigits().substring(1));
        c.setForename("Cy");
        c.setLastname("Tester");
        c.setStatus("A");
        c.setAlternativeEmail(c.getId() + "@mail.test");
        ContainerSupport.home("CustomerRemoteHome", CustomerHome.class).create(c);
        return ContainerSupport.home("RegistrationRemoteHome", RegistrationHome.class).create().getUser(c.getId(), DOMAIN);
    }

    /**
     * Polls every 100 ms until done returns true and fails the test once 15 seconds have passed. A
     * check that throws ends the wait at once with that exception.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out waiting for RegD", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    @Test
    public void harnessCreatesUpdatesAndDeletes() throws Exception {
        CustomerVO c = customer();
        final String id = c.getId();
        RegDHarness harness = ContainerSupport.home("RegDHarnessRemoteHome", RegDHarnessHome.class).create();

        // A return value of 1 counts as success. The cpds service is checked straight away, but
        // the portal service is only polled for later.
        assertEquals(1, harness.regdCreateUser(id, DOMAIN));
        assertTrue(RegDServer.getUser(id).hasService("cpds"));
        // the portal account goes through RegDQueue and the RegDBean message-driven bean
        waitFor(() -> RegDServer.getUser(id).hasService("portal"));

        assertEquals(1, harness.regdUpdateUser(id, DOMAIN, "Dee", "Changed", "Newpw123", "dee@mail.test", "447900000001"));
        RegDServer.User u = RegDServer.getUser(id);
        assertEquals("Dee", u.getAttribute("givenname"));
        assertEquals("Changed", u.getAttribute("sn"));
        assertEquals("Newpw123", u.getPassword());

        // a BV update, as the RegDBean sends it, edits the cpds service and leaves the user in RegD
        RegDWrapper wrapper = new RegDWrapper();
        wrapper.connect();
        // updateBVUser is called only after connect on the same wrapper.
        wrapper.updateBVUser(c);
        assertTrue(RegDServer.getUser(id).hasService("portal"));

        assertEquals(1, harness.regdDeleteUser(id, DOMAIN));
        assertFalse(RegDServer.hasUser(id));
    }

    @Test
    public void regdClientCreatesItsBroadbandUser() throws Exception {
        // Sets up the container context first. The test then expects main, run with no arguments,
        // to leave a user named StatusCreationFailed that holds the broadband service.
        ContainerSupport.context();
        RegDClient.main(new String[0]);
        RegDServer.User u = RegDServer.getUser("StatusCreationFailed");
        assertNotNull(u);
        assertTrue(u.hasService("broadband"));
    }

    @Test
    public void aFailedLookupIsNoSuccess() throws Exception {
        // A reply carrying ReturnStatus=FAIL must count as a failure for both message types, while
        // ReturnStatus=OK counts as success.
        String failed = "portal,ReturnStatus=FAIL: 1020 CALENDAR LOOKUP FAILED";
        assertFalse(new RegDMessageCreateUser(new CustomerVO(), 0).isSuccess(failed));
        assertTrue(new RegDMessageCreateUser(new CustomerVO(), 0).isSuccess("portal,ReturnStatus=OK"));
        assertFalse(new RegDIdentityManagement(new IdentityVO(), "link", 0).isSuccess(failed));
    }
}
