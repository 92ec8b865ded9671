/*
 * Calls the companion adapter bean through its remote home with XML built by userXml, profileXml
 * and roleSetXml. It checks the effects through the Registration, role maintenance, identity and
 * CompanionMsisdn beans, and through messages browsed from queues of QM_COMPANION. Every test
 * makes its own ids and numbers with unique() and nat(), so results are found by value and not by
 * position in shared data. createUser() is the usual first step, and personWithRoles() adds an
 * installed number profile and a role set on top. Numbers are sent in national form and compared
 * in international form through intl().
 */
package com.o2.registration.adapter;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.identity.ejb.session.IdentityManagementHome;
import com.o2.registration.master.Registration;
import com.o2.registration.master.RegistrationHome;
import com.o2.registration.phase2.ejb.session.RoleMaintenanceHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.RoleVO;
import com.o2.registration.phase2.exception.CompanionAdapterException;
import com.o2.registration.phase3.ejb.session.CompanionMsisdn;
import com.o2.registration.phase3.ejb.session.CompanionMsisdnHome;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;

/** The CompanionAdapter jobs, called through the remote home as a companion system calls them. */
public class CompanionAdapterTest {

    private static final String DOMAIN = "o2.co.uk";

    /**
     * The queue manager whose queues lastMessage() browses.
     */
    private static final String QM = "QM_COMPANION";

    static String unique() {
        return "ca" + ContainerSupport.uniqueDigits();
    }

    /** A fresh national MSISDN (07...). */
    static String nat() {
        // "077" plus the unique digits without their first one.
        return "077" + ContainerSupport.uniqueDigits().substring(1);
    }

    /**
     * Swaps the leading "0" for "44": "0771234" becomes "44771234".
     */
    static String intl(String national) {
        return "44" + national.substring(1);
    }

    static CompanionAdapter adapter() throws Exception {
        return ContainerSupport.home("CompanionAdapterRemoteHome", CompanionAdapterHome.class).create();
    }

    static Registration registration() throws Exception {
        return ContainerSupport.home("RegistrationRemoteHome", RegistrationHome.class).create();
    }

    /**
     * The action attribute chooses create or update. Every other field is fixed: gender female, a
     * date of birth whose day and month read back as 4 and 3, and an empty country element.
     */
    static String userXml(String action, String id, String msisdn, String forename, String lastname) {
        return "<userDetails action=\"" + action + "\"><user id=\"" + id + "\" domain=\"" + DOMAIN + "\" password=\"secret1\""
            + " forename=\"" + forename + "\" lastname=\"" + lastname + "\" MSISDN=\"" + msisdn + "\" gender=\"female\""
            + " dateOfBirth=\"1980-03-04\" SecurityQuestion=\"Pet?\" SecurityAnswer=\"Rex\">"
            + "<Address><addressLine1>1 High St</addressLine1><townCity>Slough</townCity><postcode>SL1 1AA</postcode>"
            + "<country></country></Address></user></userDetails>";
    }

    /**
     * Fails the test unless the create returns 0, then reads back the stored customer.
     */
    static CustomerVO createUser(String id, String msisdn, String lastname) throws Exception {
        assertEquals(0, adapter().createOrUpdateUser(userXml("Create", id, msisdn, "Ada", lastname)));
        return registration().getUser(id, DOMAIN);
    }

    /**
     * With a null user id the userid and domain elements are left out, giving a profile tied to no
     * customer.
     */
    static String profileXml(String msisdn, String type, String status, String serviceStatus, String userId, String ga) {
        return "<msisdnProfile><MsisdnDetails><msisdn>" + msisdn + "</msisdn><msisdntype>" + type + "</msisdntype>"
            + "<msisdnstatus>" + status + "</msisdnstatus><msisdnservicestatus>" + serviceStatus + "</msisdnservicestatus>"
            + (userId == null ? "" : "<userid>" + userId + "</userid><domain>" + DOMAIN + "</domain>")
            + "<genevaaccountid>" + ga + "</genevaaccountid></MsisdnDetails></msisdnProfile>";
    }

    /**
     * One chooser, one user and one super chooser role share the same company block; only the user
     * role carries the MSISDN.
     */
    static String roleSetXml(Integer custnum, Integer company, String ga, String gc, String msisdn) {
        String company3 = "<GenevaCustomerId>" + gc + "</GenevaCustomerId><GenevaCustomerName>Acme</GenevaCustomerName>"
            + "<HorizonCompanyCustnum>" + company + "</HorizonCompanyCustnum><CompanyCustomerType>SME</CompanyCustomerType>";
        return "<roles custnum=\"" + custnum + "\" action=\"Create\"><roleSet>"
            + "<chooserRole><GenevaAccountId>" + ga + "</GenevaAccountId><GenevaAccountName>Main</GenevaAccountName>" + company3 + "</chooserRole>"
            + "<userRole><GenevaAccountId>" + ga + "</GenevaAccountId>" + company3 + "<MSISDN>" + msisdn + "</MSISDN></userRole>"
            + "<superchooserRole>" + company3 + "</superchooserRole>"
            + "</roleSet></roles>";
    }

    /**
     * Keeps the last match in browse order, so a later message about the same number wins; returns
     * null when nothing matches.
     */
    static String lastMessage(String queue, String containing) {
        String found = null;
        for (String m : standin.mq.QueueBroker.browse(QM, queue)) {
            if (m.contains(containing)) {
                found = m;
            }
        }
        return found;
    }

    @Test
    public void createsAndUpdatesAUserFromShopXml() throws Exception {
        CompanionAdapter ca = adapter();
        String id = unique();
        String msisdn = nat();

        CustomerVO created = createUser(id, msisdn, "Lovelace");
        // The national number is stored in international form, and gender "female" is stored as
        // "F".
        assertEquals(intl(msisdn), created.getMsisdn());
        assertEquals("F", created.getGender());
        assertEquals(4, created.getBirthDay());
        assertEquals(3, created.getBirthMonth());
        assertEquals("an empty country takes the configured default", "GB", created.getCountry());

        assertEquals(0, ca.createOrUpdateUser(userXml("Update", id, msisdn, "Ada", "Byron")));
        assertEquals("Byron", registration().getUser(id, DOMAIN).getLastname());

        // Truncated XML gives RESULT_XML_ERROR as a return code rather than an exception.
        assertEquals(CompanionAdapter.RESULT_XML_ERROR.intValue(), ca.createOrUpdateUser("<userDetails action=\"Create\"><user"));
        // Updating a user that was never created gives RESULT_ORANGE_USER_DOES_NOT_EXIST.
        assertEquals(CompanionAdapter.RESULT_ORANGE_USER_DOES_NOT_EXIST.intValue(),
            ca.createOrUpdateUser(userXml("Update", unique(), nat(), "No", "Body")));
        CustomerVO bad = new CustomerVO();
        bad.setId(unique());
        bad.setDomain(DOMAIN);
        // An action that is neither Create nor Update makes the web-service entry return the
        // general registration error.
        bad.setAction("Replace");
        assertEquals(CompanionAdapter.RESULT_GENERAL_REGISTRATION_ERROR.intValue(), ca.createOrUpdateUserInWS(bad));
    }

    @Test
    public void publishesACustomerAndAnMsisdnToTheCompanionQueues() throws Exception {
        CompanionAdapter ca = adapter();
        String id = unique();
        CustomerVO customer = createUser(id, nat(), "Publish" + id);

        // The message is picked out by its id attribute, and it wraps userDetails in a users
        // element.
        ca.publish(customer);
        String user = lastMessage("COMPANION.USERS", "id=\"" + id + "\"");
        assertNotNull(user);
        assertTrue(user.startsWith("<users><userDetails"));
        assertTrue(user.contains("lastname=\"Publish" + id + "\""));

        MsisdnVO msisdn = new MsisdnVO();
        String number = nat();
        // The VO holds the international form, while the published message carries the national
        // one.
        msisdn.setMsisdn(intl(number));
        msisdn.setMsisdnType("PRE-PAY");
        msisdn.setStatus("ACTIVE");
        msisdn.setCustId(id);
        msisdn.setCustDomain(DOMAIN);
        ca.publishMsisdn(msisdn);
        String published = lastMessage("COMPANION.MSISDNS", "<msisdn>" + number + "</msisdn>");
        assertNotNull("published in national form", published);
        assertTrue(published.contains("<userid>" + id + "</userid>"));
        assertTrue(published.contains("<msisdntype>PRE-PAY</msisdntype>"));
    }

    @Test
    public void searchesUsersPageByPage() throws Exception {
        CompanionAdapter ca = adapter();
        String lastname = "Search" + unique();
        String a = unique(), b = unique();
        createUser(a, nat(), lastname);
        createUser(b, nat(), lastname);

        // Only forename, last name and domain are given; both users share them, so both ids appear
        // in the users XML.
        String xml = ca.search(1, 10, "Ada", lastname, "", "", "", DOMAIN, "", "", "");
        assertTrue(xml.startsWith("<users>"));
        assertTrue(xml.contains("id=\"" + a + "\"") && xml.contains("id=\"" + b + "\""));
        // The count call takes the same criteria without the two leading numbers and gives 2.
        assertEquals(2, ca.getSearchCount("Ada", lastname, "", "", "", DOMAIN, "", "", ""));
        // A search that matches nobody returns null rather than an empty users element.
        assertNull("no match gives null", ca.search(1, 10, "", lastname + "x", "", "", "", DOMAIN, "", "", ""));
    }

    /** A person with an installed MSISDN and a chooser, user and super chooser role of a company. */
    private static Object[] personWithRoles() throws Exception {
        // Returns, by position: person id, person customer number, company customer number,
        // national MSISDN, Geneva account id, Geneva customer id; callers index the array in that
        // order.
        String person = unique(), company = unique();
        String msisdn = nat();
        String ga = "GA" + unique(), gc = "GC" + unique();
        Integer pn = createUser(person, msisdn, "Person").getCustomerNumber();
        Integer cn = createUser(company, nat(), "Company").getCustomerNumber();
        // Each call returns 1 when applied; the profile installs the number for the person before
        // the role set names it in the user role.
        assertEquals(1, adapter().createOrUpdateMsisdnProfile(profileXml(msisdn, "POST-PAY", "ACTIVE", "INSTALL", person, ga)));
        assertEquals(1, adapter().createOrUpdateRoleSet(roleSetXml(pn, cn, ga, gc, msisdn)));
        return new Object[] { person, pn, cn, msisdn, ga, gc };
    }

    @Test
    public void createsARoleSetFromXml() throws Exception {
        Object[] p = personWithRoles();
        String person = (String) p[0];
        // Filtering by "U" returns the user role alone out of the three.
        Collection roles = ContainerSupport.home("RoleMaintenanceRemoteHome", RoleMaintenanceHome.class).create()
            .getRolesForCustomer(person, DOMAIN, "U");
        assertEquals(1, roles.size());
        RoleVO user = (RoleVO) roles.iterator().next();
        assertEquals(p[4], user.getGenevaAccountId());
        // The role's account and number come from the role set, with the number in international
        // form.
        assertEquals(intl((String) p[3]), user.getMsisdn());
        // Applying the role set also sets the hasHadRole and hasBeenBillingContact flags.
        assertEquals("Yes", registration().getUser(person, DOMAIN).getHasHadRole());
        assertEquals("Yes", registration().getUser(person, DOMAIN).getHasBeenBillingContact());

        CompanionAdapter ca = adapter();
        try {
            // Malformed role XML throws CompanionAdapterException, unlike createOrUpdateUser,
            // which returns a code.
            ca.createOrUpdateRoleSet("<roles custnum=\"1\"");
            fail("malformed XML");
        } catch (CompanionAdapterException expected) {
        }
        try {
            ca.createOrUpdateRoleSet("<roles action=\"Create\"><roleSet/></roles>");
            fail("neither custnum nor id and domain");
        } catch (CompanionAdapterException expected) {
        }
    }

    @Test
    public void answersUserDetailsRolesPhoneUsersAndChoosersAsXml() throws Exception {
        Object[] p = personWithRoles();
        String person = (String) p[0];
        String idAttr = "id=\"" + person + "\"";
        CompanionAdapter ca = adapter();

        // Looked up by customer number alone, with id and domain null; for this person the details
        // report roleSummary COMPLEX and include the chooser role.
        String details = ca.getUserDetails(((Integer) p[1]).intValue(), null, null);
        assertTrue(details.contains(idAttr));
        assertTrue(details.contains("roleSummary=\"COMPLEX\""));
        assertTrue(details.contains("<chooserRole><GenevaAccountId>" + p[4] + "</GenevaAccountId>"));

        String choosers = ca.getRolesForCustomer(person, DOMAIN, "chooserRole");
        // The roles element starts with the custnum and id attributes; the chooserRole filter
        // leaves out the user role.
        assertTrue(choosers.startsWith("<roles custnum=\"" + p[1] + "\" " + idAttr));
        assertTrue(choosers.contains("<chooserRole>") && !choosers.contains("<userRole>"));
        // Splitting on the three closing tags gives one piece more than the number of roles,
        // because text follows the last tag: three roles give four pieces, and minus one is 3.
        assertEquals(3, ca.getRolesForCustomer(person, DOMAIN, null).split("</(userRole|chooserRole|superchooserRole)>").length - 1);

        // Each finder answers users XML that contains the person, whether asked by number, by
        // Geneva account or by Geneva customer id.
        assertTrue(ca.getPhoneUsers((String) p[3]).contains(idAttr));
        assertTrue(ca.getAccountChoosers((String) p[4]).contains(idAttr));
        assertTrue(ca.getSuperChooser((String) p[5]).contains(idAttr));
        // An unknown Geneva customer gives an empty userDetails element inside users rather than
        // null.
        assertEquals("<users><userDetails></userDetails></users>", ca.getSuperChooser("GC" + unique()));
        try {
            // A role filter outside the known role names throws.
            ca.getRolesForCustomer(person, DOMAIN, "adminRole");
            fail("unknown role filter");
        } catch (CompanionAdapterException expected) {
        }
    }

    @Test
    public void validatesAnMsisdnVerificationCode() throws Exception {
        CompanionAdapter ca = adapter();
        String id = unique();
        String msisdn = nat();
        createUser(id, msisdn, "Verify");
        // The code is generated for the international number; appending "9" makes it wrong.
        String code = registration().generateVerificationCode(intl(msisdn));

        // A wrong code returns 1 and leaves the number unvalidated.
        assertEquals("wrong code", 1, ca.validateMSISDNVerificationCode(id, DOMAIN, code + "9"));
        assertEquals("No", registration().getUser(id, DOMAIN).getMsisdnValid());
        assertEquals(0, ca.validateMSISDNVerificationCode(id, DOMAIN, code));
        assertEquals("Yes", registration().getUser(id, DOMAIN).getMsisdnValid());
        // An unknown user returns 2 even with a valid code.
        assertEquals("unknown user", 2, ca.validateMSISDNVerificationCode(unique(), DOMAIN, code));
    }

    @Test
    public void appliesInstallAndDisconnectProfiles() throws Exception {
        CompanionAdapter ca = adapter();
        String id = unique();
        String msisdn = nat();
        String ga = "GA" + unique();
        createUser(id, msisdn, "Install");

        // INSTALL returns 1, marks the registered number valid and publishes it as ACTIVE with its
        // Geneva account.
        assertEquals(1, ca.createOrUpdateMsisdnProfile(profileXml(msisdn, "POST-PAY", "ACTIVE", "INSTALL", id, ga)));
        assertEquals("Yes", registration().getUser(id, DOMAIN).getMsisdnValid());
        String installed = lastMessage("COMPANION.MSISDNS", "<msisdn>" + msisdn + "</msisdn>");
        assertTrue(installed.contains("<msisdnstatus>ACTIVE</msisdnstatus>"));
        assertTrue(installed.contains("<genevaaccountid>" + ga + "</genevaaccountid>"));

        // DISCONNECT publishes INACTIVE and clears both the customer's number and its valid flag.
        assertEquals(1, ca.createOrUpdateMsisdnProfile(profileXml(msisdn, "POST-PAY", "ACTIVE", "DISCONNECT", id, ga)));
        assertTrue(lastMessage("COMPANION.MSISDNS", "<msisdn>" + msisdn + "</msisdn>").contains("<msisdnstatus>INACTIVE</msisdnstatus>"));
        CustomerVO after = registration().getUser(id, DOMAIN);
        assertTrue("disconnect clears the registered number", after.getMsisdn() == null || "".equals(after.getMsisdn()));
        assertEquals("No", after.getMsisdnValid());

        // A number with no stored profile returns 15, while malformed XML below throws instead.
        assertEquals("unknown MSISDN", 15, ca.createOrUpdateMsisdnProfile(profileXml(nat(), "POST-PAY", "ACTIVE", "DISCONNECT", id, ga)));
        try {
            ca.createOrUpdateMsisdnProfile("<msisdnProfile><MsisdnDetails>");
            fail("malformed XML");
        } catch (CompanionAdapterException expected) {
        }
    }

    @Test
    public void appliesPortInPortOutAndReconnectProfiles() throws Exception {
        CompanionAdapter ca = adapter();
        String id = unique();
        String ga = "GA" + unique();
        createUser(id, nat(), "Port");
        // A second number, not the registered one, is added by the PIN profile.
        String msisdn = nat();

        assertEquals(1, ca.createOrUpdateMsisdnProfile(profileXml(msisdn, "POST-PAY", "ACTIVE", "PIN", id, ga)));
        assertTrue(ca.searchForMsisdn(id, DOMAIN).contains(intl(msisdn)));
        // POUT publishes INACTIVE and leaves no active row, so a lookup by number gives null.
        assertEquals(1, ca.createOrUpdateMsisdnProfile(profileXml(msisdn, "POST-PAY", "ACTIVE", "POUT", id, ga)));
        assertTrue(lastMessage("COMPANION.MSISDNS", "<msisdn>" + msisdn + "</msisdn>").contains("<msisdnstatus>INACTIVE</msisdnstatus>"));
        assertNull("no active row left", ca.searchByMsisdn(intl(msisdn)));
        // The pre-pay RECONNECT returns 20; the post-pay one returns 1, and the number maps back
        // to the user.
        assertEquals("reconnect is for post-pay numbers only", 20,
            ca.createOrUpdateMsisdnProfile(profileXml(msisdn, "PRE-PAY", "ACTIVE", "RECONNECT", id, ga)));
        assertEquals(1, ca.createOrUpdateMsisdnProfile(profileXml(msisdn, "POST-PAY", "ACTIVE", "RECONNECT", id, ga)));
        assertEquals(id, ca.searchByMsisdn(intl(msisdn)));
    }

    @Test
    public void mobileBroadbandNumberBecomesAPersonAssetAndLeavesTheCustomer() throws Exception {
        CompanionAdapter ca = adapter();
        String id = unique();
        String registered = nat();
        String ga = "GA" + unique();
        CustomerVO customer = createUser(id, registered, "Mbb");
        // The customer's portal identity id, whose assets are read below.
        String uid = ContainerSupport.home("IdentityManagementRemoteHome", IdentityManagementHome.class).create()
            .getIdentityForPortal(customer).getId();
        String mbb = nat();
        // Sets the number's tariff family to MBB before it is installed.
        standin.soa.MsisdnStateService.setTariffFamily(mbb, "MBB");

        // Installing an MBB number adds it, in international form, to the identity's assets, while
        // the customer keeps the registered number.
        assertEquals(1, ca.createOrUpdateMsisdnProfile(profileXml(mbb, "POST-PAY", "ACTIVE", "INSTALL", id, ga)));
        assertTrue(standin.IdentityRestServer.getAssets(uid).contains(intl(mbb)));
        assertEquals("an MBB number leaves the customer record", intl(registered), registration().getUser(id, DOMAIN).getMsisdn());

        // Disconnecting removes the number from the assets again.
        assertEquals(1, ca.createOrUpdateMsisdnProfile(profileXml(mbb, "POST-PAY", "ACTIVE", "DISCONNECT", id, ga)));
        assertFalse(standin.IdentityRestServer.getAssets(uid).contains(intl(mbb)));

        // A number of tariff family VOICE is installed for the customer but not added to the
        // assets.
        String voice = nat();
        standin.soa.MsisdnStateService.setTariffFamily(voice, "VOICE");
        assertEquals(1, ca.createOrUpdateMsisdnProfile(profileXml(voice, "POST-PAY", "ACTIVE", "INSTALL", id, ga)));
        assertFalse(standin.IdentityRestServer.getAssets(uid).contains(intl(voice)));
    }

    @Test
    public void profileOfAnUnknownCustomerIsStoredAndPublishedWithoutCustomerDetails() throws Exception {
        String msisdn = nat();
        // With no user in the profile, the number is still stored and published, without a userid
        // element, and no user is found for it.
        assertEquals(1, adapter().createOrUpdateMsisdnProfile(profileXml(msisdn, "POST-PAY", "ACTIVE", "INSTALL", null, "GA" + unique())));
        String published = lastMessage("COMPANION.MSISDNS", "<msisdn>" + msisdn + "</msisdn>");
        assertNotNull(published);
        assertFalse(published.contains("<userid>"));
        assertNull("no user holds it", adapter().searchByMsisdn(intl(msisdn)));
    }

    @Test
    public void looksUpMsisdns() throws Exception {
        CompanionAdapter ca = adapter();
        String id = unique();
        String ga = "GA" + unique();
        String first = nat(), second = nat();
        createUser(id, first, "Lookup");
        // Both numbers are installed for one user on the same Geneva account.
        assertEquals(1, ca.createOrUpdateMsisdnProfile(profileXml(first, "POST-PAY", "ACTIVE", "INSTALL", id, ga)));
        assertEquals(1, ca.createOrUpdateMsisdnProfile(profileXml(second, "POST-PAY", "ACTIVE", "INSTALL", id, ga)));

        assertEquals(id, ca.searchByMsisdn(intl(second)));
        assertNull(ca.searchByMsisdn(intl(nat())));
        // A lookup by user lists both numbers in international form; an unknown user gives an
        // empty collection.
        List<String> mine = new ArrayList<String>(ca.searchForMsisdn(id, DOMAIN));
        assertTrue(mine.contains(intl(first)) && mine.contains(intl(second)));
        assertTrue(ca.searchForMsisdn(unique(), DOMAIN).isEmpty());

        CompanionMsisdn cm = ContainerSupport.home("CompanionMsisdnRemoteHome", CompanionMsisdnHome.class).create();
        // A lookup by Geneva account gives exactly the two numbers, since the account id is new in
        // this test; an unknown account gives an empty collection.
        List<String> onAccount = new ArrayList<String>(cm.searchForMsisdn(ga));
        assertEquals(2, onAccount.size());
        assertTrue(onAccount.contains(intl(first)) && onAccount.contains(intl(second)));
        assertTrue(cm.searchForMsisdn("GA" + unique()).isEmpty());
    }
}
