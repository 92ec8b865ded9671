/*
 * Drives the Registration bean end to end, the way a remote caller does. Each test registers
 * customers with unique ids and calls the bean. It then checks the outcome three ways: reading
 * back through the bean, querying the JDBC data source directly with sqlValue and sqlUpdate, and
 * inspecting the RegD and identity servers and the companion queues. Refusals are forced by
 * seeding tables such as RESERVEDNAME or BARREDMSISDN directly, and asserted through the companion
 * error code a RegistrationException carries. Some side effects land on other threads, so those
 * checks poll before asserting.
 */
package com.o2.registration.master;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.identity.vo.IdentityVO;
import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.model.UserVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerServiceVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.ServiceVO;
import com.o2.registration.phase2.exception.InvalidQueryException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.util.LogInfo;

/**
 * Registration: register, update, remove, read and search customers, and their services,
 * called through the Registration remote home as a caller calls them.
 */
public class RegistrationCustomerTest {

    /**
     * Every customer built here uses this domain, so getUser lookups by name must pass the same
     * value to find them.
     */
    private static final String DOMAIN = "o2.co.uk";
    /**
     * Synchronized on the class, as msisdn() is, so the two helpers never call uniqueDigits at the
     * same moment from this class.
     */
    private static synchronized String unique() {
        return ContainerSupport.uniqueDigits();
    }

    private static synchronized String msisdn() {
        // Drops the first unique digit and prefixes "077", so the result is two characters longer
        // than the digit string; digits 123456789 would give 07723456789.
        return "077" + ContainerSupport.uniqueDigits().substring(1);
    }

    private static Registration reg() throws Exception {
        return ContainerSupport.home("RegistrationRemoteHome", RegistrationHome.class).create();
    }

    private static LogInfo log() {
        return new LogInfo("RegistrationCustomerTest", "agent1");
    }

    private static CustomerVO customer(String id, String msisdn, String lastname) {
        CustomerVO c = new CustomerVO();
        c.setId(id);
        c.setDomain(DOMAIN);
        c.setPassword("Secret1");
        c.setMsisdn(msisdn);
        c.setForename("Ann");
        c.setLastname(lastname);
        c.setAlternativeEmail(id + "@mail.test");
        c.setSecurityQuestion("Pet?");
        c.setSecurityAnswer("Rex");
        return c;
    }

    private static String sqlValue(String sql, Object... args) throws Exception {
        // Runs the container setup before the InitialContext lookup; sqlUpdate does the same.
        ContainerSupport.context();
        DataSource ds = (DataSource) new InitialContext().lookup("jdbc.o2DB");
        try (Connection c = ds.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                // JDBC parameter indexes start at 1, hence i + 1.
                ps.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                // Reads only the first column of the first row. No row gives null, which tests use
                // to assert that nothing was stored.
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    private static void sqlUpdate(String sql, Object... args) throws Exception {
        ContainerSupport.context();
        DataSource ds = (DataSource) new InitialContext().lookup("jdbc.o2DB");
        try (Connection c = ds.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            // The update count is ignored; these calls only seed rows that the bean reads later.
            ps.executeUpdate();
        }
    }

    /** Companion messages holding every one of texts, on the given queue of the companion queue manager. */
    private static List<String> companion(String queue, String... texts) {
        List<String> found = new ArrayList<String>();
        // Browses both the named companion queue manager and the empty name, so a match on either
        // is counted. A message present on both would be counted twice and fail the size() == 1
        // checks.
        for (String qm : new String[] {"QM_COMPANION", ""}) {
            for (String m : standin.mq.QueueBroker.browse(qm, queue)) {
                // A message matches only if it contains every given text; with no texts, every
                // browsed message matches.
                boolean all = true;
                for (String t : texts) {
                    all &= m.contains(t);
                }
                if (all) {
                    found.add(m);
                }
            }
        }
        return found;
    }

    private static Map<Integer, String> statuses(Registration reg, Integer custNum) throws Exception {
        CustomerVO c = new CustomerVO();
        c.setCustomerNumber(custNum);
        Map<Integer, String> m = new HashMap<Integer, String>();
        // Keys statuses by service id; if two entries share an id, the last one read wins.
        for (Object o : reg.getServices(c).values()) {
            CustomerServiceVO cs = (CustomerServiceVO) o;
            m.put(cs.getServiceId(), cs.getStatus());
        }
        return m;
    }

    private static Integer code(Exception e) {
        // Casts without a check, so only pass exceptions caught as RegistrationException.
        return ((RegistrationException) e).getCompanionErrorCode();
    }

    @Test
    public void createRegRegistersTheCustomerWithEveryParty() throws Exception {
        Registration reg = reg();
        String id = "r1" + unique(), msisdn = msisdn();
        // Registration with an MSISDN, so a verification code and SMS are expected below.
        reg.createReg(log(), customer(id, msisdn, "Lee"));

        CustomerVO stored = reg.getUser(id, DOMAIN);
        // A new customer is active ("A") but its MSISDN is not yet verified.
        assertEquals("A", stored.getStatus());
        assertEquals("No", stored.getMsisdnValid());
        String code = stored.getVerificationCode();
        assertNotNull(code);
        // The same code must appear in three places: the customer, the VERIFYMSISDN row and the
        // last SMS sent to the number.
        assertEquals(code, sqlValue("SELECT VERIFICATIONCODE FROM VERIFYMSISDN WHERE MSISDN = ?", msisdn));
        assertEquals(code, standin.RegDServer.getLastSms(msisdn).getVerificationCode());
        assertTrue(standin.RegDServer.getUser(id).hasService("cpds"));
        // Polls up to 50 times, 100 ms apart, so roughly 5 seconds pass before the assertion below
        // decides.
        for (int i = 0; i < 50 && !standin.RegDServer.getUser(id).hasService("portal"); i++) {
            Thread.sleep(100);   // the RegD portal user is created through RegDQueue and its MDB
        }
        assertTrue(standin.RegDServer.getUser(id).hasService("portal"));
        assertNotNull(standin.RegDXmlRpcServer.getPortalAccount(id + "@mail.test"));
        // The identity is found by the alternative email, and its link row must carry the new
        // customer number.
        String identityId = sqlValue("SELECT IDENTITY_ID FROM USER_IDENTITY WHERE USERNAME = ?", id + "@mail.test");
        assertEquals(stored.getCustomerNumber().toString(),
            sqlValue("SELECT CUSTNUM FROM USER_IDENTITY_LINK WHERE IDENTITY_ID = ?", identityId));
        for (int i = 0; i < 50 && standin.IdentityRestServer.getIdentity(identityId) == null; i++) {
            Thread.sleep(100);   // the REST identity create runs on the identity observer's thread
        }
        assertNotNull(standin.IdentityRestServer.getIdentity(identityId));
        // Exactly one Create message for this id, so the companion was told once.
        assertEquals(1, companion("COMPANION.USERS", "action=\"Create\"", "id=\"" + id + "\"").size());
    }

    @Test
    public void createRegFromUserAndIdentityFormsStoresTheCustomer() throws Exception {
        Registration reg = reg();
        String fromUser = "r1u" + unique(), fromCust = "r1c" + unique(), fromIdentity = "r1i" + unique();
        // Three entry points are used: createReg with a UserVO, createRegistration with a
        // CustomerVO lacking an MSISDN, and createRegistration with an IdentityVO whose primary
        // customer gets registered.
        reg.createReg(log(), new UserVO(customer(fromUser, msisdn(), "Lee")));
        reg.createRegistration(customer(fromCust, null, "Lee"));
        IdentityVO identity = new IdentityVO();
        identity.setId("id" + fromIdentity);
        identity.setUsername(fromIdentity + "@ident.test");
        identity.setPassword("Secret2");
        identity.setPrimary(customer(fromIdentity, msisdn(), "Lee"));
        reg.createRegistration(identity);

        assertEquals("A", reg.getUser(fromUser, DOMAIN).getStatus());
        assertNull(reg.getUser(fromCust, DOMAIN).getVerificationCode());   // no MSISDN, no code
        CustomerVO primary = reg.getUser(fromIdentity, DOMAIN);
        // Here the identity username comes from the IdentityVO, not from the customer's
        // alternative email.
        String identityId = sqlValue("SELECT IDENTITY_ID FROM USER_IDENTITY WHERE USERNAME = ?", fromIdentity + "@ident.test");
        assertEquals(primary.getCustomerNumber().toString(),
            sqlValue("SELECT CUSTNUM FROM USER_IDENTITY_LINK WHERE IDENTITY_ID = ?", identityId));
        assertNotNull(standin.RegDXmlRpcServer.getPortalAccount(fromCust + "@mail.test"));
    }

    @Test
    public void createRegRefusesDuplicateReservedBarredAndSpacedIds() throws Exception {
        Registration reg = reg();
        String id = "r1d" + unique();
        // Registered first, so the first case below is a duplicate id.
        reg.createReg(log(), customer(id, null, "Lee"));
        String reserved = "rsv" + unique(), pattern = "rx" + unique(), barred = msisdn();
        sqlUpdate("INSERT INTO RESERVEDNAME (NAME) VALUES (?)", reserved);
        // The stored expression is the prefix followed by digits, which pattern + "42" below
        // matches.
        sqlUpdate("INSERT INTO RESERVEDNAMEREGEXP (REG_EXP) VALUES (?)", pattern + "[0-9]+");
        sqlUpdate("INSERT INTO BARREDMSISDN (MSISDN) VALUES (?)", barred);
        // Each case pairs a refused customer with its expected companion error code. The reserved
        // name is embedded inside a longer id, so containment, not only equality, must trigger
        // 1004.
        Object[][] cases = {
            {customer(id, null, "Lee"), 1002},
            {customer("my" + reserved + "x", null, "Lee"), 1004},
            {customer(pattern + "42", null, "Lee"), 1004},
            {customer("r1b" + unique(), barred, "Lee"), 1005},
            {customer("r1 " + unique(), null, "Lee"), 1999},
        };
        for (Object[] c : cases) {
            CustomerVO refused = (CustomerVO) c[0];
            try {
                reg.createReg(log(), refused);
                fail("registered " + refused.getId());
            } catch (RegistrationException e) {
                // The refused id is the assertion message, so a failure names the case.
                assertEquals(refused.getId(), c[1], code(e));
            }
            // The duplicate id does exist from the first registration, so only the other ids are
            // checked for absence.
            if (!refused.getId().equals(id)) {
                assertNull(reg.getUser(refused.getId(), DOMAIN));
            }
        }
    }

    @Test
    public void updateRegChangesMsisdnPasswordQuestionAndSegmentation() throws Exception {
        Registration reg = reg();
        String id = "r2" + unique(), oldMsisdn = msisdn(), newMsisdn = msisdn();
        reg.createReg(log(), customer(id, oldMsisdn, "Lee"));
        CustomerVO c = reg.getUser(id, DOMAIN);
        // Seeds an ACTIVE MSISDN row for the old number, giving the segmentation change an MSISDN
        // to republish.
        sqlUpdate("INSERT INTO MSISDN (MSISDNID, CUSTNUM, MSISDN, STATUS) VALUES (MSISDNID_SEQ.NEXTVAL, ?, ?, 'ACTIVE')",
            c.getCustomerNumber(), oldMsisdn);
        String oldCode = c.getVerificationCode();
        c.setMsisdn(newMsisdn);
        c.setPassword("Changed9");
        c.setSecurityQuestion("Town?");
        c.setSecurityAnswer("Leeds");
        c.setSegmentationType("SME");
        reg.updateReg(log(), c);

        CustomerVO after = reg.getUser(c.getCustomerNumber());
        assertEquals(newMsisdn, after.getMsisdn());
        assertEquals("Changed9", after.getPassword());
        assertEquals("Town?", after.getSecurityQuestion());
        assertEquals("SME", after.getSegmentationType());
        // A changed MSISDN gets a fresh verification code, stored against the new number.
        assertNotEquals(oldCode, after.getVerificationCode());
        assertEquals(after.getVerificationCode(), sqlValue("SELECT VERIFICATIONCODE FROM VERIFYMSISDN WHERE MSISDN = ?", newMsisdn));
        String identityId = sqlValue("SELECT IDENTITY_ID FROM USER_IDENTITY WHERE USERNAME = ?", id + "@mail.test");
        // Password and question changes must also reach the identity server, found through the
        // identity id linked to the alternative email.
        assertEquals("Changed9", standin.IdentityRestServer.getIdentity(identityId).getPassword());
        assertEquals("Town?", standin.IdentityRestServer.getIdentity(identityId).getSecurityQuestion());
        assertEquals(1, companion("COMPANION.USERS", "action=\"Update\"", "MSISDN=\"" + newMsisdn + "\"", "id=\"" + id + "\"").size());
        assertEquals(1, companion("COMPANION.MSISDNS", oldMsisdn.substring(1)).size());   // segmentation change republishes the MSISDNs
    }

    @Test
    public void updateRegPathsBarredUnverifiedUnknownUserFormAndBroadband() throws Exception {
        Registration reg = reg();
        String id = "r2p" + unique(), msisdn = msisdn(), barred = msisdn(), unverified = msisdn();
        reg.createReg(log(), customer(id, msisdn, "Lee"));
        sqlUpdate("INSERT INTO BARREDMSISDN (MSISDN) VALUES (?)", barred);
        CustomerVO c = reg.getUser(id, DOMAIN);
        c.setMsisdn(barred);
        try {
            reg.updateReg(log(), c);
            fail("changed to a barred MSISDN");
        } catch (RegistrationException e) {
            assertEquals(Integer.valueOf(1005), code(e));
        }
        assertEquals(msisdn, reg.getUser(id, DOMAIN).getMsisdn());

        c = reg.getUser(id, DOMAIN);
        String code = c.getVerificationCode();
        c.setMsisdn(unverified);
        // With false, the MSISDN changes without a new code and without a VERIFYMSISDN row for the
        // new number.
        reg.updateRegNoVerify(log(), c, false);
        assertEquals(unverified, reg.getUser(id, DOMAIN).getMsisdn());
        assertEquals(code, reg.getUser(id, DOMAIN).getVerificationCode());
        assertNull(sqlValue("SELECT VERIFICATIONCODE FROM VERIFYMSISDN WHERE MSISDN = ?", unverified));

        UserVO u = new UserVO(reg.getUser(id, DOMAIN));
        u.setForename("Annie");
        // The UserVO form of updateReg returns true when the update is applied.
        assertTrue(reg.updateReg(log(), u));
        assertEquals("Annie", reg.getUser(id, DOMAIN).getForename());

        c = reg.getUser(id, DOMAIN);
        BroadbandAccountVO bb = new BroadbandAccountVO();
        bb.setAccountTypeId(1);
        bb.setStatus("Active");
        bb.setEmailAddress(id + "@bb.test");
        bb.setBroadbandPackageType(new com.o2.registration.broadband.vo.BroadbandPackageTypeVO(0, "Default"));
        c.setBroadbandAccount(bb);
        // Adding a broadband account through updateReg also creates a "primarybroadband" service
        // on the RegD XML-RPC server.
        reg.updateReg(log(), c);
        assertEquals(1, reg.getUser(id, DOMAIN).getBroadbandAccount().getAccountTypeId());
        assertEquals("primarybroadband", standin.RegDXmlRpcServer.getBroadbandAccount(id).get("service"));

        CustomerVO ghost = customer("r2g" + unique(), null, "Lee");
        // A negative number, taken to match no customer, so the update fails with 1003.
        ghost.setCustomerNumber(Integer.valueOf(-7));
        try {
            reg.updateReg(log(), ghost);
            fail("updated a customer that does not exist");
        } catch (RegistrationException e) {
            assertEquals(Integer.valueOf(1003), code(e));
        }
    }

    @Test
    public void removeRegDeletesTheCustomerAndServicesByNumberOrName() throws Exception {
        Registration reg = reg();
        String byNumber = "r3n" + unique(), byName = "r3i" + unique();
        reg.createReg(log(), customer(byNumber, null, "Lee"));
        reg.createReg(log(), customer(byName, null, "Lee"));
        Integer custNum = reg.getUser(byNumber, DOMAIN).getCustomerNumber();
        // Gives the customer a service so the removal below must also delete the CUSTOMERSERVICE
        // row.
        reg.addService(log(), custNum, Integer.valueOf(1));

        // Removal works both by customer number and by username plus domain.
        assertTrue(reg.removeReg(log(), custNum));
        assertTrue(reg.removeReg(log(), byName, DOMAIN));
        assertNull(reg.getUser(byNumber, DOMAIN));
        assertNull(reg.getUser(byName, DOMAIN));
        assertNull(sqlValue("SELECT STATUS FROM CUSTOMERSERVICE WHERE CUSTNUM = ?", custNum));
        assertEquals(1, companion("COMPANION.USERS", "action=\"Delete\"", "id=\"" + byNumber + "\"").size());
        try {
            // A second removal of the same number finds no customer and throws rather than
            // returning false.
            reg.removeReg(log(), custNum);
            fail("removed a customer twice");
        } catch (RegistrationException e) {
            assertTrue(e.getMessage().contains("could not find customer"));
        }
    }

    @Test
    public void getUserReadsByNumberAndByUsername() throws Exception {
        Registration reg = reg();
        String id = "r4" + unique(), msisdn = msisdn();
        reg.createReg(log(), customer(id, msisdn, "Reader"));
        CustomerVO byName = reg.getUser(id, DOMAIN);
        CustomerVO byNumber = reg.getUser(byName.getCustomerNumber());
        assertEquals(id, byNumber.getId());
        assertEquals(msisdn, byNumber.getMsisdn());
        assertEquals("Reader", byNumber.getLastname());
        // The password is read back as stored.
        assertEquals("Secret1", byName.getPassword());
        // An unknown name or domain yields null, whereas an unknown number below throws.
        assertNull(reg.getUser(id, "other.domain"));
        try {
            reg.getUser(Integer.valueOf(-3));
            fail("read a customer that does not exist");
        } catch (RegistrationException e) {
            assertTrue(e.getMessage().contains("could not find user"));
        }
    }

    @Test
    public void getUsersAndSearchCountFindPagesAndLeaveOutDeleted() throws Exception {
        Registration reg = reg();
        String lastname = "Srch" + unique();
        String[] ids = {"r5a" + unique(), "r5b" + unique(), "r5c" + unique()};
        for (String id : ids) {
            reg.createReg(log(), customer(id, null, lastname));
        }
        assertEquals(3, reg.getSearchCount(null, lastname, null, null, null, null, null, null, null, false));
        List<String> page1 = new ArrayList<String>(), page2 = new ArrayList<String>();
        // The first argument is a start row, not a page number: start 1 and size 2 return the
        // first two in creation order, and start 3 returns the third. The extra "A%" criterion
        // removes none of the three.
        for (Object o : reg.getUsers(1, 2, null, lastname, null, null, null, null, null, null, null, false)) {
            page1.add(((CustomerVO) o).getId());
        }
        for (Object o : reg.getUsers(3, 2, "A%", lastname, null, null, null, null, null, null, null, false)) {
            page2.add(((CustomerVO) o).getId());
        }
        assertEquals(java.util.Arrays.asList(ids[0], ids[1]), page1);
        assertEquals(java.util.Arrays.asList(ids[2]), page2);
        // The "r5b%" id pattern with the domain narrows the three matches to one.
        assertEquals(1, reg.getSearchCount(null, lastname, null, null, "r5b%", "", DOMAIN, null, null, null, false));

        CustomerVO deleted = reg.getUser(ids[0], DOMAIN);
        deleted.setStatus("D");
        // Status "D" marks the customer deleted. The count then drops from 3 to 2, while getUsers
        // with its final flag true still returns all 3.
        reg.updateRegNoVerify(log(), deleted, false);
        assertEquals(2, reg.getSearchCount(null, lastname, null, null, null, null, null, null, null, false));
        assertEquals(3, reg.getUsers(1, 10, null, lastname, null, null, null, null, null, null, null, true).size());
        try {
            // A search whose only criterion is a wildcard is refused with InvalidQueryException.
            reg.getSearchCount("%", null, null, null, null, null, null, null, null, false);
            fail("searched with wildcards only");
        } catch (InvalidQueryException e) {
            assertTrue(e.getMessage().contains("wildcard"));
        }
    }

    @Test
    public void customerServicesAreAddedSuspendedUpdatedAndDeprovisioned() throws Exception {
        Registration reg = reg();
        Map<String, Integer> available = new HashMap<String, Integer>();
        // Maps each RegD name to its service id so services can be chosen by name.
        for (Object o : reg.getAvailableServices()) {
            available.put(((ServiceVO) o).getRegDName(), ((ServiceVO) o).getServiceId());
        }
        Integer portal = available.get("portal"), cpds = available.get("cpds"), broadband = available.get("broadband");
        String id = "r6" + unique(), other = "r6o" + unique();
        reg.createReg(log(), customer(id, null, "Lee"));
        reg.createReg(log(), customer(other, null, "Lee"));
        Integer custNum = reg.getUser(id, DOMAIN).getCustomerNumber(), otherNum = reg.getUser(other, DOMAIN).getCustomerNumber();
        // Both customers get all three services; the second is used later for the account-wide
        // cpds calls.
        for (Integer s : new Integer[] {portal, cpds, broadband}) {
            reg.addService(log(), custNum, s);
            reg.addService(log(), otherNum, s);
        }
        assertEquals("A", statuses(reg, custNum).get(cpds));

        reg.suspendService(custNum, portal);
        // Suspension takes either a service id or a RegD name; an unknown name throws.
        reg.suspendService(custNum, "broadband");
        try {
            reg.suspendService(custNum, "nosuchservice");
            fail("a RegD name that matches no service is refused");
        } catch (RegistrationException expected) {
        }
        assertEquals("S", statuses(reg, custNum).get(portal));
        assertEquals("S", statuses(reg, custNum).get(broadband));
        CustomerServiceVO back = new CustomerServiceVO();
        back.setCustomerNumber(custNum);
        back.setServiceId(portal);
        back.setStatus("A");
        // Sets portal back to "A" through a CustomerServiceVO, after which it reads "A" again.
        reg.updateCustomerService(log(), "portal", back);
        reg.deprovisionService(log(), custNum.intValue(), "broadband", "D", 0);
        assertEquals("A", statuses(reg, custNum).get(portal));
        assertEquals("D", statuses(reg, custNum).get(broadband));
        try {
            // Deprovisioning accepts only valid statuses, so "X" is refused with its value in the
            // message.
            reg.deprovisionService(log(), custNum.intValue(), "portal", "X", 0);
            fail("took status X");
        } catch (RegistrationException e) {
            assertTrue(e.getMessage().contains("invalid customer service status X"));
        }
        try {
            // An unknown service id throws, and no status row appears for it.
            reg.addService(log(), custNum, Integer.valueOf(-1));
            fail("added a service that does not exist");
        } catch (RegistrationException e) {
            assertNull(statuses(reg, custNum).get(Integer.valueOf(-1)));
        }

        // suspendCpds suspends the customer itself and every one of its services: the sorted set
        // of statuses collapses to the single value S.
        reg.suspendCpds(otherNum.intValue());
        assertEquals("S", reg.getUser(otherNum).getStatus());
        assertEquals("[S]", new java.util.TreeSet<String>(statuses(reg, otherNum).values()).toString());
        // flagCpdsAsInactive then turns every service status to I.
        reg.flagCpdsAsInactive(otherNum.intValue());
        assertEquals("[I]", new java.util.TreeSet<String>(statuses(reg, otherNum).values()).toString());
        // Deprovisioning cpds with "D" removes the whole customer, so the lookup by name returns
        // null.
        reg.deprovisionService(log(), otherNum.intValue(), "cpds", "D", 0);
        assertNull(reg.getUser(other, DOMAIN));
    }
}
