/*
 * Exercises MSISDN barring, unbarring and verification on the Registration bean from the
 * container's remote home. Each check looks at both the stored customer and what RegDServer
 * recorded. Static helpers make unique ids and MSISDNs, create stored customers (optionally also
 * at RegD through the harness), and poll for RegD effects that arrive later.
 * RegistrationPasswordTest imports these same helpers. Every test builds fresh numbers and ids, so
 * no two tests match each other's rows.
 */
package com.o2.registration.master;

import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.registration.model.BarredMsisdnVO;
import com.o2.registration.phase2.ejb.entity.BarredMsisdnHome;
import com.o2.registration.phase2.ejb.entity.CustomerHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.MSISDNIsBarredException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.exception.VerificationAttemptsExceededException;
import com.o2.registration.phase2.exception.VerificationCodeTriesExceededException;
import com.o2.registration.phase2.regd.RegDHarness;
import com.o2.registration.phase2.regd.RegDHarnessHome;
import com.o2.registration.util.LogInfo;

import standin.RegDServer;

/**
 * Registration: barring and unbarring an MSISDN, MSISDN verification and the checks, called
 * through the Registration remote home; what RegD was told is read from its stand-in.
 */
public class RegistrationMsisdnTest {

    static final String DOMAIN = "o2.co.uk";
    /**
     * Synchronized on the class, so calls from tests running in parallel are serialized. The
     * digits from ContainerSupport.uniqueDigits are used as suffixes for ids and agent names.
     */
    static synchronized String unique() {
        return ContainerSupport.uniqueDigits();
    }

    /**
     * Drops the first unique digit and puts "4477" in front. For example, digits "123456789" give
     * "447723456789".
     */
    static synchronized String msisdn() {
        return "4477" + ContainerSupport.uniqueDigits().substring(1);
    }

    /**
     * Each call creates a new Registration session bean, so helpers and tests each ask for their
     * own rather than sharing one.
     */
    static Registration reg() throws Exception {
        return ContainerSupport.home("RegistrationRemoteHome", RegistrationHome.class).create();
    }

    /** A stored customer; with inRegD it is also provisioned at RegD (CPDS) through the RegD harness. */
    static CustomerVO customer(String msisdn, String division, boolean inRegD) throws Exception {
        CustomerVO c = new CustomerVO();
        c.setId("jr" + unique());
        c.setDomain(DOMAIN);
        c.setPassword("Start123");
        c.setMsisdn(msisdn);
        c.setForename("Ann");
        c.setLastname("Tester");
        // Status "A" is the value barAndUnbarMsisdn expects back once the number is unbarred.
        c.setStatus("A");
        c.setAlternativeEmail(c.getId() + "@mail.test");
        c.setOwningBusinessDivision(division);
        // The customer row is created before any RegD step.
        ContainerSupport.home("CustomerRemoteHome", CustomerHome.class).create(c);
        if (inRegD) {
            // The harness must return 1, otherwise the calling test fails here rather than at a
            // later assertion.
            assertEquals(1, ContainerSupport.home("RegDHarnessRemoteHome", RegDHarnessHome.class).create()
                    .regdCreateUser(c.getId(), DOMAIN));
        }
        // Returns the customer as re-read through Registration, so it carries values never set on
        // the local c, such as the customer number that checks reads.
        return reg().getUser(c.getId(), DOMAIN);
    }

    /** Waits for the queued RegD work (RegDQueue and its message-driven bean) to show. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 100 ms for up to 15 seconds. The condition is re-checked after each sleep,
        // and the assertion fails only once the deadline has passed with the condition still
        // false.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out waiting for RegD", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    @Test
    public void barAndUnbarMsisdn() throws Exception {
        final String m = msisdn();
        CustomerVO c = customer(m, null, true);
        Registration reg = reg();
        String agent = "agent" + unique();
        // The barred record is stored through BarredMsisdnRemoteHome first, and barMsisdn is then
        // given the same value object, carrying reason "stolen" and this run's agent.
        BarredMsisdnVO bar = new BarredMsisdnVO(m, "stolen", agent, System.currentTimeMillis(), 0, null, "ST");
        ContainerSupport.home("BarredMsisdnRemoteHome", BarredMsisdnHome.class).create(bar);
        LogInfo log = new LogInfo("RegistrationMsisdnTest", agent);

        // A result of 0 comes with status "S" both in Registration and at RegD straight away. The
        // barred-number entry reaches RegD later, hence waitFor.
        assertEquals(0, reg.barMsisdn(log, bar));
        assertEquals("S", reg.getUser(c.getId(), DOMAIN).getStatus());
        assertEquals("S", RegDServer.getUser(c.getId()).getStatus());
        waitFor(() -> RegDServer.isMsisdnBarred(m));
        // The reason from the BarredMsisdnVO is kept at RegD under the attribute o2barreason.
        assertEquals("stolen", RegDServer.getBarredMsisdn(m).get("o2barreason"));
        assertEquals(agent, reg.findBarredMsisdn(m).getAgentId());
        // The agent name is unique to this run, so exactly one barred entry can be found for it.
        List found = reg.findBarredMsisdnsByAgent(agent);
        assertEquals(1, found.size());
        assertEquals(m, ((BarredMsisdnVO) found.get(0)).getMsisdn());
        // A freshly made MSISDN has no barred entry, so findBarredMsisdn gives null rather than
        // throwing.
        assertNull(reg.findBarredMsisdn(msisdn()));

        // Unbarring restores status "A" in both places at once, while the RegD barred entry
        // disappears only later.
        assertEquals(0, reg.unbarMsisdn(log, bar));
        assertEquals("A", reg.getUser(c.getId(), DOMAIN).getStatus());
        assertEquals("A", RegDServer.getUser(c.getId()).getStatus());
        waitFor(() -> !RegDServer.isMsisdnBarred(m));
    }

    @Test
    public void verifyMsisdnWithSentCode() throws Exception {
        String m = msisdn();
        CustomerVO c = customer(m, null, false);
        Registration reg = reg();
        // The generated number is accepted; the 11-digit string beginning 07 is rejected.
        assertTrue(reg.validMsisdn(m));
        assertFalse(reg.validMsisdn("07700900123"));

        // The code is six digits. After sending, it is read back from the last SMS RegDServer
        // recorded for the number.
        String code = reg.generateVerificationCode(m);
        assertTrue(code.matches("\\d{6}"));
        reg.sendVerificationCode(m, code);
        assertEquals(code, RegDServer.getLastSms(m).getVerificationCode());
        // Picks a wrong code that can never equal the real one: "111111" when the real code
        // happens to be "000000", otherwise "000000".
        assertFalse(reg.checkVerification(m, code.equals("000000") ? "111111" : "000000"));
        assertTrue(reg.checkVerification(m, code));
        // With one code generated, attempts remain. verificationLimitsAndMistakes shows this turns
        // false once three codes exist for the number.
        assertTrue(reg.hasRemainingVerificationAttempts(m));
        assertTrue(reg.getNewVerificationCode(c).matches("\\d{6}"));

        // updateMsisdnValidation stores the flag and also fills the validation date, which c never
        // had set.
        c.setMsisdnValid("Yes");
        reg.updateMsisdnValidation(c);
        CustomerVO stored = reg.getUser(c.getId(), DOMAIN);
        assertEquals("Yes", stored.getMsisdnValid());
        assertNotNull(stored.getMsisdnValidDate());

        // The shop customer starts with no MSISDN. autoValidateShopMsisdn both attaches the given
        // number and marks it valid.
        CustomerVO shop = customer(null, null, false);
        String shopMsisdn = msisdn();
        reg.autoValidateShopMsisdn(shopMsisdn, shop.getId(), DOMAIN);
        stored = reg.getUser(shop.getId(), DOMAIN);
        assertEquals(shopMsisdn, stored.getMsisdn());
        assertEquals("Yes", stored.getMsisdnValid());
    }

    @Test
    public void verificationLimitsAndMistakes() throws Exception {
        String m = msisdn();
        Registration reg = reg();
        String code = reg.generateVerificationCode(m);
        // Three wrong checks each return false. The fourth is refused with an exception even
        // though it carries the right code.
        for (int i = 0; i < 3; i++) {
            assertFalse(reg.checkVerification(m, "x" + code));
        }
        try {
            reg.checkVerification(m, code);
            fail("a fourth try in a day must be refused");
        } catch (VerificationAttemptsExceededException expected) {
        }
        // Two more codes make three for the day, so hasRemainingVerificationAttempts turns false
        // and a fourth generation throws.
        reg.generateVerificationCode(m);
        reg.generateVerificationCode(m);
        assertFalse(reg.hasRemainingVerificationAttempts(m));
        try {
            reg.generateVerificationCode(m);
            fail("a fourth code in a day must be refused");
        } catch (VerificationCodeTriesExceededException expected) {
        }
        // A number that never had a code generated gives a RegistrationException rather than
        // false.
        try {
            reg.checkVerification(msisdn(), "123456");
            fail("no code was sent to this MSISDN");
        } catch (RegistrationException expected) {
        }
        try {
            reg.autoValidateShopMsisdn(msisdn(), "nosuch" + unique(), DOMAIN);
            fail("unknown customer");
        } catch (RegistrationException expected) {
        }
    }

    @Test
    public void barredMsisdnIsNotValid() throws Exception {
        String m = msisdn();
        // validMsisdn reports a barred number by throwing MSISDNIsBarredException, not by
        // returning false.
        ContainerSupport.home("BarredMsisdnRemoteHome", BarredMsisdnHome.class)
                .create(new BarredMsisdnVO(m, "fraud", "agentx", 0, 0, null, "FR"));
        try {
            reg().validMsisdn(m);
            fail("a barred MSISDN is reported by MSISDNIsBarredException");
        } catch (MSISDNIsBarredException expected) {
        }
    }

    @Test
    public void checks() throws Exception {
        // Only the first customer gets an owning division, and isPostPayCustomer is true for it
        // and false for the other.
        CustomerVO online = customer(msisdn(), "O2UK", false);
        CustomerVO plain = customer(msisdn(), null, false);
        Registration reg = reg();
        assertEquals(1, reg.checkUnique(online.getMsisdn()));
        assertEquals(1, reg.checkUniqueByCustNum(online.getCustomerNumber().toString()));
        // 1 is returned for a known customer number and 8 for "987654321", which no customer here
        // holds; a non-numeric value throws.
        assertEquals(8, reg.checkUniqueByCustNum("987654321"));
        try {
            reg.checkUniqueByCustNum("abc");
            fail("not a customer number");
        } catch (RegistrationException expected) {
        }
        assertTrue(reg.isPostPayCustomer(online.getCustomerNumber().intValue()));
        assertFalse(reg.isPostPayCustomer(plain.getCustomerNumber().intValue()));
    }
}
