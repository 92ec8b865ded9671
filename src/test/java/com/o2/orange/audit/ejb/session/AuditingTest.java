/*
 * Sends audit entries through the auditing session bean and reads the resulting AUDITENTRY rows
 * back over JDBC, to check which entries the configured audit level of each flow lets through.
 * Every test uses its own session id from session(), and rows filters on that id, so only that
 * test's entries are compared. Rows are compared as text built from the stored MSISDN, identity
 * and user plus the flow, step, status and failure descriptions.
 */
package com.o2.orange.audit.ejb.session;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.orange.ProcessFailure;
import com.o2.orange.ProcessFlow;
import com.o2.orange.ProcessStatus;
import com.o2.orange.ProcessStep;
import com.o2.orange.audit.to.AuditEntryTO;
import com.o2.orange.to.MsisdnTO;

/**
 * Auditing a process step through AuditingRemoteHome, at each audit level of the test
 * audit_params.xml (src/test/resources): Password Reset verbose, Link Password Reset entry_exit,
 * Link Username Reminder errors, Link Username Reminder and Password Reset none.
 */
public class AuditingTest {

    /**
     * Prefixes uniqueDigits with a fixed tag to form a session id for each test.
     */
    private static synchronized String session() {
        return "au" + ContainerSupport.uniqueDigits();
    }

    private static void audit(String session, ProcessFlow flow, ProcessStep step, ProcessStatus status,
            ProcessFailure failure) throws Exception {
        // Creates a new bean on each call. The MSISDN, identity and user are fixed, so only the
        // session, flow, step, status and failure vary between entries.
        ContainerSupport.home("AuditingRemoteHome", AuditingHome.class).create().audit(new AuditEntryTO(
                new MsisdnTO("07700900401"), "ann@example.com", "cust1", session, flow, step, status, failure));
    }

    /** "msisdn identity user flow/step/status/failure" of the session's rows, oldest first. */
    private static List<String> rows(String session) throws Exception {
        DataSource ds = (DataSource) new InitialContext().lookup("jdbc.o2DB");
        List<String> result = new ArrayList<String>();
        // Left joins keep a row whose flow, step, status or failure id is null. That column then
        // reads as null, as in the second verbose row.
        try (Connection c = ds.getConnection(); PreparedStatement ps = c.prepareStatement(
                "select e.MSISDN, e.IDENTITYID, e.USERID, f.DESCRIPTION, s.DESCRIPTION, st.DESCRIPTION, r.DESCRIPTION"
                + " from AUDITENTRY e left join PROCESSFLOW f on f.ID = e.PROCESSFLOWID"
                + " left join PROCESSSTEP s on s.ID = e.PROCESSSTEPID left join AUDITSTATUS st on st.ID = e.STATUSID"
                + " left join FAILUREREASON r on r.ID = e.FAILUREREASONID where e.SESSIONID = ? order by e.AUDITID")) {
            ps.setString(1, session);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // getString returns null for an empty column, and string concatenation renders it
                // as the text null.
                result.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4)
                        + "/" + rs.getString(5) + "/" + rs.getString(6) + "/" + rs.getString(7));
            }
        }
        return result;
    }

    @Test
    public void verboseAuditsEveryEntryWithItsLinks() throws Exception {
        String s = session();
        audit(s, ProcessFlow.PASSWORD_RESET, ProcessStep.ENTER_VERIFY_CODE_STEP, ProcessStatus.PROCESS_STATUS_FAILURE,
                ProcessFailure.VERIFY_CODE_MISMATCH);
        // Under the verbose level this entry is stored even though it has no step, status or
        // failure.
        audit(s, ProcessFlow.PASSWORD_RESET, null, null, null);
        List<String> r = rows(s);
        assertEquals(2, r.size());
        // The MSISDN passed in national form is stored in its international form.
        assertEquals("447700900401 ann@example.com cust1 Password Reset/Entered verification code/Failure/"
                + "Verification code mis-match", r.get(0));
        assertEquals("447700900401 ann@example.com cust1 Password Reset/null/null/null", r.get(1));
    }

    @Test
    public void entryExitAuditsTheEntryStepExitStepsAndExitFailures() throws Exception {
        String s = session();
        ProcessStatus ok = ProcessStatus.PROCESS_STATUS_SUCCESS;
        // Of these four entries only three are stored. The successful verification-code step in
        // the middle is dropped, because entry_exit keeps only the entry step, exit steps and
        // failures.
        audit(s, ProcessFlow.LINK_PASSWORD_RESET, ProcessStep.ENTER_REMINDER_FLOW_STEP, ok, null);
        audit(s, ProcessFlow.LINK_PASSWORD_RESET, ProcessStep.ENTER_VERIFY_CODE_STEP, ok, null);
        audit(s, ProcessFlow.LINK_PASSWORD_RESET, ProcessStep.ENTER_VERIFY_CODE_STEP,
                ProcessStatus.PROCESS_STATUS_FAILURE, ProcessFailure.VERIFY_CODE_ENTRY_EXCEEDED);
        audit(s, ProcessFlow.LINK_PASSWORD_RESET, ProcessStep.UPDATED_PASSWORD_STEP, ok, null);
        List<String> r = rows(s);
        assertEquals(3, r.size());
        assertTrue(r.get(0), r.get(0).endsWith("Link Password Reset/Entered reminder flow/Success/null"));
        assertTrue(r.get(1), r.get(1).endsWith("/Entered verification code/Failure/Verification code entry limit exceeded"));
        assertTrue(r.get(2), r.get(2).endsWith("/Updated password/Success/null"));
    }

    @Test
    public void errorsAuditsOnlyFailuresAndNoneAuditsNothing() throws Exception {
        String s = session();
        // Under errors this success is dropped and the failure after it is kept. The third entry's
        // flow is audited at none, so it leaves no row.
        audit(s, ProcessFlow.LINK_USERNAME_REMINDER, ProcessStep.ENTER_FIRST_LAST_STEP,
                ProcessStatus.PROCESS_STATUS_SUCCESS, null);
        audit(s, ProcessFlow.LINK_USERNAME_REMINDER, ProcessStep.ENTER_FIRST_LAST_STEP,
                ProcessStatus.PROCESS_STATUS_FAILURE, ProcessFailure.NO_MATCHES_FOUND);
        audit(s, ProcessFlow.LINK_USERNAME_PASSWORD_REMINDER, ProcessStep.ENTER_FIRST_LAST_STEP,
                ProcessStatus.PROCESS_STATUS_FAILURE, ProcessFailure.NO_MATCHES_FOUND);
        List<String> r = rows(s);
        assertEquals(1, r.size());
        assertTrue(r.get(0), r.get(0).endsWith("Link Username Reminder/Entered firstname and lastname/Failure/No matches found"));
    }
}
