/*
 * Drives email verification codes through the EmailVerify session bean for a freshly created
 * identity: issuing a code, checking it, the daily issue limit, the attempt limit and expiry.
 * Failures arrive as EmailVerifyException, whose getCode value is compared with the constants on
 * that class. Expiry is forced by back-dating the VERIFYEMAIL row directly over JDBC.
 */
package com.o2.orange.email.ejb.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.identity.ejb.session.IdentityManagementHome;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.EmailVerifyException;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

/** EmailVerify.createNewVerifyCode and verifyCode, with the limits of /SelfCare.properties (3, 24 h, 3). */
public class EmailVerifyTest {

    /**
     * Each test gets its own customer and identity, so the per-user counts of codes and attempts
     * are not shared between tests.
     */
    static IdentityVO identity() throws Exception {
        String n = ContainerSupport.uniqueDigits();
        CustomerVO vo = ContainerSupport.newCustomer(new CustomerVO(), "ev" + n, "447" + n);
        return ContainerSupport.home("IdentityManagementRemoteHome", IdentityManagementHome.class).create()
                .createIdentity(vo.getId() + "@o2.co.uk", "pw", vo, null, null);
    }

    static EmailVerify bean() throws Exception {
        return ContainerSupport.home("EmailVerifyRemoteHome", EmailVerifyHome.class).create();
    }

    static int code(EmailVerifyException e) {
        return e.getCode();
    }

    @Test
    public void aNewCodeIsRefusedWhenWrongAndAcceptedWhenRight() throws Exception {
        String username = identity().getUsername();
        EmailVerify ev = bean();
        // Letter case in the username matters neither when issuing a code nor when checking it.
        String code = ev.createNewVerifyCode(username.toUpperCase());
        assertFalse(ev.verifyCode(username, code + "x"));
        assertTrue("verified as it was issued", ev.verifyCode(username.toUpperCase(), code));
        // Issuing a new code replaces the previous one, so only the newest code verifies.
        String next = ev.createNewVerifyCode(username);
        assertFalse(next.equals(code));
        assertFalse("the old code is replaced", ev.verifyCode(username, code));
        assertTrue(ev.verifyCode(username, next));
    }

    @Test
    public void theFourthCodeOfADayIsRefused() throws Exception {
        String username = identity().getUsername();
        EmailVerify ev = bean();
        // Three codes fill the daily limit, so the fourth call must throw.
        for (int i = 0; i < 3; i++) {
            ev.createNewVerifyCode(username);
        }
        try {
            ev.createNewVerifyCode(username);
            fail("limit is 3 a day");
        } catch (EmailVerifyException e) {
            assertEquals(EmailVerifyException.DAILY_VERIFICATION_CODE_LIMIT_EXCEEDED, code(e));
        }
    }

    @Test
    public void afterThreeWrongAnswersEvenTheRightCodeIsRefused() throws Exception {
        String username = identity().getUsername();
        EmailVerify ev = bean();
        String code = ev.createNewVerifyCode(username);
        // Three wrong answers use up every attempt. The fourth check then throws instead of
        // returning false, even when the code is right.
        for (int i = 0; i < 3; i++) {
            assertFalse(ev.verifyCode(username, "wrong"));
        }
        try {
            ev.verifyCode(username, code);
            fail("3 attempts allowed");
        } catch (EmailVerifyException e) {
            assertEquals(EmailVerifyException.MAX_VERIFICATION_ATTEMPTS_EXCEEDED, code(e));
        }
    }

    @Test
    public void aCodeSentMoreThan24HoursAgoHasExpired() throws Exception {
        IdentityVO identity = identity();
        EmailVerify ev = bean();
        String code = ev.createNewVerifyCode(identity.getUsername());
        DataSource ds = (DataSource) new InitialContext().lookup("jdbc.o2DB");
        try (Connection c = ds.getConnection();
             PreparedStatement ps = c.prepareStatement("UPDATE VERIFYEMAIL SET SENTDATE = ? WHERE IDENTITYID = ?")) {
            // Moves the send date 25 hours back, one hour beyond the 24-hour window.
            ps.setTimestamp(1, new Timestamp(System.currentTimeMillis() - 25L * 3600 * 1000));
            ps.setString(2, identity.getId());
            // Exactly one row must change, which shows that the identity has a single VERIFYEMAIL
            // row after the code was issued.
            assertEquals(1, ps.executeUpdate());
        }
        try {
            ev.verifyCode(identity.getUsername(), code);
            fail("expired");
        } catch (EmailVerifyException e) {
            assertEquals(EmailVerifyException.VERIFICATION_CODE_EXPIRED, code(e));
        }
    }

    @Test
    public void anUnknownUsernameIsReported() throws Exception {
        try {
            // nanoTime keeps the name from matching any identity the tests have created.
            bean().createNewVerifyCode("nosuch" + System.nanoTime() + "@o2.co.uk");
            fail("unknown user");
        } catch (EmailVerifyException e) {
            assertEquals(EmailVerifyException.USER_NOT_FOUND, code(e));
        }
    }
}
