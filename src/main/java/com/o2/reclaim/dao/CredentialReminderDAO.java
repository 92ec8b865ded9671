package com.o2.reclaim.dao;

import com.o2.orange.exception.DAOException;
import com.o2.registration.phase2.ejb.entity.VerifyMsisdnLocal;
import com.o2.registration.phase2.ejb.entity.VerifyMsisdnLocalHome;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.VerificationCodeExpiredException;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * This class is a Data Access Object for security questions
 */
public class CredentialReminderDAO {

	/**
	 * Strength is looked up by the exact question text, and only a stored value of STRONG, in any
	 * case, passes.
	 */
	private static final String SEC_STRENGTH_QUERY =
		"SELECT strength FROM SECURITY_QUESTION_STRENGTH WHERE SECURITYQUESTION = ?";
	private static final String STRONG_MAGIC = "STRONG";
	private static final String SEC_VALID_QUERY =
		"SELECT securityquestion FROM SECURITY_QUESTION_STRENGTH WHERE securityquestion = ?";

	private static final String BARRED_MSISDN_QUERY =
		"Select msisdn FROM BARREDMSISDN WHERE msisdn = ?";
	private static final String IS_USER_LOCKED_QUERY =
		"SELECT sec_answer_count FROM PWD_RECLAIM_COUNT WHERE id = ?";

	/**
	 * Property in /SelfCare.properties, read as HHMM. For example, "0130" gives an expiry window
	 * of 1 hour 30 minutes.
	 */
	private static final String VERIFICATION_CODE_EXPIRY =
		"credentialreminder.verificationCodeExpiry";
	/**
	 * Data source to use
	 */
	private DataSource ds;

	/**
	 * Default constructor
	 * @throws DAOException in case initialisation fails
	 */
	public CredentialReminderDAO() throws DAOException {
		super();
		// Every lookup failure is wrapped in DAOException, so callers handle a single exception
		// type.
		try {
			ds = ServiceLocator.getInstance().getDataSource();
		} catch (NamingException ex) {
			throw new DAOException(ex.getMessage(), ex);
		} catch (IOException ex) {
			throw new DAOException(ex.getMessage(), ex);
		} catch (NamePropertiesNotFoundException ex) {
			throw new DAOException(ex.getMessage(), ex);
		}
	}

	/*
	 * Get a local interface
	 */
	private EJBLocalHome getLocalInterface(Class clazz) throws DAOException {
		EJBLocalHome lhm = null;
		try {
			lhm = ServiceLocator.getInstance().getLocalHome(clazz);
		} catch (NamePropertiesNotFoundException ex) {
			throw new DAOException(ex.getMessage(), ex);
		} catch (NamingException ex) {
			throw new DAOException(ex.getMessage(), ex);
		} catch (IOException ex) {
			throw new DAOException(ex.getMessage(), ex);
		}
		return lhm;
	}

	/**
	 * Check whether a verification code has timed out and matches the
	 * stored one
	 * @param msisdn
	 * @param verifyCode
	 * @return whether the code received is valid
	 * @throws DAOException something went wrong
	 */
	public boolean checkVerifyCode(String msisdn, String verifyCode)
		throws DAOException, VerificationCodeExpiredException {
		LogHelper.logDebugMessage("CredentialReminderDAO::checkVerifyCode");

		boolean ret = false;
		VerifyMsisdnLocalHome vmlh =
			(VerifyMsisdnLocalHome) getLocalInterface(VerifyMsisdnLocalHome.class);
		try {
			// An MSISDN with no stored code raises FinderException, which becomes DAOException
			// rather than a false result.
			VerifyMsisdnLocal vml = vmlh.findByPrimaryKey(msisdn);
			Properties props =
				PropertyLoader.getProperties("/SelfCare.properties");
			// Expiry is configured as HHMM
			String expiry = props.getProperty(VERIFICATION_CODE_EXPIRY);
			// The first four characters are parsed as two-digit hours and minutes. A shorter value
			// throws StringIndexOutOfBoundsException and a non-numeric one NumberFormatException;
			// neither is wrapped in DAOException.
			String hourstr = expiry.substring(0, 2);
			String minutestr = expiry.substring(2, 4);
			LogHelper.logDebugMessage(
				"Hours: " + hourstr + " Minutes: " + minutestr);
			int hours = Integer.parseInt(hourstr);
			int minutes = Integer.parseInt(minutestr);

			// The cutoff is now minus the expiry. At 12:00 with "0130" the cutoff is 10:30. A code
			// sent at 10:29 has expired, but one sent at exactly 10:30 has not, because before()
			// is strict.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.HOUR, -hours);
			cal.add(Calendar.MINUTE, -minutes);
			Date prior = cal.getTime();
			Date check = vml.getSentDate();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
			LogHelper.logDebugMessage(
				"Dates " + sdf.format(check) + " " + sdf.format(prior));
			if (check.before(prior)) {
				throw new VerificationCodeExpiredException(
					"Verification Code Expired",
					null);
			} else {
				LogHelper.logDebugMessage(
					"Comparing stored code with supplied code");
				// This is reached only for an unexpired code, and the comparison is
				// case-sensitive. Expiry is reported by the exception, never by returning false.
				ret = vml.getVerificationCode().equals(verifyCode);
			}
		} catch (FinderException ex) {
			throw new DAOException(ex.getMessage(), ex);
		} catch (NamePropertiesNotFoundException ex) {
			throw new DAOException(ex.getMessage(), ex);
		} catch (IOException ex) {
			throw new DAOException(ex.getMessage(), ex);
		}
		return ret;
	}

	/**
	 * Take the supplied text and determine whether it is in the
	 * table of strong questions
	 * @param question
	 * @return whether the supplied question is OK for login
	 * @throws DAOException if an exception occurs.
	 */
	public boolean isQuestionStrong(String question) throws DAOException {
		LogHelper.logDebugMessage(
			"Checking security strength for question: " + question);

		boolean strOK = true;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		// Without a data source every question is reported as strong.
		if (null == ds)
			return true;
		try {
			conn = ds.getConnection();

			ps = conn.prepareStatement(SEC_STRENGTH_QUERY);
			ps.setString(1, question);
			rs = ps.executeQuery();
			if (rs.next()) {
				String strength = rs.getString(1);
				// Only the stored value is upper-cased, so "strong" and "Strong" both pass. A
				// question that has a row with any other strength fails.
				strOK = strength.toUpperCase().equals(STRONG_MAGIC);

			} else {
				// The question must not appear in the table
				strOK = false;
			}
		} catch (SQLException ex) {
			LogInfo logInfo = new LogInfo("SecurityQuestionDAO", null);
			logInfo.setSystemErrorInfo(
				CredentialReminderDAO.class.getName(),
				ex);
			throw new DAOException(ex.getMessage(), ex);
		} finally {
			closeAll(conn, ps, rs);
		}
		return strOK;
	}

	/**
	 * Get whether or not a MSISDN is barred
	 * @param msisdn
	 * @return whether msisdn is barred
	 */
	public boolean isMsisdnBarred(String msisdn) throws DAOException {
		// The MSISDN is barred when at least one matching row exists.
		boolean ret = false;
		LogInfo logInfo = new LogInfo("CredentialReminderDAO", null);
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			conn = ds.getConnection();
			ps = conn.prepareStatement(BARRED_MSISDN_QUERY);
			ps.setString(1, msisdn);
			rs = ps.executeQuery();
			if (rs.next())
				ret = true;
		} catch (SQLException ex) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		} finally {
			closeAll(conn, ps, rs);
		}
		return ret;
	}

	/***
	 * Validate the supplied text as a valid question in the table
	 * @param question
	 * @return boolean saying if the question is OK
	 * @throws DAOException if an internal error occurs
	 */
	public boolean isQuestionValid(String question) throws DAOException {

		boolean valid = false;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		// Without a data source every question is reported as valid.
		if (null == ds)
			return true;
		try {
			conn = ds.getConnection();

			ps = conn.prepareStatement(SEC_VALID_QUERY);
			ps.setString(1, question);
			rs = ps.executeQuery();
			if (rs.next()) {
				String value = rs.getString(1);
				// This second check uses case-sensitive String.equals. A row returned by a
				// case-insensitive database match still fails unless its text is identical to the
				// question.
				valid = value.equals(question);
			} else {
				// The question must not appear in the table
				valid = false;
			}
		} catch (SQLException ex) {
			LogInfo logInfo = new LogInfo("SecurityQuestionDAO", null);
			logInfo.setSystemErrorInfo(
				CredentialReminderDAO.class.getName(),
				ex);
			throw new DAOException(ex.getMessage(), ex);
		} finally {
			closeAll(conn, ps, rs);
		}
		return valid;

	}

	/***
	 * Get the count of bad security answer attempts
	 * @param username username to check
	 * @return count of attempts
	 */
	public int securityQuestionCount(String username) throws DAOException {
		// A user with no row has 0 bad attempts. The row is keyed by id, which holds the username.
		int ret = 0;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			conn = ds.getConnection();
			ps = conn.prepareStatement(IS_USER_LOCKED_QUERY);
			ps.setString(1, username);
			rs = ps.executeQuery();
			if (rs.next()) {
				ret = rs.getInt(1);
			}
		} catch (SQLException ex) {
			LogInfo logInfo = new LogInfo("SecurityQuestionDAO", null);
			logInfo.setSystemErrorInfo(
				CredentialReminderDAO.class.getName(),
				ex);
			throw new DAOException(ex.getMessage(), ex);
		} finally {
			closeAll(conn, ps, rs);
		}

		return ret;

	}

	/*
	 * Close statement, connection and resultset
	 */
	private void closeAll(Connection conn, PreparedStatement ps, ResultSet rs) {
		// Closes in reverse order of opening: result set, statement, then connection. Each close
		// is attempted on its own and nothing is rethrown, so a close failure never hides the
		// caller's result or exception.
		if (null != rs) {
			try {
				rs.close();
			} catch (SQLException ex) {
				LogInfo logInfo = new LogInfo("SecurityQuestionDAO", null);
				logInfo.setSystemErrorInfo(
					CredentialReminderDAO.class.getName(),
					ex);
			}
		}
		if (null != ps) {
			try {
				ps.close();
			} catch (SQLException ex) {
				LogInfo logInfo = new LogInfo("SecurityQuestionDAO", null);
				logInfo.setSystemErrorInfo(
					CredentialReminderDAO.class.getName(),
					ex);
			}
		}
		if (null != conn) {
			try {
				conn.close();
			} catch (SQLException ex) {
				LogInfo logInfo = new LogInfo("SecurityQuestionDAO", null);
				logInfo.setSystemErrorInfo(
					CredentialReminderDAO.class.getName(),
					ex);
			}
		}
	}
}
