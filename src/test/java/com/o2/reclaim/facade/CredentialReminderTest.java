/*
 * Exercises the credential reminder bean through its remote home on fresh customers built with
 * local entity homes. It covers lookups by number, username and name, question strength and lock
 * counting, account and card proofs, and write-backs. Roles, Geneva accounts and identity links
 * are created directly through local homes. Card and bank numbers, and service faults, are
 * registered with Custom_ManageCustomerDetailsPortType_Stub before the bean is asked about them.
 * Several checks depend on earlier calls in the same test: getUserByMSISDNAndUsername with false
 * gives the account an identity that later username calls use, and wrong answers build up in a
 * reclaim count keyed by user id.
 */
package com.o2.reclaim.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.identity.ejb.entity.IdentityLinkLocalHome;
import com.o2.identity.ejb.entity.IdentityLocalHome;
import com.o2.identity.vo.IdentityVO;
import com.o2.manage.customer.details.ws.Custom_ManageCustomerDetailsPortType_Stub;
import com.o2.orange.to.MsisdnTO;
import com.o2.reclaim.ejb.entity.ReclaimCountLocalHome;
import com.o2.reclaim.exception.CredentialReminderException;
import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.ejb.entity.CustomerRoleLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.RoleVO;
import com.o2.registration.phase3.ejb.entity.GenevaAccountLocalHome;
import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;

/** The credential reminder jobs, called through the CredentialReminder remote home. */
public class CredentialReminderTest {

    /** Seed questions of schema.sql. */
    private static final String STRONG = "What was the name of your first school?";
    /**
     * A listed question that the tests show to be valid but not strong; one wrong answer to it
     * locks the account.
     */
    private static final String WEAK = "What is your favourite colour?";
    private static final String DOMAIN = "o2.co.uk";
    private static final Random RANDOM = new Random();

    private static CredentialReminder bean() throws Exception {
        return ContainerSupport.home("CredentialReminderRemoteHome", CredentialReminderHome.class).create();
    }

    private static String newMsisdn() {
        // "4477" and eight zero-padded random digits: nextInt giving 42 yields "447700000042".
        return String.format("4477%08d", RANDOM.nextInt(100000000));
    }

    /**
     * Drops the "44" and puts "0" in front: "447700000042" becomes "07700000042", the form the
     * bean's number lookups are given.
     */
    private static String national(String intl) {
        return "0" + intl.substring(2);
    }

    /**
     * The id is the prefix plus nanoTime in base 36, so customers made with the same prefix get
     * different ids; the returned VO is the created entity's, including its customer number.
     */
    private static CustomerVO customer(String prefix, String msisdn, String forename, String lastname,
            String password, String question, String answer) throws Exception {
        CustomerVO vo = new CustomerVO();
        vo.setId(prefix + Long.toString(System.nanoTime(), 36));
        vo.setDomain(DOMAIN);
        vo.setForename(forename);
        vo.setLastname(lastname);
        vo.setPassword(password);
        vo.setMsisdn(msisdn);
        vo.setSecurityQuestion(question);
        vo.setSecurityAnswer(answer);
        return customers().create(vo).getCustomerVO();
    }

    private static CustomerLocalHome customers() throws Exception {
        return ContainerSupport.home("CustomerLocalHome", CustomerLocalHome.class);
    }

    /**
     * Re-reads the stored row by customer number, so assertions see what the bean wrote rather
     * than the VO the test edited.
     */
    private static CustomerVO read(CustomerVO c) throws Exception {
        return customers().findByPrimaryKey(c.getCustomerNumber()).getCustomerVO();
    }

    /**
     * A role of type C in which the customer is also its own company customer number.
     */
    private static void makeChooser(CustomerVO c) throws Exception {
        RoleVO role = new RoleVO();
        role.setCustomerNum(c.getCustomerNumber());
        role.setCompanyCustomerNum(c.getCustomerNumber());
        role.setRoleType("C");
        ContainerSupport.home("CustomerRoleLocalHome", CustomerRoleLocalHome.class).create(role);
    }

    /** A chooser holding one Geneva account; returns the account number. */
    private static String genevaAccount(CustomerVO c) throws Exception {
        makeChooser(c);
        GenevaAccountVO account = new GenevaAccountVO();
        account.setCustNum(c.getCustomerNumber());
        // "GA" plus nanoTime in base 36, so each call makes a new account number; the id is set
        // before create and returned as set.
        account.setGenevaAccountId("GA" + Long.toString(System.nanoTime(), 36));
        ContainerSupport.home("GenevaAccountLocalHome", GenevaAccountLocalHome.class).create(account);
        return account.getGenevaAccountId();
    }

    /** What a caller sends as card or bank proof: the MD5 hash of the number's last four digits. */
    private static String lastFourHash(String number) throws Exception {
        // The last four characters are parsed as a number, and its big-endian two's-complement
        // bytes are hashed; "2345" is 0x0929, so the bytes are 09 29. The digest is read as a
        // signed BigInteger, so the decimal text can start with a minus sign.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(new BigInteger(number.substring(number.length() - 4)).toByteArray());
        return new BigInteger(md5.digest()).toString();
    }

    @Test
    public void resolvesTheAccountForALoginAndGivesItAnIdentity() throws Exception {
        // Both accounts share one number, so the username is what picks between them.
        CredentialReminder cr = bean();
        String msisdn = newMsisdn();
        CustomerVO a = customer("cra", msisdn, "Ada", "Lovelace", "secret1", STRONG, "Hillside");
        CustomerVO b = customer("crb", msisdn, "Bob", "Smith", "secret2", STRONG, "Oak");

        // linking: the account comes back without an identity being made
        assertEquals(a.getCustomerNumber(), cr.getUserByMSISDNAndUsername(national(msisdn), a.getId(), true).getCustomerNumber());
        assertNull(cr.getIdentityByUsername(a.getId()));

        assertEquals(a.getCustomerNumber(), cr.getUserByMSISDNAndUsername(national(msisdn), a.getId(), false).getCustomerNumber());
        // The false flag creates the identity: its username is the account id and its primary
        // account is a.
        IdentityVO identity = cr.getIdentityByUsername(a.getId());
        assertEquals(a.getId(), identity.getUsername());
        assertEquals(a.getCustomerNumber(), identity.getPrimary().getCustomerNumber());
        // now through the identity
        assertEquals(a.getCustomerNumber(), cr.getUserByUsernameAndDomain(a.getId(), DOMAIN, false).getCustomerNumber());

        // An unknown username under a known number, and a known username in another domain, both
        // give null rather than an exception.
        assertNull(cr.getUserByMSISDNAndUsername(national(msisdn), "nosuch" + a.getId(), false));
        assertNull(cr.getUserByUsernameAndDomain(b.getId(), "nowhere.example", false));
        // With the true flag b is found, and, as with a earlier, no identity is made for it.
        assertEquals(b.getCustomerNumber(), cr.getUserByUsernameAndDomain(b.getId(), DOMAIN, true).getCustomerNumber());
        assertNull(cr.getIdentityByUsername(b.getId()));
    }

    @Test
    public void listsTheUsernamesOfAnMsisdnChooserFirst() throws Exception {
        CredentialReminder cr = bean();
        String msisdn = newMsisdn();
        // a and b share name and password, c has its own; only a is made a chooser.
        CustomerVO a = customer("cra", msisdn, "Ada", "Lovelace", "secret1", STRONG, "Hillside");
        CustomerVO b = customer("crb", msisdn, "Ada", "Lovelace", "secret1", STRONG, "Oak");
        CustomerVO c = customer("crc", msisdn, "Bob", "Smith", "other22", STRONG, "Elm");
        makeChooser(a);

        // The list is compared in order, a (the chooser) before b; c's different password leaves
        // it out, and a wrong password gives an empty list.
        assertEquals(Arrays.asList(a.getId(), b.getId()), cr.getUsersForMSISDNAndPassword(national(msisdn), "secret1"));
        assertTrue(cr.getUsersForMSISDNAndPassword(national(msisdn), "wrongpw").isEmpty());
        // Name matching ignores case: a lower-case forename and an upper-case last name still find
        // a and b.
        assertEquals(Arrays.asList(a.getId(), b.getId()), cr.getUsersForMSISDNAndFullName(national(msisdn), "ada", "LOVELACE"));
        // Compared as sets, so all three usernames must be there but their order is not checked.
        assertEquals(new HashSet(Arrays.asList(a.getId(), b.getId(), c.getId())),
                new HashSet(cr.getUsernamesForMsisdn(national(msisdn))));
        assertEquals(3, cr.getMsisdnCount(new MsisdnTO(national(msisdn))));
        // A newly drawn number gives a count of 0.
        assertEquals(0, cr.getMsisdnCount(new MsisdnTO(national(newMsisdn()))));
    }

    @Test
    public void identityReachedThroughTwoAccountsIsListedOnce() throws Exception {
        CredentialReminder cr = bean();
        String msisdn = newMsisdn();
        CustomerVO a = customer("cra", msisdn, "Ada", "Lovelace", "secret1", STRONG, "Hillside");
        CustomerVO e = customer("cre", msisdn, "Eve", "Lovelace", "secret1", STRONG, "Hillside");
        // Gives a an identity, then links e's account to that same identity under the label
        // "second".
        cr.getUserByMSISDNAndUsername(national(msisdn), a.getId(), false);
        ContainerSupport.home("IdentityLinkLocalHome", IdentityLinkLocalHome.class).create(
                ContainerSupport.home("IdentityLocalHome", IdentityLocalHome.class).findByUsername(a.getId()),
                customers().findByPrimaryKey(e.getCustomerNumber()), "second");

        // Both accounts hold the number, yet a single username comes back: the identity's, which
        // equals a's id, so e's own id is not listed.
        assertEquals(Arrays.asList(a.getId()), cr.getUsernamesForMsisdn(national(msisdn)));
    }

    @Test
    public void tellsStrongAndValidQuestions() throws Exception {
        CredentialReminder cr = bean();
        // Strength and validity are judged on the question text alone; the unlisted question is
        // not valid.
        assertTrue(cr.isSecQuestionStrong(STRONG));
        assertFalse(cr.isSecQuestionStrong(WEAK));
        assertTrue(cr.isSecQuestionValid(WEAK));
        assertFalse(cr.isSecQuestionValid("My own question?"));

        CustomerVO answered = customer("crq", newMsisdn(), "Ada", "Lovelace", "secret1", STRONG, "Hillside");
        CustomerVO unanswered = customer("crq", newMsisdn(), "Ada", "Lovelace", "secret1", WEAK, "");
        // For a customer an answer is needed too: the weak question with an empty answer fails
        // both checks.
        assertTrue(cr.isSecQuestionStrong(answered));
        assertTrue(cr.isSecQuestionValid(answered));
        assertFalse(cr.isSecQuestionStrong(unanswered));
        assertFalse(cr.isSecQuestionValid(unanswered));
    }

    @Test
    public void strongQuestionAllowsThreeWrongAnswersThenLocks() throws Exception {
        CredentialReminder cr = bean();
        CustomerVO a = customer("cra", newMsisdn(), "Ada", "Lovelace", "secret1", STRONG, "Hillside");

        assertFalse(cr.isUserLocked(a.getId(), a));
        // Matching ignores case and surrounding spaces, so " hillSIDE " gives 0; each wrong answer
        // returns the running count of wrong tries.
        assertEquals(0, cr.checkSecQuestion(a, " hillSIDE "));
        assertEquals(1, cr.checkSecQuestion(a, "Meadow"));
        assertEquals(2, cr.checkSecQuestion(a, "Meadow"));
        assertFalse(cr.isUserLocked(a.getId(), a));
        // The third wrong answer brings the count to 3 and locks the account.
        assertEquals(3, cr.checkSecQuestion(a, "Meadow"));
        assertTrue(cr.isUserLocked(a.getId(), a));
        // While the account is locked, both the right answer and a blank one return -1.
        assertEquals(-1, cr.checkSecQuestion(a, "Hillside"));
        assertEquals(-1, cr.checkSecQuestion(a, "  "));

        // a lock older than a day has run out, so the right answer is taken
        ContainerSupport.home("ReclaimCountLocalHome", ReclaimCountLocalHome.class).findByPrimaryKey(a.getId())
                .setModifyDate(new Date(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L));
        // The modify date was set 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms back, two days, so the
        // right answer counts as a success again.
        assertEquals(0, cr.checkSecQuestion(a, "Hillside"));
    }

    @Test
    public void weakQuestionLocksAfterOneWrongAnswerAndUnlistedQuestionIsLocked() throws Exception {
        CredentialReminder cr = bean();
        CustomerVO b = customer("crb", newMsisdn(), "Ada", "Lovelace", "secret1", WEAK, "Blue");
        CustomerVO c = customer("crc", newMsisdn(), "Ada", "Lovelace", "secret1", "My own question?", "x");

        assertFalse(cr.isUserLocked(b.getId(), b));
        // A weak question returns 1 on the first wrong answer and locks at once.
        assertEquals(1, cr.checkSecQuestion(b, "Red"));
        assertTrue(cr.isUserLocked(b.getId(), b));
        // Once locked, even the right answer does not give 0.
        assertTrue(cr.checkSecQuestion(b, "Blue") != 0);
        // A question outside the listed ones leaves the account locked before any answer is tried.
        assertTrue(cr.isUserLocked(c.getId(), c));
    }

    @Test
    public void accountNumberProofForGenevaChoosers() throws Exception {
        CredentialReminder cr = bean();
        CustomerVO d = customer("crd", newMsisdn(), "Dan", "Brown", "secret9", STRONG, "Oak");
        // genevaAccount() makes d a chooser holding one account; plain has neither, so account
        // number proof is not offered to it.
        String accountNumber = genevaAccount(d);
        CustomerVO plain = customer("crp", newMsisdn(), "Pat", "Jones", "secret9", STRONG, "Oak");

        assertTrue(cr.isGenevaAccHolder(d));
        assertTrue(cr.isAccNoAllowed(d));
        assertFalse(cr.isGenevaAccHolder(plain));
        assertFalse(cr.isAccNoAllowed(plain));
        // A wrong account number returns 1 and the right one 0; a customer with no Geneva account
        // gets -1 even with a real number.
        assertEquals(1, cr.checkAccNo(d, "GA-wrong"));
        assertEquals(0, cr.checkAccNo(d, accountNumber));
        assertEquals(-1, cr.checkAccNo(plain, accountNumber));
    }

    @Test
    public void cardOrBankNumberProofAgainstManageCustomerDetails() throws Exception {
        CredentialReminder cr = bean();
        CustomerVO d = customer("crd", newMsisdn(), "Dan", "Brown", "secret9", STRONG, "Oak");
        String accountNumber = genevaAccount(d);
        // Registers a card number and a bank number against d's account; the proof for either
        // one's last four digits is accepted.
        Custom_ManageCustomerDetailsPortType_Stub.putAccount(accountNumber, "4929000011112345", "40308876543210");
        CustomerVO plain = customer("crp", newMsisdn(), "Pat", "Jones", "secret9", STRONG, "Oak");

        assertEquals(0, cr.checkCardNo(d, lastFourHash("4929000011112345")));
        assertEquals(0, cr.checkCardNo(d, lastFourHash("40308876543210")));
        // Wrong last four digits give 1; a customer with no account, or a null proof, gives -1.
        assertEquals(1, cr.checkCardNo(d, lastFourHash("9999")));
        assertEquals(-1, cr.checkCardNo(plain, lastFourHash("4929000011112345")));
        assertEquals(-1, cr.checkCardNo(d, null));
    }

    @Test
    public void cardProofFaultsOfTheServiceAreThrownAndAnUnknownAccountCountsATry() throws Exception {
        CredentialReminder cr = bean();
        CustomerVO d = customer("crd", newMsisdn(), "Dan", "Brown", "secret9", STRONG, "Oak");
        String accountNumber = genevaAccount(d);

        // A service fault is not treated as a wrong answer: it is thrown as
        // CredentialReminderException, and the message names the fault kind and carries an error
        // code.
        Custom_ManageCustomerDetailsPortType_Stub.putFault(accountNumber, "BACKEND_DOWN");
        try {
            cr.checkCardNo(d, lastFourHash("1234"));
            fail("SOA fault not reported");
        } catch (CredentialReminderException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith(" PFBSOAALARM SOA fault"));
            assertTrue(expected.getMessage(), expected.getMessage().contains("CR-1004"));
        }
        // ACCOUNT_NOT_FOUND is reported as a system fault with a code of its own.
        Custom_ManageCustomerDetailsPortType_Stub.putFault(accountNumber, Custom_ManageCustomerDetailsPortType_Stub.ACCOUNT_NOT_FOUND);
        try {
            cr.checkCardNo(d, lastFourHash("1234"));
            fail("unknown account not reported");
        } catch (CredentialReminderException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith(" PFBSOAALARM system fault"));
            assertTrue(expected.getMessage(), expected.getMessage().contains("CR-1015"));
        }
        // With the account known again, a wrong proof returns 2: besides this try, one of the two
        // failed checks above was counted.
        Custom_ManageCustomerDetailsPortType_Stub.putAccount(accountNumber, "4929000011111234", null);
        assertEquals(2, cr.checkCardNo(d, lastFourHash("9999")));
    }

    @Test
    public void writesBackToTheAccountsAndTheirIdentity() throws Exception {
        CredentialReminder cr = bean();
        String msisdn = newMsisdn();
        // a starts with the weak question, so the strong question written later can be told apart
        // from the original.
        CustomerVO a = customer("cra", msisdn, "Ada", "Lovelace", "secret1", WEAK, "Blue");
        CustomerVO c = customer("crc", newMsisdn(), "Bob", "Smith", "other22", STRONG, "Elm");
        CustomerVO d = customer("crd", newMsisdn(), "Dan", "Brown", "secret9", STRONG, "Oak");
        String accountNumber = genevaAccount(d);
        // Gives a an identity, through which the username-based updates below reach it.
        cr.getUserByMSISDNAndUsername(national(msisdn), a.getId(), false);

        // Each update starts from a fresh read of the stored row, so the final read shows all
        // three changes together.
        CustomerVO cv = read(c);
        cv.setMsisdnValid("Yes");
        assertTrue(cr.updateMsisdnValid(cv));
        cv = read(c);
        cv.setPassword("newpass1");
        assertTrue(cr.updatePassword(cv));
        cv = read(c);
        cv.setLastname("Smythe");
        assertTrue(cr.updateUser(cv));
        cv = read(c);
        assertEquals("Yes", cv.getMsisdnValid());
        assertEquals("newpass1", cv.getPassword());
        assertEquals("Smythe", cv.getLastname());

        // Marking account number usage sets attribute15 to "CR-AccountNumberUsed". After that,
        // account number proof is no longer allowed, and even the right number returns -1.
        assertTrue(cr.updateAccountNumberUsage(read(d)));
        assertEquals("CR-AccountNumberUsed", read(d).getAttribute15());
        assertFalse(cr.isAccNoAllowed(read(d)));
        assertEquals(-1, cr.checkAccNo(read(d), accountNumber));

        // by the username of an identity: every linked account is written
        CustomerVO details = new CustomerVO();
        details.setSecurityQuestion(STRONG);
        details.setSecurityAnswer("Hillside");
        assertTrue(cr.updateSecurityDetails(a.getId(), details));
        assertTrue(cr.updatePassword(a.getId(), "brandnew2"));
        assertTrue(cr.updateMsisdnValid(a.getId(), read(a)));
        assertTrue(cr.updateAccountNumberUsage(a.getId()));
        CustomerVO av = read(a);
        assertEquals(STRONG, av.getSecurityQuestion());
        assertEquals("Hillside", av.getSecurityAnswer());
        assertEquals("brandnew2", av.getPassword());
        assertEquals("Yes", av.getMsisdnValid());
        assertEquals("CR-AccountNumberUsed", av.getAttribute15());

        // For an unknown username each of these returns false rather than throwing.
        assertFalse(cr.updateSecurityDetails("nosuch" + a.getId(), details));
        assertFalse(cr.updateAccountNumberUsage("nosuch" + a.getId()));
        assertFalse(cr.updateMsisdnValid("nosuch" + a.getId(), read(a)));
    }
}
