/*
 * Tests the CustomerSearch session bean: SQL search with paging and counts, look-ups by customer
 * number, MSISDN and username, and queries on primary and secondary broadband accounts. Customers
 * are created through CompanionAdapter.createOrUpdateUserInWS. register then reads each new
 * customer number back with searchByUsername, so every test depends on that path. Ids and last
 * names carry unique digits, so counts see only this test's rows.
 */
package com.o2.registration.phase2.ejb.session;

import static org.junit.Assert.*;

import java.util.Collection;
import java.util.HashMap;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.registration.adapter.CompanionAdapter;
import com.o2.registration.adapter.CompanionAdapterHome;
import com.o2.registration.broadband.vo.BroadbandAccountTypeVO;
import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.master.RegistrationHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CustomerSearchException;

/** CustomerSearch's SQL search and look-ups through its remote home. */
public class CustomerSearchTest {

    private static final String DOMAIN = "o2.co.uk";

    static String unique() {
        return "cs" + ContainerSupport.uniqueDigits();
    }

    static String msisdn() {
        return "4477" + ContainerSupport.uniqueDigits().substring(1);
    }

    static CustomerSearch search() throws Exception {
        return ContainerSupport.home("CustomerSearchRemoteHome", CustomerSearchHome.class).create();
    }

    /** Registers a customer (with a broadband account when bb is given) as a companion does. */
    static Integer register(String id, String lastname, String msisdn, BroadbandAccountVO bb) throws Exception {
        CustomerVO vo = new CustomerVO();
        vo.setAction("Create");
        vo.setId(id);
        vo.setDomain(DOMAIN);
        vo.setForename("Grace");
        vo.setLastname(lastname);
        vo.setPassword("secret1");
        vo.setMsisdn(msisdn);
        vo.setPostcode("SL1 1AA");
        vo.setBroadbandAccount(bb);
        CompanionAdapter ca = ContainerSupport.home("CompanionAdapterRemoteHome", CompanionAdapterHome.class).create();
        // 0 marks success. The customer number is then read back by username, because the value
        // object sent never carries it.
        assertEquals(0, ca.createOrUpdateUserInWS(vo));
        return ((CustomerVO) search().searchByUsername(id).iterator().next()).getCustomerNumber();
    }

    /**
     * Account type 1 is Primary and 2 Secondary, as looksUpBroadbandAccounts reads from
     * getBroadbandAccountTypes; a primaryCustnum of 0 means the account hangs on no primary.
     */
    static BroadbandAccountVO broadband(int type, String email, int primaryCustnum) {
        BroadbandAccountVO bb = new BroadbandAccountVO();
        bb.setAccountTypeId(type);
        bb.setEmailAddress(email);
        bb.setPrimaryCustnum(primaryCustnum);
        bb.setStatus("Active");
        return bb;
    }

    @Test
    public void searchesCustomersBySql() throws Exception {
        String lastname = "Hopper" + unique();
        String a = unique(), b = unique();
        register(a, lastname, msisdn(), null);
        register(b, lastname, msisdn(), null);
        CustomerSearch cs = search();

        // Empty strings leave a criterion unused. Lower-case "grace" finds customers stored as
        // "Grace", so the forename match ignores case.
        Collection found = cs.searchForCustomers("grace", lastname, "", "", "", DOMAIN, "", "", "");
        assertEquals(2, found.size());
        CustomerVO first = (CustomerVO) found.iterator().next();
        assertEquals(lastname, first.getLastname());
        // The password comes back decrypted, matching the plain "secret1" given at registration.
        assertEquals("the password column is decrypted", "secret1", first.getPassword());
        assertEquals(2, cs.getSearchCount("", lastname, "", "", "", "", "", "", ""));
        // The two trailing ints page the result. (0, 1) and (2, 1) each give one customer, and (2,
        // 1) gives b, the one registered second.
        assertEquals(1, cs.searchForCustomers("", lastname, "", "", "", "", "", "", "", 0, 1).size());
        Collection second = cs.searchForCustomers("", lastname, "", "", "", "", "", "", "", 2, 1);
        assertEquals("the second page holds the second customer", b, ((CustomerVO) second.iterator().next()).getId());
        // The last name's first eight characters are "Hoppercs". Followed by % this would match
        // both customers, and adding a's id narrows the count to 1.
        assertEquals("a value with % is matched with LIKE", 1, cs.getSearchCount("", lastname.substring(0, 8) + "%", "", "", a, "", "", "", ""));
        try {
            // A lone % is refused with CustomerSearchException rather than matching everything.
            cs.getSearchCount("%", "", "", "", "", "", "", "", "");
            fail("a wildcard-only search is refused");
        } catch (CustomerSearchException expected) {
        }
    }

    @Test
    public void looksUpCustomersByNumberMsisdnAndUsername() throws Exception {
        String id = unique();
        String msisdn = msisdn();
        Integer custnum = register(id, "Lookup", msisdn, null);
        CustomerSearch cs = search();

        // -1 gives an empty collection, not an exception.
        Collection byNumber = cs.searchByCustnum(custnum.intValue());
        assertEquals(1, byNumber.size());
        assertEquals(id, ((CustomerVO) byNumber.iterator().next()).getId());
        assertTrue(cs.searchByCustnum(-1).isEmpty());
        Collection byMsisdn = cs.searchByMSISDN(msisdn);
        assertEquals(custnum, ((CustomerVO) byMsisdn.iterator().next()).getCustomerNumber());
        // Counts customers holding the number: 1 for the registered one, 0 for a fresh one.
        assertEquals(1, cs.getCountOfMSISDN(msisdn));
        assertEquals(0, cs.getCountOfMSISDN(msisdn()));
        assertEquals(msisdn, ((CustomerVO) cs.searchByUsername(id).iterator().next()).getMsisdn());
    }

    @Test
    public void ceasingAPrimaryBroadbandAccountReleasesItsSecondaries() throws Exception {
        String primary = unique(), secondary = unique();
        Integer primaryNumber = register(primary, "Broadband", msisdn(), broadband(1, primary + "@o2.co.uk", 0));
        // The secondary account names the primary's customer number as its primaryCustnum.
        register(secondary, "Broadband", msisdn(), broadband(2, secondary + "@o2.co.uk", primaryNumber.intValue()));
        CustomerVO ceased = new CustomerVO();
        ceased.setAction("Update");
        ceased.setId(primary);
        ceased.setDomain(DOMAIN);
        BroadbandAccountVO bb = broadband(1, primary + "@o2.co.uk", 0);
        bb.setStatus("Ceased");
        ceased.setBroadbandAccount(bb);
        CompanionAdapter ca = ContainerSupport.home("CompanionAdapterRemoteHome", CompanionAdapterHome.class).create();
        // Sending the primary again with status "Ceased" resets the secondary's primaryCustnum to
        // 0, which is then read back through Registration.
        assertEquals(0, ca.createOrUpdateUserInWS(ceased));
        BroadbandAccountVO released = ContainerSupport.home("RegistrationRemoteHome", RegistrationHome.class).create()
                .getUser(secondary, DOMAIN).getBroadbandAccount();
        assertEquals("the secondary no longer hangs on the ceased primary", 0, released.getPrimaryCustnum());
    }

    @Test
    public void looksUpBroadbandAccounts() throws Exception {
        String primary = unique(), secondary = unique();
        String primaryEmail = primary + "@o2.co.uk", secondaryEmail = secondary + "@o2.co.uk";
        String msisdn = msisdn();
        Integer primaryNumber = register(primary, "Broadband", msisdn, broadband(1, primaryEmail, 0));
        register(secondary, "Broadband", msisdn(), broadband(2, secondaryEmail, primaryNumber.intValue()));
        CustomerSearch cs = search();

        // Given a primary address, the customers behind its secondary accounts are returned.
        Collection associated = cs.getAssociatedEmailAddresses(primaryEmail);
        assertEquals(1, associated.size());
        CustomerVO linked = (CustomerVO) associated.iterator().next();
        assertEquals(secondary, linked.getId());
        assertEquals(secondaryEmail, linked.getBroadbandAccount().getEmailAddress());
        try {
            cs.getAssociatedEmailAddresses("nobody" + unique() + "@o2.co.uk");
            fail("unknown address");
        } catch (CustomerSearchException expected) {
            // Errors carry a code as the first word of the message: 4001 for an unknown address,
            // 4002 for an address that is not a primary.
            assertEquals("4001", expected.getMessage().trim().split("\\s")[0]);
        }
        try {
            cs.getAssociatedEmailAddresses(secondaryEmail);
            fail("not a primary address");
        } catch (CustomerSearchException expected) {
            assertEquals("4002", expected.getMessage().trim().split("\\s")[0]);
        }

        assertEquals(5, cs.getMaxSecondaryAccounts());
        CustomerVO holder = new CustomerVO();
        holder.setBroadbandAccount(broadband(1, primaryEmail, 0));
        // The holder carries only the broadband account with the primary address. With one
        // secondary against a maximum of 5, the limit is not reached.
        assertFalse("1 secondary of 5 allowed", cs.IsMaxSecondaryLimitReached(holder));
        HashMap types = cs.getBroadbandAccountTypes();
        assertEquals("Primary", ((BroadbandAccountTypeVO) types.get(new Integer(1))).getDescription());
        assertEquals("Secondary", ((BroadbandAccountTypeVO) types.get(new Integer(2))).getDescription());

        // After RoleMaintenanceTest.activeMsisdn is called with the primary's number and MSISDN,
        // the status search returns one row for the primary's account.
        RoleMaintenanceTest.activeMsisdn(primaryNumber, msisdn);
        Collection status = cs.searchBroadbandStatusByMSISDN(msisdn);
        assertEquals(1, status.size());
        CustomerVO row = (CustomerVO) status.iterator().next();
        assertEquals(primaryNumber, row.getCustomerNumber());
        assertEquals("Active", row.getBroadbandAccount().getStatus());
        assertEquals(1, row.getBroadbandAccount().getAccountTypeId());
    }
}
