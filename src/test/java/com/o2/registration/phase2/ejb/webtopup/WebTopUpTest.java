/*
 * Exercises the web top-up bean through its remote home. Customers are made with security code
 * 4321, a card and an address, and some are registered for web and USSD top-up. reload re-reads a
 * customer by number so each step sees the stored state, and audits reads that customer's audit
 * rows from yesterday to tomorrow. The tests cover security-code counting and locking, card-detail
 * lookup and its error codes, top-ups that depend on CPIConnectionBean's accepting flag, the audit
 * trail of register, update and de-register, eligibility by tariff, and account locking.
 */
package com.o2.registration.phase2.ejb.webtopup;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.registration.phase2.ejb.entity.CustomerHome;
import com.o2.registration.phase2.ejb.valueobjects.CpiVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.TopUpAuditVO;
import com.o2.registration.util.LogInfo;

import standin.wmqi.PhoneSpidService;

/**
 * Web top-up through WebTopUpRemoteHome, with customers made through CustomerRemoteHome,
 * the SPID stand-in for phone data and the card-payment stand-in for CPI.
 */
public class WebTopUpTest {

    private static synchronized String unique() {
        return ContainerSupport.uniqueDigits();
    }

    /** A unique international MSISDN, 4477 followed by eight digits. */
    private static String msisdn() {
        return "4477" + unique().substring(1);
    }

    private static WebTopUpRemote wtu() throws Exception {
        return ContainerSupport.home("WebTopUpRemoteHome", WebTopUpRemoteHome.class).create();
    }

    private static CustomerHome customers() throws Exception {
        return ContainerSupport.home("CustomerRemoteHome", CustomerHome.class);
    }

    /** A customer with security code 4321 and a card ending 1234. */
    private static CustomerVO newCustomer(String msisdn) throws Exception {
        CustomerVO c = new CustomerVO();
        c.setId("wtu" + unique());
        c.setDomain("o2.co.uk");
        c.setMsisdn(msisdn);
        c.setForename("Ann");
        c.setLastname("Smith");
        c.setPassword("pass1234");
        c.setLevel2Password("4321");
        c.setPostcode("S20 4SG");
        c.setHouseNumber("12A");
        c.setAddressLine1("5 High Street");
        c.setCreditCardNo("4111111111111234");
        c.setExpiryDate("12/30");
        c.setCardType("VISA");
        // The VO is taken from the created entity, so it carries the customer number that reload
        // and the audit lookups need.
        return customers().create(c).getCustomerVO();
    }

    private static CustomerVO reload(CustomerVO c) throws Exception {
        // Each check reads the stored row again, because the bean changes fields such as the PIN
        // fail count and success flag that the local VO does not see.
        return customers().findByPrimaryKey(c.getCustomerNumber()).getCustomerVO();
    }

    /** The customer registered for web and USSD top-up. */
    private static CustomerVO registered(String msisdn) throws Exception {
        CustomerVO c = newCustomer(msisdn);
        c.setWebTopUp("Y");
        c.setUssdTopUp("Y");
        c.setTopUpAmt(Float.valueOf(15f));
        // Registration with both flags set to Y and an amount of 15 writes the first audit row,
        // REGI.
        wtu().register(c, new LogInfo("WebTopUpTest", "agent1"));
        return reload(c);
    }

    /** "ACTION notes topUpTransactionId" of each audit row of the customer, oldest first. */
    private static List<String> audits(CustomerVO c) throws Exception {
        // One day in milliseconds. The window from now minus a day to now plus a day, taken as
        // java.sql.Date, covers every row written today.
        long day = 86400000L;
        Collection rows = wtu().getTopUpAudit(new java.sql.Date(System.currentTimeMillis() - day),
                new java.sql.Date(System.currentTimeMillis() + day), c.getCustomerNumber());
        List<String> result = new ArrayList<String>();
        for (Object o : rows) {
            TopUpAuditVO a = (TopUpAuditVO) o;
            // Every row must belong to the customer's own MSISDN.
            assertEquals(c.getMsisdn(), a.getMsisdn());
            // A null note or transaction id prints as "null", which the expected strings rely on.
            result.add(a.getAction() + " " + a.getNotes() + " " + a.getTopUpTransactionId());
        }
        return result;
    }

    @Test
    public void securityCodeCountsWrongAttemptsLocksAtPinAttemptAndResets() throws Exception {
        WebTopUpRemote w = wtu();
        CustomerVO c = newCustomer(msisdn());
        // The results seen here are 1 for a wrong code, 0 for the right one and 2 for a locked
        // account. A right code resets the fail count to 0.
        assertEquals(1, w.validateSecurityCode(reload(c), "0000"));
        assertEquals(Integer.valueOf(1), reload(c).getPinFailCount());
        assertEquals(0, w.validateSecurityCode(reload(c), "4321"));
        assertEquals(Integer.valueOf(0), reload(c).getPinFailCount());
        // Three wrong codes in a row reach the limit, so the right code is refused afterwards.
        for (int i = 0; i < 3; i++) { // PINATTEMPT is 3
            assertEquals(1, w.validateSecurityCode(reload(c), "1111"));
        }
        assertEquals("locked, even with the right code", 2, w.validateSecurityCode(reload(c), "4321"));
        // Resetting clears the count and unlocks, so the right code is accepted again.
        w.resetSecurityCode(reload(c));
        assertEquals(Integer.valueOf(0), reload(c).getPinFailCount());
        assertEquals(0, w.validateSecurityCode(reload(c), "4321"));
    }

    @Test
    public void cardDetailsNeedTheRightCodeAndAUssdRegistration() throws Exception {
        WebTopUpRemote w = wtu();
        String m = msisdn();
        // Card details are only given for a registered MSISDN; an unregistered one gets "004".
        CustomerVO c = registered(m);

        CpiVO ok = w.getUserCpiDetails(m, "4321", "TX1");
        assertNull(ok.getWtuErrorCode());
        assertEquals("TX1", ok.getTpUpTransactionId());
        // The digits of "S20 4SG" are 2, 0 and 4, which gives "204".
        assertEquals("the postcode's digits", "204", ok.getPostcodeNum());
        // "12A" gives 1 and 2, and "5 High Street" gives 5, so the result is "125".
        assertEquals("house number and address line digits", "125", ok.getAddressNum());
        assertEquals("4111111111111234", ok.getCreditCardNo());

        // A wrong code gives "001" and no card number.
        CpiVO wrong = w.getUserCpiDetails(m, "9999", "TX2");
        assertEquals("001", wrong.getWtuErrorCode());
        assertNull(wrong.getCreditCardNo());
        assertEquals("004", w.getUserCpiDetails(msisdn(), "4321", "TX3").getWtuErrorCode());

        // Row 0 is the REGI row from registration, so the two CPIR rows follow it. The successful
        // lookup has a null note, the failed one "Invalid security code", and each carries its
        // transaction id.
        List<String> a = audits(c);
        assertEquals("CPIR null TX1", a.get(1));
        assertEquals("CPIR Invalid security code TX2", a.get(2));
    }

    @Test
    public void topUpIsDeclinedUnlessTheCardServiceAccepts() throws Exception {
        WebTopUpRemote w = wtu();
        CustomerVO c = newCustomer(msisdn());
        // CPIConnectionBean does not accept by default, so the ping fails and the top-up is
        // declined with "003", no transaction id and no success flag stored.
        assertFalse(w.pingCPI());
        CpiVO declined = w.requestTopUp(reload(c), "4321", 10f);
        assertEquals("003", declined.getWtuErrorCode());
        assertNull(declined.getTpUpTransactionId());
        assertNull(reload(c).getWtuSuccess());

        // The accepting flag is static, so it is cleared in finally for other tests.
        CPIConnectionBean.setAccepting(true);
        try {
            assertTrue(w.pingCPI());
            CpiVO paid = w.requestTopUp(reload(c), "4321", 10f);
            assertNull(paid.getWtuErrorCode());
            // Each accepted payment is recorded under the top-up's transaction id.
            assertTrue(CPIConnectionBean.getPayments().contains(paid.getTpUpTransactionId()));
            CustomerVO after = reload(c);
            assertEquals("Y", after.getWtuSuccess());
            assertEquals("Y", after.getUssdTopUp());
            List<String> a = audits(c);
            // Four rows: a request and a failure from the declined attempt, then a request and a
            // success carrying the payment's transaction id.
            assertEquals(4, a.size());
            assertEquals("TURQ null null", a.get(0));
            assertTrue(a.get(1), a.get(1).startsWith("TUFL Card payment service unavailable"));
            assertEquals("TURQ null null", a.get(2));
            assertEquals("TUOK null " + paid.getTpUpTransactionId(), a.get(3));
        } finally {
            CPIConnectionBean.setAccepting(false);
        }
    }

    @Test
    public void registerUpdateAndDeRegisterAreStoredAndAudited() throws Exception {
        WebTopUpRemote w = wtu();
        CustomerVO c = newCustomer(msisdn());
        assertFalse(w.isRegisteredWTU(c));
        assertFalse(w.isTopUpEnabled(c));
        // The flags are changed only on the local VO, and the bean is asked about that VO.
        c.setWebTopUp("N");
        c.setUssdTopUp("N");
        assertFalse("N on both flags is not registered", w.isTopUpEnabled(c));

        CustomerVO r = registered(c.getMsisdn());
        assertTrue(w.isRegisteredWTU(r));
        assertEquals(Float.valueOf(15f), r.getTopUpAmt());
        r.setTopUpAmt(Float.valueOf(20f));
        // The update is stored, and its note becomes the UPDT row's note.
        w.update(r, new LogInfo("WebTopUpTest", "agent1"), "amount changed");
        assertEquals(Float.valueOf(20f), reload(r).getTopUpAmt());

        // After de-registering, the customer is no longer enabled, the card number is cleared and
        // the success flag is N.
        w.deRegister(r.getCustomerNumber(), true, "customer asked");
        CustomerVO d = reload(r);
        assertFalse(w.isTopUpEnabled(d));
        assertNull(d.getCreditCardNo());
        assertEquals("N", d.getWtuSuccess());
        List<String> a = audits(r);
        assertEquals("REGI null null", a.get(0));
        assertEquals("UPDT amount changed null", a.get(1));
        assertEquals("DREG customer asked null", a.get(2));
        // A range in the year 2000 lies before every row, so it returns none.
        assertTrue("none in an earlier range", w.getTopUpAudit(java.sql.Date.valueOf("2000-01-01"),
                java.sql.Date.valueOf("2000-12-31"), r.getCustomerNumber()).isEmpty());
    }

    @Test
    public void onlyAnUnregisteredO2PrepayPhoneCanRegister() throws Exception {
        WebTopUpRemote w = wtu();
        CustomerVO prepay = newCustomer(msisdn());
        CustomerVO postpay = newCustomer(msisdn());
        CustomerVO other = newCustomer(msisdn());
        // Only two of the three phones get a SPID and tariff; the third has none.
        PhoneSpidService.setPhone(prepay.getMsisdn(), "SP01", "O2 Prepay");
        PhoneSpidService.setPhone(postpay.getMsisdn(), "SP02", "postpay");

        assertEquals("Y", w.canRegForWTU(prepay.getId(), "o2.co.uk").getCanRegforWTU());
        assertEquals("N", w.canRegForWTU(postpay.getId(), "o2.co.uk").getCanRegforWTU());
        assertEquals("not an O2 phone", "N", w.canRegForWTU(other.getId(), "o2.co.uk").getCanRegforWTU());
        // An id with no customer is also answered "N" rather than an error.
        assertEquals("N", w.canRegForWTU("nobody" + unique(), "o2.co.uk").getCanRegforWTU());

        // Registering another customer on the prepay MSISDN makes the first customer ineligible.
        registered(prepay.getMsisdn());
        assertEquals("its MSISDN is now registered by another account", "N",
                w.canRegForWTU(prepay.getId(), "o2.co.uk").getCanRegforWTU());
    }

    @Test
    public void lockedAccountAnswersLocked() throws Exception {
        WebTopUpRemote w = wtu();
        String m = msisdn();
        CustomerVO c = registered(m);
        // After lockAccount, the right code is answered 2 and a card-detail lookup gets "002".
        w.lockAccount(c.getCustomerNumber());
        assertEquals(2, w.validateSecurityCode(reload(c), "4321"));
        assertEquals("002", w.getUserCpiDetails(m, "4321", "TX9").getWtuErrorCode());
    }
}
