/*
 * Sets up three customers with known side rows once, then checks what the remote parameterised
 * search returns for them. customer() creates each customer through the remote entity home. sql()
 * then writes the rows those customers need, and geneva() and accountOf() build that SQL, keying
 * each Geneva row by an id plus the run's suffix. Each test builds its criteria with criteria()
 * and runs them through search(), which opens a fresh session bean for every call. The class-level
 * fixture must finish first, because the tests tell the results apart by the customer numbers it
 * stores in static fields.
 */
package com.o2.orange.search.ejb.session;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.identity.vo.IdentityLinkVO;
import com.o2.orange.exception.search.ParameterisedSearchException;
import com.o2.orange.search.commands.SearchCriteria;
import com.o2.orange.search.commands.SearchMatchingCondition;
import com.o2.orange.search.commands.SearchOptions;
import com.o2.orange.search.commands.SearchOptionsMatch;
import com.o2.orange.search.commands.SearchOptionsNamespace;
import com.o2.orange.search.commands.SearchSortOrder;
import com.o2.orange.to.SearchResultsTO;
import com.o2.orange.to.MsisdnTO;
import com.o2.orange.to.SearchRoleTO;
import com.o2.registration.phase2.ejb.entity.CustomerHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

/**
 * Parameterised search through ParameterisedSearchRemoteHome and the PKG_CUSTOMER_SEARCH
 * stand-in. Customers are made through CustomerRemoteHome; their Geneva, broadband, role and
 * identity rows, which other systems fill, are written with JDBC.
 */
public class ParameterisedSearchTest {

    /**
     * One set of unique digits per class load, appended to the last name, user ids and Geneva ids,
     * so lookups by any of these are tied to rows this class wrote.
     */
    private static String suffix = ContainerSupport.uniqueDigits();
    private static String lastname = "Searchy" + suffix;
    /**
     * "4475" plus the suffix without its first digit; amy and ben both hold this number, cal holds
     * none.
     */
    private static String msisdn = "4475" + suffix.substring(1);
    /**
     * Set by customers() and compared against each result's customer number to tell the three
     * results apart.
     */
    private static Integer amy, ben, cal;

    /**
     * Gives the customer the id "ps" + forename + suffix and returns the customer number the
     * entity assigned; a null number leaves the customer with no MSISDN.
     */
    private static Integer customer(String forename, String last, String number) throws Exception {
        CustomerVO c = new CustomerVO();
        c.setId("ps" + forename + suffix);
        c.setDomain("o2.co.uk");
        c.setForename(forename);
        c.setLastname(last);
        c.setMsisdn(number);
        c.setPassword("pass1234");
        return ContainerSupport.home("CustomerRemoteHome", CustomerHome.class).create(c).getCustomerVO().getCustomerNumber();
    }

    /**
     * Runs the statements in the given order on one statement object, and the order matters: an
     * accountOf() subselect only finds Geneva rows inserted earlier in the same call. A failing
     * statement throws and the rest are not run, while try-with-resources still closes the
     * statement and the connection.
     */
    private static void sql(String... statements) throws Exception {
        DataSource ds = (DataSource) new InitialContext().lookup("jdbc.o2DB");
        try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }

    /**
     * ACCOUNTID comes from the sequence, so a row inserted later gets a higher id; with a suffix
     * of 123, geneva(ben, "GB") stores GENEVAACCOUNTID 'GB123'.
     */
    private static String geneva(Integer custnum, String id) {
        return "insert into GENEVAACCOUNT (ACCOUNTID, CUSTNUM, GENEVAACCOUNTID, ACCOUNTTYPE)"
                + " values (ACCOUNTID_SEQ.NEXTVAL, " + custnum + ", '" + id + suffix + "', 'C')";
    }

    /**
     * A scalar subquery placed inside VALUES, so the Geneva id must match exactly one row; each id
     * used here is inserted only once.
     */
    private static String accountOf(String id) {
        return "(select ACCOUNTID from GENEVAACCOUNT where GENEVAACCOUNTID = '" + id + suffix + "')";
    }

    /**
     * Amy, Ben and Cal: modified 2024, 2022, 2023; Geneva accounts Ben 1, Amy 1 (added later, so a
     * higher id), Cal 2; broadband Ben then Amy, Cal none; roles Amy C with her account, Ben C with
     * no account, Cal U.
     */
    @BeforeClass
    public static void customers() throws Exception {
        amy = customer("Amy", lastname, msisdn);
        ben = customer("Ben", lastname, msisdn);
        cal = customer("Cal", lastname, null);
        // The modify dates make amy's row the newest, cal's the next and ben's the oldest. The
        // Geneva rows go in ben before amy, and cal gets two. The role inserts come last because
        // two of them look up their account with accountOf(). Ben's role has a NULL account and
        // cal's points at GC1.
        sql("update CUSTOMER set MODIFYDATE = TIMESTAMP '2024-03-01 09:00:00' where CUSTNUM = " + amy,
            "update CUSTOMER set MODIFYDATE = TIMESTAMP '2022-01-01 09:00:00' where CUSTNUM = " + ben,
            "update CUSTOMER set MODIFYDATE = TIMESTAMP '2023-01-01 09:00:00' where CUSTNUM = " + cal,
            geneva(ben, "GB"), geneva(amy, "GA"), geneva(cal, "GC1"), geneva(cal, "GC2"),
            "insert into BB_ACCOUNT_DETAILS (BROADBANDACCOUNTID, CUSTNUM, ACCOUNTTYPEID, STATUS)"
                + " values (BB_ACCOUNT_DETAILS_SEQ.NEXTVAL, " + ben + ", 2, 'ACTIVE')",
            "insert into BB_ACCOUNT_DETAILS (BROADBANDACCOUNTID, CUSTNUM, ACCOUNTTYPEID, STATUS)"
                + " values (BB_ACCOUNT_DETAILS_SEQ.NEXTVAL, " + amy + ", 2, 'ACTIVE')",
            "insert into CUSTOMERROLE (CUSTOMERROLEID, ROLETYPE, CUSTNUM, ACCOUNTID)"
                + " values (CUSTOMERROLE_SEQ.NEXTVAL, 'C', " + amy + ", " + accountOf("GA") + ")",
            "insert into CUSTOMERROLE (CUSTOMERROLEID, ROLETYPE, CUSTNUM, ACCOUNTID)"
                + " values (CUSTOMERROLE_SEQ.NEXTVAL, 'C', " + ben + ", NULL)",
            "insert into CUSTOMERROLE (CUSTOMERROLEID, ROLETYPE, CUSTNUM, ACCOUNTID)"
                + " values (CUSTOMERROLE_SEQ.NEXTVAL, 'U', " + cal + ", " + accountOf("GC1") + ")");
    }

    /**
     * Every text field matches exactly; each test then fills in only the field it searches by.
     */
    private static SearchCriteria criteria() {
        SearchCriteria c = new SearchCriteria();
        c.setUsernameCondition(SearchMatchingCondition.EXACT);
        c.setForenameCondition(SearchMatchingCondition.EXACT);
        c.setLastnameCondition(SearchMatchingCondition.EXACT);
        c.setPostcodeCondition(SearchMatchingCondition.EXACT);
        return c;
    }

    /**
     * Asks for ALL_RESULTS in the given namespace; the raw TreeSet holds SearchResultsTO elements,
     * which the tests cast one by one.
     */
    private static TreeSet search(SearchCriteria criteria, SearchOptionsNamespace namespace) throws Exception {
        SearchOptions options = new SearchOptions();
        options.setSearchOptionsNamespace(namespace);
        options.setSearchOptionsMatch(SearchOptionsMatch.ALL_RESULTS);
        return ContainerSupport.home("ParameterisedSearchRemoteHome", ParameterisedSearchHome.class).create()
                .performSearch(criteria, options);
    }

    private static TreeSet byLastname() throws Exception {
        SearchCriteria c = criteria();
        c.setLastname(lastname);
        return search(c, SearchOptionsNamespace.PORTAL);
    }

    /**
     * Each fixture customer has a single role row, so the first element of the role set is its
     * only role.
     */
    private static SearchRoleTO role(SearchResultsTO result) {
        return (SearchRoleTO) result.getRoleSet().first();
    }

    @Test
    public void findsEachAccountWithItsDetails() throws Exception {
        TreeSet results = byLastname();
        // One result per fixture customer. Each result is sorted into its branch by customer
        // number, because the test does not rely on the set's order.
        assertEquals(3, results.size());
        for (Object o : results) {
            SearchResultsTO r = (SearchResultsTO) o;
            Integer custnum = ((CustomerVO) r.getCustomerSet().first()).getCustomerNumber();
            if (custnum.equals(ben)) {
                assertNull("a role with no account keeps none", role(r).getAccountId());
                assertEquals(1, r.getBroadbandSet().size());
            } else if (custnum.equals(cal)) {
                assertEquals(2, r.getGenevaSet().size());
                assertEquals("U", role(r).getRoleType());
            } else {
                assertEquals(amy, custnum);
                assertNotNull(role(r).getAccountId());
            }
        }
        // The national form of the shared number would start "075"; "070" followed by the same
        // trailing digits belongs to nobody, and the search answers with an empty set rather than
        // an exception.
        SearchCriteria unknown = criteria();
        unknown.setMsisdn(new MsisdnTO("070" + msisdn.substring(4)));
        assertTrue(search(unknown, SearchOptionsNamespace.PORTAL).isEmpty());
    }

    @Test
    public void identitySearchGroupsItsAccountsAndRejectsAnUnknownIdentity() throws Exception {
        String identity = "id" + suffix;
        // A last name other than the fixture's keeps these two customers out of byLastname(), so
        // its count of three holds whichever test runs first.
        Integer first = customer("Dee", "Other" + suffix, null);
        Integer second = customer("Eve", "Other" + suffix, null);
        sql("insert into USER_IDENTITY (IDENTITY_ID, USERNAME, DEFAULT_ACCOUNT, EMAIL_VALIDATED) values ('"
                + identity + "', 'dee" + suffix + "@example.com', " + first + ", 'Y')",
            // the second account's link is made first, so link ids run against customer numbers
            "insert into USER_IDENTITY_LINK (LINKID, LABEL, IDENTITY_ID, CUSTNUM) values (USER_IDENTITY_LINK_SEQ.NEXTVAL, 'Eve', '"
                + identity + "', " + second + ")",
            "insert into USER_IDENTITY_LINK (LINKID, LABEL, IDENTITY_ID, CUSTNUM) values (USER_IDENTITY_LINK_SEQ.NEXTVAL, 'Dee', '"
                + identity + "', " + first + ")");
        SearchCriteria c = criteria();
        c.setUsername("dee" + suffix + "@example.com");
        TreeSet results = search(c, SearchOptionsNamespace.IDENTITY);
        assertEquals(1, results.size());
        SearchResultsTO r = (SearchResultsTO) results.first();
        assertEquals(identity, r.getIdentity().getId());
        // The expected list [first, second] is in customer number order, the reverse of link id
        // order, so the link set is shown to follow customer number.
        List<Integer> linked = new ArrayList<Integer>();
        for (Object o : r.getIdentityLinkSet()) {
            linked.add(((IdentityLinkVO) o).getCustomer().getCustomerNumber());
        }
        assertEquals("links in customer number order", java.util.Arrays.asList(first, second), linked);

        c = criteria();
        // An unknown identity id fails with ParameterisedSearchException carrying
        // SEARCH_QUERY_INVALID_IDENTITY as its companion error code, unlike an unmatched number,
        // which gives an empty set.
        c.setIdentityId("no-such-" + identity);
        try {
            search(c, SearchOptionsNamespace.IDENTITY);
            fail("the identity does not exist");
        } catch (ParameterisedSearchException e) {
            assertEquals(Integer.valueOf(ParameterisedSearch.SEARCH_QUERY_INVALID_IDENTITY), e.getCompanionErrorCode());
        }
    }
}
