/*
 * Exercises MSISDN verification codes through the MsisdnFacade session bean: texting a requested
 * code, barring a number, the daily code limit, the attempt limit and expiry. Each test works on
 * its own generated number. Expiry is forced by back-dating the VERIFYMSISDN row over JDBC.
 */
package com.o2.orange.msisdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.orange.ProcessFlow;
import com.o2.orange.to.MsisdnTO;
import com.o2.registration.model.BarredMsisdnVO;
import com.o2.registration.phase2.ejb.entity.BarredMsisdnLocalHome;
import com.o2.registration.phase2.exception.MSISDNIsBarredException;
import com.o2.registration.phase2.exception.VerificationCodeExpiredException;
import com.o2.registration.phase2.exception.VerificationCodeTriesExceededException;

import standin.RegDServer;

/** MsisdnFacade through its remote home; limits from /SelfCare.properties (3 codes a day, expiry 0100). */
public class MsisdnFacadeTest {

    /**
     * Drops the first unique digit and adds a fixed prefix, giving each test its own number in
     * international form.
     */
    static MsisdnTO msisdn() {
        return new MsisdnTO("4478" + ContainerSupport.uniqueDigits().substring(1));
    }

    static MsisdnFacade bean() throws Exception {
        return ContainerSupport.home("MsisdnFacadeRemoteHome", MsisdnFacadeHome.class).create();
    }

    @Test
    public void aRequestedCodeIsTextedAndThenVerified() throws Exception {
        MsisdnFacade f = bean();
        // Builds the national form by replacing the first two characters of the international form
        // with 0. The SMS lookup below uses getIntl, so both forms must refer to the same number.
        MsisdnTO m = new MsisdnTO("0" + msisdn().getIntl().substring(2));
        assertFalse(f.isMsisdnBarred(m));

        // requestNewVerifyCode is the call the test then expects to have been texted.
        String code = f.requestNewVerifyCode(m, ProcessFlow.PASSWORD_RESET);

        RegDServer.Notice sms = null;
        // Polls up to 50 times at 100 ms intervals, because the SMS reaches RegDServer
        // asynchronously.
        for (int i = 0; i < 50 && (sms = RegDServer.getLastSms(m.getIntl())) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("SMS reached RegD through the queue", sms);
        assertTrue(sms.toString(), sms.toString().contains("o2verificationCode=" + code));
        assertFalse(f.verifyMsisdnCode(m, "x" + code, ProcessFlow.PASSWORD_RESET));
        assertTrue(f.verifyMsisdnCode(m, code, ProcessFlow.PASSWORD_RESET));
    }

    @Test
    public void aBarredNumberIsReportedAndRefused() throws Exception {
        MsisdnFacade f = bean();
        MsisdnTO m = msisdn();
        // Bars the number by creating a row through the local entity home. Verification must then
        // throw MSISDNIsBarredException, whatever code is given.
        ContainerSupport.home("BarredMsisdnLocalHome", BarredMsisdnLocalHome.class)
                .create(new BarredMsisdnVO(m.getIntl(), "stolen", "agent1", System.currentTimeMillis(), 0, null, "ST"));
        assertTrue(f.isMsisdnBarred(m));
        try {
            f.verifyMsisdnCode(m, "000000", ProcessFlow.PASSWORD_RESET);
            fail("barred");
        } catch (MSISDNIsBarredException expected) {
        }
    }

    @Test
    public void theFourthCodeOfADayAndTheFourthAttemptAreRefused() throws Exception {
        MsisdnFacade f = bean();
        MsisdnTO m = msisdn();
        String code = null;
        // Keeps the last of the three codes, which is the one still current for the final attempt
        // check.
        for (int i = 0; i < 3; i++) {
            code = f.createNewVerifyCode(m, ProcessFlow.USERNAME_REMINDER);
        }
        try {
            f.createNewVerifyCode(m, ProcessFlow.USERNAME_REMINDER);
            fail("3 codes a day");
        } catch (VerificationCodeTriesExceededException expected) {
        }
        // Three bad codes use up every attempt, so even the right code is refused afterwards, with
        // the same exception type as the daily limit.
        for (int i = 0; i < 3; i++) {
            assertFalse(f.verifyMsisdnCode(m, "bad", ProcessFlow.USERNAME_REMINDER));
        }
        try {
            f.verifyMsisdnCode(m, code, ProcessFlow.USERNAME_REMINDER);
            fail("3 attempts");
        } catch (VerificationCodeTriesExceededException expected) {
        }
    }

    @Test
    public void aCodeOlderThanAnHourHasExpired() throws Exception {
        MsisdnFacade f = bean();
        MsisdnTO m = msisdn();
        String code = f.createNewVerifyCode(m, ProcessFlow.PASSWORD_RESET);
        DataSource ds = (DataSource) new InitialContext().lookup("jdbc.o2DB");
        try (Connection c = ds.getConnection();
             PreparedStatement ps = c.prepareStatement("UPDATE VERIFYMSISDN SET SENTDATE = ? WHERE MSISDN = ?")) {
            // Moves the send date 61 minutes back, one minute beyond the hour the test name
            // allows.
            ps.setTimestamp(1, new Timestamp(System.currentTimeMillis() - 61L * 60 * 1000));
            ps.setString(2, m.getIntl());
            assertEquals(1, ps.executeUpdate());
        }
        try {
            f.verifyMsisdnCode(m, code, ProcessFlow.PASSWORD_RESET);
            fail("expired");
        } catch (VerificationCodeExpiredException expected) {
        }
    }
}
