/*
 * Exercises the role-maintenance session bean through its remote home. Each test builds a fresh
 * Setup: a person who is chooser and user of account ga, and a company that is super chooser of
 * gc. Helpers make customers, an ACTIVE MSISDN row and RoleVOs, and they read role keys straight
 * from CUSTOMERROLE over JDBC. The tests cover every role query, the three argument forms of
 * createOrUpdateRoleSet, the rule that keeps an account's last chooser, key-based deletion, moving
 * a super chooser, and role-set actions that match nothing.
 */
package com.o2.registration.phase2.ejb.session;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.RoleVO;
import com.o2.registration.phase2.exception.RoleMaintenanceDeleteException;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.phase3.ejb.entity.MsisdnLocalHome;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;
import com.o2.registration.util.LogInfo;

/** RoleMaintenance through its remote home. */
public class RoleMaintenanceTest {

    /**
     * Domain passed to every id-based lookup and to the id-based form of createOrUpdateRoleSet.
     */
    private static final String DOMAIN = "o2.co.uk";

    /**
     * Log context passed to every call that changes roles.
     */
    private static final LogInfo LOG = new LogInfo("test", null);

    /**
     * The "rm" prefix keeps this class's ids apart. It is also used to build the ga and gc values,
     * so each Setup gets accounts no other test uses.
     */
    static String unique() {
        return "rm" + ContainerSupport.uniqueDigits();
    }

    /**
     * Gives "4477" followed by the unique digits with their first digit dropped.
     */
    static String msisdn() {
        return "4477" + ContainerSupport.uniqueDigits().substring(1);
    }

    /**
     * Only the names are set here; ContainerSupport.newCustomer gets the id and MSISDN. Its
     * returned VO carries the customer number that the roles and lookups use.
     */
    static CustomerVO customer(String msisdn) throws Exception {
        CustomerVO vo = new CustomerVO();
        vo.setForename("Ada");
        vo.setLastname("Lovelace");
        return ContainerSupport.newCustomer(vo, unique(), msisdn);
    }

    /** An ACTIVE row of the MSISDN table, which user roles refer to. */
    static void activeMsisdn(Integer custNum, String msisdn) throws Exception {
        MsisdnVO m = new MsisdnVO();
        m.setCustNum(custNum);
        m.setMsisdn(msisdn);
        m.setStatus("ACTIVE");
        m.setServiceStatus("INSTALL");
        m.setMsisdnType("POST-PAY");
        ContainerSupport.home("MsisdnLocalHome", MsisdnLocalHome.class).create(m);
    }

    static RoleMaintenance roles() throws Exception {
        return ContainerSupport.home("RoleMaintenanceRemoteHome", RoleMaintenanceHome.class).create();
    }

    /**
     * The company name, "Main" and "SME" are fixed. cust may be null when the
     * createOrUpdateRoleSet form names the customer by id or number; only the form without a
     * customer argument relies on the role's own number.
     */
    static RoleVO role(String type, Integer cust, Integer company, String ga, String gc, String msisdn) {
        return new RoleVO(cust, type, gc, "Acme", ga, "Main", msisdn, company, null, "SME", null, null, null, null, null, null);
    }

    /**
     * Copies the roles into a resizable ArrayList, handed to the bean as a raw Collection.
     */
    static Collection list(RoleVO... roles) {
        return new ArrayList(Arrays.asList(roles));
    }

    /** The key of a customer's role of a type (RoleVO does not carry it). */
    static int roleId(Integer custNum, String type) throws Exception {
        // Try-with-resources closes the statement and the connection, and closing the statement
        // also closes its ResultSet.
        try (Connection c = ServiceLocator.getInstance().getDataSource().getConnection();
             PreparedStatement ps = c.prepareStatement("SELECT CUSTOMERROLEID FROM CUSTOMERROLE WHERE CUSTNUM = ? AND ROLETYPE = ?")) {
            ps.setInt(1, custNum.intValue());
            ps.setString(2, type);
            ResultSet rs = ps.executeQuery();
            // The test fails here if the customer has no role of that type; if there are several,
            // the first row's key is returned.
            assertTrue(rs.next());
            return rs.getInt(1);
        }
    }

    /** person: chooser and user of account ga; company: super chooser of gc. */
    static class Setup {
        /**
         * Field initialisers run before the constructor body, so m, ga and gc already hold values
         * when the constructor uses them.
         */
        final String m = msisdn();
        final String ga = "GA" + unique(), gc = "GC" + unique();
        final CustomerVO person, other, company;

        Setup() throws Exception {
            person = customer(m);
            other = customer(msisdn());
            company = customer(msisdn());
            // The person's MSISDN gets its ACTIVE row before the user role that names it is
            // created.
            activeMsisdn(person.getCustomerNumber(), m);
            RoleMaintenance rm = roles();
            // First form, by customer id and domain: a chooser and a user role on ga under company
            // gc, and only the user role carries m.
            rm.createOrUpdateRoleSet(LOG, list(role("C", null, company.getCustomerNumber(), ga, gc, null),
                role("U", null, company.getCustomerNumber(), ga, gc, m)), person.getId(), DOMAIN, "Create");
            // Second form, by customer number: the company becomes super chooser of gc, with no
            // account or MSISDN.
            rm.createOrUpdateRoleSet(LOG, list(role("S", null, company.getCustomerNumber(), null, gc, null)),
                company.getCustomerNumber(), "Create");
        }
    }

    @Test
    public void createsRoleSetsAndAnswersTheRoleQueries() throws Exception {
        Setup s = new Setup();
        RoleMaintenance rm = roles();
        Integer pn = s.person.getCustomerNumber(), cn = s.company.getCustomerNumber();

        assertEquals(1, rm.getRolesForCustomer(s.person.getId(), DOMAIN, "C").size());
        RoleVO user = (RoleVO) rm.getRolesForCustomer(s.person.getId(), DOMAIN, "U").iterator().next();
        assertEquals(s.m, user.getMsisdn());
        assertEquals(cn, user.getCompanyCustomerNum());
        // The user role was created with gc, so it reports gc as its Geneva customer id.
        assertEquals("the company's Geneva details come from the role set", s.gc, user.getGenevaCustId());
        assertEquals(pn, ((RoleVO) rm.listChoosers(s.ga).iterator().next()).getCustomerNum());
        assertEquals(pn, ((RoleVO) rm.listUsers(s.ga).iterator().next()).getCustomerNum());
        assertEquals(s.ga, ((RoleVO) rm.listAccounts(pn).iterator().next()).getGenevaAccountId());
        // getAccountChoosers is asked twice: once by int customer number, once by account id; each
        // must find the single chooser.
        assertEquals(1, rm.getAccountChoosers(pn.intValue()).size());
        assertEquals(1, rm.getAccountChoosers(s.ga).size());
        assertEquals(pn, ((RoleVO) rm.getPhoneUsers(s.m).iterator().next()).getCustomerNum());
        assertEquals(cn, rm.getSuperChooser(s.gc).getCustomerNum());
        // An unknown gc still yields a RoleVO, only with a null customer number.
        assertNull("no super chooser gives an empty role", rm.getSuperChooser("GC" + unique()).getCustomerNum());
        assertEquals(s.ga, rm.getChooserRole(s.person.getId(), DOMAIN, s.ga).getGenevaAccountId());
        assertEquals(s.m, rm.getUserRole(s.person.getId(), DOMAIN, s.ga, s.m).getMsisdn());
        assertEquals("S", rm.getSuperChooserRole(s.company.getId(), DOMAIN).getRoleType());
        // getCustomerRole takes the CUSTOMERROLE key, which RoleVO does not carry, so the key is
        // read with roleId.
        assertEquals("C", rm.getCustomerRole(new Integer(roleId(pn, "C"))).getRoleType());

        // the third form: roles that carry their customer number
        rm.createOrUpdateRoleSet(LOG, list(role("C", s.other.getCustomerNumber(), cn, s.ga, s.gc, null)), "Create");
        assertEquals(2, rm.listChoosers(s.ga).size());
    }

    @Test
    public void chooserAndUserRoleLookupsAnswerNullWhenNoneMatches() throws Exception {
        Setup s = new Setup();
        RoleMaintenance rm = roles();
        assertNull(rm.getChooserRole(s.person.getId(), DOMAIN, "GA" + unique()));
        assertNull(rm.getUserRole(s.person.getId(), DOMAIN, s.ga, msisdn()));
    }

    @Test
    public void deleteRoleRefusesTheLastChooserOfAnAccount() throws Exception {
        Setup s = new Setup();
        RoleMaintenance rm = roles();
        // The person's chooser role, the only chooser of ga at this point.
        RoleVO chooser = (RoleVO) rm.listChoosers(s.ga).iterator().next();
        try {
            // Deleting the only chooser of ga must throw RoleMaintenanceDeleteException and leave
            // the role in place.
            rm.deleteRole(LOG, chooser);
            fail("last chooser deleted");
        } catch (RoleMaintenanceDeleteException expected) {
        }
        assertEquals(1, rm.listChoosers(s.ga).size());

        // Once a second chooser exists, the person's chooser can be deleted, leaving the other
        // customer's role as the only one.
        rm.createOrUpdateRoleSet(LOG, list(role("C", s.other.getCustomerNumber(), s.company.getCustomerNumber(), s.ga, s.gc, null)), "Create");
        rm.deleteRole(LOG, chooser);
        Collection left = rm.listChoosers(s.ga);
        assertEquals(1, left.size());
        assertEquals(s.other.getCustomerNumber(), ((RoleVO) left.iterator().next()).getCustomerNum());

        RoleVO user = (RoleVO) rm.listUsers(s.ga).iterator().next();
        // The last user of an account has no such guard: deleting it empties listUsers.
        rm.deleteRole(LOG, user);
        assertTrue(rm.listUsers(s.ga).isEmpty());
    }

    @Test
    public void deletesRolesByKeyAndMovesTheSuperChooser() throws Exception {
        Setup s = new Setup();
        RoleMaintenance rm = roles();
        // deleteCustRoles removes roles by key; the person's user role key comes from roleId.
        rm.deleteCustRoles(LOG, new int[] { roleId(s.person.getCustomerNumber(), "U") });
        assertTrue(rm.listUsers(s.ga).isEmpty());
        try {
            // -1 matches no role key, so a RoleMaintenanceException is expected.
            rm.deleteCustRoles(LOG, new int[] { -1 });
            fail("unknown role key");
        } catch (RoleMaintenanceException expected) {
        }

        RoleVO superChooser = rm.getSuperChooser(s.gc);
        // Moves the super chooser of gc to the other customer, after which the company no longer
        // has a super chooser role and the lookup answers null.
        rm.updateSuperChooser(LOG, superChooser, s.other.getCustomerNumber());
        assertEquals(s.other.getCustomerNumber(), rm.getSuperChooser(s.gc).getCustomerNum());
        assertNull(rm.getSuperChooserRole(s.company.getId(), DOMAIN));
        try {
            // A chooser role passed as the current super chooser must be refused.
            rm.updateSuperChooser(LOG, rm.getChooserRole(s.person.getId(), DOMAIN, s.ga), s.other.getCustomerNumber());
            fail("a chooser is not a super chooser");
        } catch (RoleMaintenanceException expected) {
        }
    }

    @Test
    public void roleSetActionsFindingNoRoleOfTheirTypeChangeNothing() throws Exception {
        Setup s = new Setup();
        RoleMaintenance rm = roles();
        // deleteRole looks up only chooser and user roles: a super chooser in a "Delete" set is kept
        rm.createOrUpdateRoleSet(LOG, list(rm.getSuperChooser(s.gc)), "Delete");
        // The company must still be super chooser after the "Delete" set.
        assertEquals(s.company.getCustomerNumber(), rm.getSuperChooser(s.gc).getCustomerNum());
        // a role type other than S, C or U has no roles to update
        rm.createOrUpdateRoleSet(LOG, list(role("X", null, s.company.getCustomerNumber(), s.ga, s.gc, null)),
            s.person.getCustomerNumber(), "Update");
        // No role of type X is stored for the person.
        assertTrue(rm.getRolesForCustomer(s.person.getId(), DOMAIN, "X").isEmpty());
    }
}
