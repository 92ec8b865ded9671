/*
 * Reads customer, broadband-account and customer-role data over JDBC. Each method that touches the
 * database gets a DataSource from ServiceLocator, opens its own connection, runs one or two fixed
 * SQL statements and closes the statement and connection in a finally block. The methods share no
 * state beyond the SQL text and column-index constants, so they can be called in any order.
 * Lookup, IO and SQL failures are wrapped in CustomerSearchException with the cause attached,
 * except in checkUniqueByCustNum, which lets them propagate as declared. The three search methods
 * query the MSISDN table first and fall back to the CUSTOMER table's own MSISDN column only when
 * that finds nothing; IsMaxSecondaryLimitReached combines getAssociatedEmailAddresses with
 * getMaxSecondaryAccounts.
 */
package com.o2.registration.phase2.dao;

import com.o2.registration.broadband.vo.BroadbandAccountTypeVO;
import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.RoleGenevaAccountVO;
import com.o2.registration.phase2.exception.CryptoException;
import com.o2.registration.phase2.exception.CustomerSearchException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.BillingConstants;
import com.o2.registration.phase2.util.EmailHelper;
import com.o2.registration.phase2.util.EncryptionHelper;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Customer DAO, looks up customers, broadband accounts and customer roles in
 * the database.
 *
 */
public class CustomerDAO implements BillingConstants {

	/**
	 * Existence check by MSISDN: the query selects the constant 1, so only whether a row comes
	 * back matters, not what it holds.
	 */
	private final static String customerSql = "SELECT 1 FROM CUSTOMER WHERE MSISDN = (?)";

	/**
	 * The same existence check keyed on CUSTNUM; checkUniqueByCustNum binds it as an int and tests
	 * only for a first row.
	 */
	private final static String customerByCustNumSql = "SELECT 1 FROM CUSTOMER WHERE CUSTNUM = (?)";

	/**
	 * Column label for the email address in the result of getEmailAddressSql, which aliases
	 * b.emailaddress to this name.
	 */
	private final static String COL_EMAIL = "EMAILADDRESS";

	/**
	 * Username search through the MSISDN table: CUSTOMER is joined to MSISDN on CUSTNUM, so a
	 * customer with several MSISDN rows yields one result row per number. The column order must
	 * stay in step with the CUSTNUM to SECURITY_ANSWER index constants below.
	 */
	private final static String searchByUsernameInMSISDN_CUSTOMER = "SELECT "
			+ "C.CUSTNUM,C.FORENAME,C.LASTNAME,C.ID,C.DOMAIN,M.MSISDN,"
			+ "C.DATEOFBIRTH,C.SECURITYQUESTION,C.SECURITYANSWER "
			+ "FROM CUSTOMER C,MSISDN M WHERE C.ID = ? AND C.CUSTNUM = M.CUSTNUM";

	/**
	 * Fallback for the username search that reads MSISDN from the CUSTOMER row itself, giving one
	 * row per matching customer; it runs only when the join query finds no customer.
	 */
	private final static String searchByUsernameInCUSTOMER = "SELECT "
			+ "C.CUSTNUM,C.FORENAME,C.LASTNAME,C.ID,C.DOMAIN,C.MSISDN,"
			+ "C.DATEOFBIRTH,C.SECURITYQUESTION,C.SECURITYANSWER " + "FROM CUSTOMER C " + "WHERE C.ID = ? ";

	/**
	 * Finds the account that owns an email address, with its type; getAssociatedEmailAddresses
	 * requires ACCOUNTTYPEID to equal PRIMARY_ACCOUNT on every row returned.
	 */
	private final static String getCustomerSql = "select custnum,accounttypeid from bb_account_details where emailaddress = ?";
	/**
	 * Lists the accounts whose PRIMARYCUSTNUM is the bound customer number, joined to CUSTOMER for
	 * names; the caller reads the columns by alias, not by position.
	 */
	private final static String getEmailAddressSql = "select b.custnum as CUSTNUM,b.emailaddress as EMAILADDRESS, c.forename as FORENAME, c.lastname as LASTNAME, c.id as ID, c.domain as DOMAIN from bb_account_details b, customer c where b.custnum = c.custnum and b.primarycustnum=?";

	/**
	 * Customer-number search through the MSISDN table, one row per MSISDN linked to the customer,
	 * in the same nine-column order as the other search queries.
	 */
	private final static String searchByCustnumInMSISDN_CUSTOMER = "SELECT "
			+ "C.CUSTNUM,C.FORENAME,C.LASTNAME,C.ID,C.DOMAIN,M.MSISDN,"
			+ "C.DATEOFBIRTH,C.SECURITYQUESTION,C.SECURITYANSWER " + "FROM CUSTOMER C,MSISDN M "
			+ "WHERE C.CUSTNUM = ? AND C.CUSTNUM = M.CUSTNUM";

	/**
	 * Customer-number fallback that reads the MSISDN column of CUSTOMER; it is used when the join
	 * returns no rows, for example when no MSISDN row carries this CUSTNUM.
	 */
	private final static String searchByCustnumInCUSTOMER = "SELECT "
			+ "C.CUSTNUM,C.FORENAME,C.LASTNAME,C.ID,C.DOMAIN,C.MSISDN," + "C.DATEOFBIRTH,C.SECURITYQUESTION,"
			+ "C.SECURITYANSWER " + "FROM CUSTOMER C " + "WHERE C.CUSTNUM = ?";

	/**
	 * MSISDN search through the MSISDN table; a number linked to several customers returns one row
	 * per customer.
	 */
	private final static String searchByMSISDNInMSISDN_CUSTOMER = "SELECT "
			+ "C.CUSTNUM,C.FORENAME,C.LASTNAME,C.ID,C.DOMAIN,M.MSISDN,"
			+ "C.DATEOFBIRTH,C.SECURITYQUESTION,C.SECURITYANSWER " + "FROM CUSTOMER C,MSISDN M "
			+ "WHERE M.MSISDN = ? AND C.CUSTNUM = M.CUSTNUM";

	/**
	 * MSISDN fallback that matches the MSISDN column stored on CUSTOMER instead of the MSISDN
	 * table.
	 */
	private final static String searchByMSISDNInCUSTOMER = "SELECT " + "C.CUSTNUM,C.FORENAME,C.LASTNAME,C.ID,"
			+ "C.DOMAIN,C.MSISDN," + "C.DATEOFBIRTH,C.SECURITYQUESTION,C.SECURITYANSWER " + "FROM CUSTOMER C "
			+ "WHERE C.MSISDN = ?";

	/**
	 * Reads every account type with its quotas and feature flags; the flag columns hold text that
	 * textToBool turns into booleans.
	 */
	private final static String getBroadbandAccountTypesSQL = "SELECT ACCOUNTTYPEID, ACCOUNTTYPEDESCRIPTION, "
			+ "STORAGE_QUOTA_AMOUNT, FREE_WEB_TEXT_AMOUNT, STORAGE_QUOTA_UNIT, WEB_MAIL, POP3_ACCESS, "
			+ "ATTACHMENT_QUOTA_AMOUNT, ATTACHMENT_QUOTA_UNIT, EMAIL_TO_MOBILE, CONTACTS_BACKUP, CALENDAR, CONTACTS "
			+ "FROM BB_ACCOUNT_TYPE ";

	/**
	 * The LIKE pattern has no wildcard, so it acts as an equality test and returns the configured
	 * value or no row.
	 */
	private final static String getMaxSecondarySQL = "SELECT PARAMVALUE FROM SYSTEMPARAMETER WHERE PARAMKEY LIKE 'MaxSecndry' ";

	/**
	 * Broadband status per active MSISDN. The right join on MSISDN keeps the number even with no
	 * CUSTOMER row, the left join keeps customers with no BB_ACCOUNT_DETAILS row, and DECODE turns
	 * a missing status into 'No Broadband'. The caller reads positions 1 to 4, so the select order
	 * matters.
	 */
	private final static String searchBroadbandStatusByMSISDN = "SELECT DECODE(m.MSISDN, NULL, c.MSISDN, m.MSISDN) AS "
			+ "MSISDN, DECODE(b.STATUS, NULL, 'No Broadband', b.STATUS) AS STATUS, m.CUSTNUM, b.ACCOUNTTYPEID AS ACCOUNTTYPEID "
			+ "FROM CUSTOMER c LEFT OUTER JOIN BB_ACCOUNT_DETAILS  b ON c.CUSTNUM = b.CUSTNUM "
			+ "RIGHT OUTER JOIN MSISDN m ON c.CUSTNUM = m.CUSTNUM " + "WHERE (m.MSISDN = ? AND m.STATUS = 'ACTIVE')";

	/**
	 * Matches on MSISDN and the stored password value, oldest modification first;
	 * getUsernameListByPwdEnc binds the password parameter as bytes.
	 */
	private final static String getUsernameListByPwdInCUSTOMER = "SELECT C.ID, C.CUSTNUM, C.O2ID FROM CUSTOMER C WHERE C.MSISDN = ? AND "
			+ "C.PASSWORD = ? " + "ORDER BY C.MODIFYDATE ";

	/**
	 * Every role type held by one customer number, in no stated order.
	 */
	private final static String getRoleTypeByCustNumInCUSTOMERROLE = "SELECT C.ROLETYPE FROM CUSTOMERROLE C WHERE "
			+ "C.CUSTNUM = ? ";

	/**
	 * The name match ignores case only because the caller uppercases the bound values to match
	 * UPPER() on the columns.
	 */
	private final static String getUsernameListByNameInCUSTOMER = "SELECT C.ID, C.CUSTNUM, C.O2ID FROM CUSTOMER C WHERE C.MSISDN = ? AND "
			+ "UPPER(C.FORENAME) = ? AND UPPER(C.LASTNAME) = ? " + "ORDER BY C.MODIFYDATE ";

	/**
	 * Returns the ID column and a second identifier column for every customer on a number;
	 * getUsernamesForMsisdin picks between them row by row.
	 */
	private final static String getUsernamesForMsisdinInCUSTOMER = "SELECT C.ID, C.O2ID FROM CUSTOMER C WHERE C.MSISDN = ?";
	/**
	 * Counts CUSTOMER rows whose own MSISDN column holds the number.
	 */
	private final static String getCountOfMSISDNInCUSTOMER = "SELECT count(*) FROM CUSTOMER C WHERE C.MSISDN = ?";

	/**
	 * Prefix of an IN query: findCustomerRoleGenevaAccountMapping appends a placeholder list such
	 * as (?,?) sized to the id set. The LEFT JOIN keeps roles with no matching account row and
	 * leaves GENEVAACCOUNTID null; ACCOUNTID is aliased because both joined tables have that
	 * column.
	 */
	private static final String getCustomerRoleGenevaAccountMapping = "SELECT CUSTOMERROLEID, ROLETYPE, CR.ACCOUNTID as ROLE_ACCOUNTID,CR.CUSTNUM as ROLE_CUSTNUM,GENEVAACCOUNTID FROM CUSTOMERROLE CR LEFT "
			+ " JOIN GENEVAACCOUNT GA ON CR.ACCOUNTID = GA.ACCOUNTID WHERE CR.CUSTOMERROLEID IN ";

	/**
	 * Account type that marks a primary broadband account; it is compared, ignoring case, with
	 * ACCOUNTTYPEID read as a string.
	 */
	private final static String PRIMARY_ACCOUNT = "1";

	/**
	 * 1-based column positions shared by the four nine-column search queries: CUSTNUM is first in
	 * each SELECT list, FORENAME second, and so on up to SECURITY_ANSWER at 9.
	 */
	private final static int CUSTNUM = 1;

	private final static int FORENAME = 2;

	private final static int LASTNAME = 3;

	private final static int ID = 4;

	private final static int DOMAIN = 5;

	/**
	 * Position 6 reads M.MSISDN in the join queries and C.MSISDN in the fallbacks; both sit sixth
	 * in their SELECT lists.
	 */
	private final static int MSISDN = 6;

	private final static int DATEOFBIRTH = 7;

	private final static int SECURITY_QUESTION = 8;

	private final static int SECURITY_ANSWER = 9;

	/**
	 * Code used as the CustomerSearchException message when the email belongs to an account that
	 * is not primary.
	 */
	private final static String EmailAddressNotPrimary = "4002";

	/**
	 * Code used as the message when no account has the given email address.
	 */
	private final static String EmailAddressNotFound = "4001";

	/**
	 * Always reports the MSISDN as unique.
	 */
	public int chequeUnique(String msisdn) throws NamePropertiesNotFoundException, NamingException, IOException,
			SQLException {
		// The parameter is never read and no query runs, so callers get 1 for every input,
		// including null.
		int retval = 1;

		return retval;
	}

	/**
	 * Looks up the customer number in the CUSTOMER table.
	 * 
	 * @param argCustNum - customer number
	 * @return 1, or 8 if no customer has this number
	 * @throws NamingException
	 * @throws NamePropertiesNotFoundException
	 * @throws SQLException
	 * @throws IOException
	 */
	public int checkUniqueByCustNum(String argCustNum) throws NamePropertiesNotFoundException, NamingException, IOException, SQLException {
		// Stays 1 when a row is found; only a missing row changes it.
		int retval = 1;

		// Obtained before the try block, so an exception from the lookup leaves the method with
		// nothing to close.
		DataSource ds = ServiceLocator.getInstance().getDataSource();

		Connection conn = null;
		CallableStatement cst = null;
		ResultSet rs = null;

		// Parsing also happens outside the try, so a non-numeric or null argument throws
		// NumberFormatException before any connection is opened.
		Integer custNum = new Integer(argCustNum);

		try {
			conn = ds.getConnection();

			// prepareCall is used on a plain SELECT; the statement runs as a query and only the
			// presence of a first row is tested.
			cst = conn.prepareCall(customerByCustNumSql);
			cst.setInt(1, custNum.intValue());
			rs = cst.executeQuery();
			// No row means no customer has this number.
			if (!rs.next()) {
				retval = 8;
			}
		} finally {
			// Cleanup runs only when a connection was opened; an SQLException from closing it is
			// swallowed, so the computed result is still returned.
			if (conn != null) {
				try {
					rs = null;
					cst = null;
					conn.close();
				} catch (SQLException e) {
				}
			}
		}

		return retval;
	}

	/**
	 * Given a primary account's email, returns one CustomerVO per account whose PRIMARYCUSTNUM is
	 * that account's customer number. Each VO carries only the number, names, id, domain and a
	 * BroadbandAccountVO holding the email. Throws with message 4001 when no account has the email
	 * and 4002 when a matching account is not of type PRIMARY_ACCOUNT. Example: an email owned by
	 * customer 100 of type 1, with two accounts whose PRIMARYCUSTNUM is 100, gives a two-element
	 * collection.
	 */
	public static Collection getAssociatedEmailAddresses(String primaryEmailAddress) throws CustomerSearchException {
		LogHelper.logDebugMessage("CustomerDAO::getAssociatedEmailAddresses " + primaryEmailAddress);

		DataSource ds = null;
		Connection conn = null;
		PreparedStatement st = null;

		Vector customers = new Vector();

		ResultSet emailResultSet = null;
		CustomerVO customer = null;
		BroadbandAccountVO broadbandAccount = null;
		boolean isCustomerFound = false;

		try {
			// The inner try maps naming, SQL and IO failures to CustomerSearchException; the 4001
			// and 4002 exceptions thrown inside are not of those types, so they pass straight out,
			// and the outer finally still runs.
			try {
				ds = ServiceLocator.getInstance().getDataSource();
				conn = ds.getConnection();
				st = conn.prepareStatement(getCustomerSql);
				st.setString(1, primaryEmailAddress);
				ResultSet customerResultSet = st.executeQuery();
				String customerNumber = null;

				// Each account row holding the email is handled in turn; if several rows match,
				// all their linked accounts go into the same collection.
				while (customerResultSet.next()) {
					isCustomerFound = true;
					LogHelper.logDebugMessage("getAssociatedEmailAddresses: Email found");
					// One non-primary row rejects the whole call; results gathered from earlier
					// rows are discarded with the exception.
					if (!(customerResultSet.getString("ACCOUNTTYPEID")
							.equalsIgnoreCase(CustomerDAO.PRIMARY_ACCOUNT))) {

						LogHelper.logDebugMessage("Customer account is not primary.");
						throw new CustomerSearchException((String.valueOf(EmailAddressNotPrimary)), null);
					}
					LogHelper.logDebugMessage("getAssociatedEmailAddresses: Email is primary");

					// The customer number is kept as the string read from CUSTNUM and bound as a
					// string to the PRIMARYCUSTNUM parameter.
					customerNumber = customerResultSet.getString("CUSTNUM");
					st = conn.prepareStatement(getEmailAddressSql);
					st.setString(1, customerNumber);
					emailResultSet = st.executeQuery();

					while (emailResultSet.next()) {
						LogHelper.logDebugMessage("getAssociatedEmailAddresses: Secondary email found");
						// A fresh CustomerVO and BroadbandAccountVO are built for each row, so
						// collection entries never share objects.
						customer = new CustomerVO();
						customer.setCustomerNumber(new Integer(emailResultSet.getInt("CUSTNUM")));

						customer.setForename(emailResultSet.getString("FORENAME"));

						customer.setLastname(emailResultSet.getString("LASTNAME"));

						customer.setId(emailResultSet.getString("ID"));

						customer.setDomain(emailResultSet.getString("DOMAIN"));

						broadbandAccount = new BroadbandAccountVO();
						broadbandAccount.setEmailAddress(emailResultSet.getString(COL_EMAIL));
						customer.setBroadbandAccount(broadbandAccount);

						customers.add(customer);
						broadbandAccount = null;
						customer = null;
					}
					emailResultSet.close();
				}

				// Reached only when the loop threw nothing; an email with no row at all ends here
				// with 4001.
				if (!isCustomerFound) {
					LogHelper.logDebugMessage("Primary email account does not exist.");
					throw new CustomerSearchException((String.valueOf(EmailAddressNotFound)), null);
				}

				customerResultSet.close();
			} catch (NamingException ne) {
				LogHelper.logDebugMessage("CustomerDAO::getAssociatedEmailAddresses: Caught NamingException "
						+ ne.getMessage() + " stack trace + " + ne.getStackTrace());
				throw new CustomerSearchException("Naming Exception: " + ne.getMessage(), ne);
			} catch (SQLException se) {
				LogHelper.logDebugMessage("CustomerDAO::getAssociatedEmailAddresses: Caught SQLException "
						+ se.getMessage() + " stack trace + " + se.getStackTrace());
				throw new CustomerSearchException("SQLException: " + se.getMessage(), se);
			} catch (NamePropertiesNotFoundException npnfe) {
				LogHelper.logDebugMessage("CustomerDAO::getAssociatedEmailAddresses: Caught NamePropertiesNotFoundException "
						+ npnfe.getMessage() + " stack trace + " + npnfe.getStackTrace());
				throw new CustomerSearchException("NamePropertiesNotFoundException: " + npnfe.getMessage(), npnfe);
			} catch (IOException ioe) {
				LogHelper.logDebugMessage("CustomerDAO::getAssociatedEmailAddresses: Caught IOException"
						+ ioe.getMessage() + " stack trace + " + ioe.getStackTrace());
				throw new CustomerSearchException("IOException: " + ioe.getMessage(), ioe);
			}
		} finally {
			// Closes the statement, then the connection. A failure while closing throws a new
			// CustomerSearchException, which replaces any exception already leaving the try.
			try {
				if (null != st) {
					st.close();
				}
				if (null != conn) {
					conn.close();
				}
			} catch (Exception e) {
				LogHelper.logDebugMessage("CustomerDAO::getAssociatedEmailAddresses: Caught Exception"
						+ e.getMessage() + " stack trace + " + e.getStackTrace());
				throw new CustomerSearchException(
						"Exception thrown while trying to close the ODS data connection: " + e.getMessage(), e);
			}
		}

		return customers;
	}

	/**
	 * Loads every account type into a map keyed by ACCOUNTTYPEID as an Integer; a repeated id
	 * keeps the row read last. Numeric columns that are NULL come back as 0 from getInt, and each
	 * flag column passes through textToBool, so 'Y' or 'yes' becomes true and NULL becomes false.
	 */
	public static HashMap getBroadbandAccountTypes() throws CustomerSearchException {

		HashMap typeMap = new HashMap();
		DataSource ds = null;
		Connection conn = null;
		PreparedStatement ps = null;

		ResultSet rs = null;

		try {
			ds = ServiceLocator.getInstance().getDataSource();
			conn = ds.getConnection();
			ps = conn.prepareStatement(getBroadbandAccountTypesSQL);
			rs = ps.executeQuery();

			// One BroadbandAccountTypeVO per row; the columns are read by name, so the SELECT
			// order does not matter here.
			while (rs.next()) {
				BroadbandAccountTypeVO batVO = new BroadbandAccountTypeVO();

				batVO.setAccountType(rs.getInt("ACCOUNTTYPEID"));
				batVO.setDescription(rs.getString("ACCOUNTTYPEDESCRIPTION"));
				batVO.setFreeWebTextAmount(rs.getInt("FREE_WEB_TEXT_AMOUNT"));
				batVO.setStorageQuotaAmount(rs.getInt("STORAGE_QUOTA_AMOUNT"));
				batVO.setStorageQuotaUnit(rs.getString("STORAGE_QUOTA_UNIT"));
				batVO.setAttachmentQuotaAmount(rs.getInt("ATTACHMENT_QUOTA_AMOUNT"));
				batVO.setAttachmentQuotaUnit(rs.getString("ATTACHMENT_QUOTA_UNIT"));
				batVO.setWebmail(textToBool(rs.getString("WEB_MAIL")));
				batVO.setPop3Access(textToBool(rs.getString("POP3_ACCESS")));
				batVO.setEmailToMobile(textToBool(rs.getString("EMAIL_TO_MOBILE")));
				batVO.setContactsBackup(textToBool(rs.getString("CONTACTS_BACKUP")));
				batVO.setCalendar(textToBool(rs.getString("CALENDAR")));
				batVO.setContacts(textToBool(rs.getString("CONTACTS")));

				// The key is boxed from the value just stored, so a map key and its VO's account
				// type always agree.
				typeMap.put(new Integer(batVO.getAccountType()), batVO);
			}

		} catch (NamingException ex) {
			LogHelper.logDebugMessage("CustomerDAO::getBroadbandAccountTypes caught NamingException "
					+ ex.getLocalizedMessage() + " stack trace " + ex.getStackTrace());
			throw new CustomerSearchException(ex.getLocalizedMessage(), ex);
		} catch (IOException ex) {
			LogHelper.logDebugMessage("CustomerDAO::getBroadbandAccountTypes caught IOException "
					+ ex.getLocalizedMessage() + " stack trace " + ex.getStackTrace());
			throw new CustomerSearchException(ex.getLocalizedMessage(), ex);
		} catch (NamePropertiesNotFoundException ex) {
			LogHelper.logDebugMessage("CustomerDAO::getBroadbandAccountTypes caught NamePropertiesNotFoundException "
					+ ex.getLocalizedMessage() + " stack trace " + ex.getStackTrace());
			throw new CustomerSearchException(ex.getLocalizedMessage(), ex);
		} catch (SQLException ex) {
			LogHelper.logDebugMessage("CustomerDAO::getBroadbandAccountTypes caught SQLException "
					+ ex.getLocalizedMessage() + " stack trace " + ex.getStackTrace());
			throw new CustomerSearchException(ex.getLocalizedMessage(), ex);
		} finally {
			try {
				if (null != ps) {
					ps.close();
				}
				if (null != conn) {
					conn.close();
				}
			} catch (SQLException ex) {
				LogHelper.logDebugMessage("CustomerDAO::GetBroadbandAccountTypes caught SQLException when closing connection "
						+ ex.getLocalizedMessage() + " stacktrace " + ex.getStackTrace());
				throw new CustomerSearchException(ex.getLocalizedMessage(), ex);
			}
		}

		return typeMap;
	}

	/**
	 * Returns the SYSTEMPARAMETER value for the secondary-account limit, or 0 when the key has no
	 * row; if several rows match, only the first is read.
	 */
	public static int getMaxSecondaryAccounts() throws CustomerSearchException {
		int maxAccounts = 0;
		DataSource ds = null;
		Connection conn = null;
		PreparedStatement ps = null;

		try {
			ds = ServiceLocator.getInstance().getDataSource();
			conn = ds.getConnection();
			ps = conn.prepareStatement(getMaxSecondarySQL);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				// getInt converts the stored value to an int; a NULL value also gives 0.
				maxAccounts = rs.getInt("PARAMVALUE");
			}

		} catch (NamingException ex) {
			LogHelper.logDebugMessage("CustomerDAO::getMaxSecondaryAccounts caught NamingException "
					+ ex.getLocalizedMessage() + " stack trace " + ex.getStackTrace());
			throw new CustomerSearchException(ex.getLocalizedMessage(), ex);

		} catch (IOException ex) {
			LogHelper.logDebugMessage("CustomerDAO::getMaxSecondaryAccounts caught IOException "
					+ ex.getLocalizedMessage() + " stack trace " + ex.getStackTrace());
			throw new CustomerSearchException(ex.getLocalizedMessage(), ex);

		} catch (NamePropertiesNotFoundException ex) {
			LogHelper.logDebugMessage("CustomerDAO::getMaxSecondaryAccounts caught NamePropertiesNotFoundException "
					+ ex.getLocalizedMessage() + " stack trace " + ex.getStackTrace());
			throw new CustomerSearchException(ex.getLocalizedMessage(), ex);

		} catch (SQLException ex) {
			LogHelper.logDebugMessage("CustomerDAO::getMaxSecondaryAccounts caught SQLException "
					+ ex.getLocalizedMessage() + " stack trace " + ex.getStackTrace());
			throw new CustomerSearchException(ex.getLocalizedMessage(), ex);

		} finally {
			try {
				if (null != ps) {
					ps.close();
				}
				conn.close();
			} catch (SQLException ex) {
				LogHelper.logDebugMessage("CustomerDAO::getMaxSecondaryAccounts caught SQLExcepion whilst closing connection "
						+ ex.getLocalizedMessage() + " stack trace " + ex.getStackTrace());
				throw new CustomerSearchException(ex.getLocalizedMessage(), ex);

			}
		}

		return maxAccounts;
	}

	/**
	 * Returns true for a null customer without touching the database. Otherwise it counts the
	 * accounts getAssociatedEmailAddresses returns for the customer's broadband email and compares
	 * that count with getMaxSecondaryAccounts. With a limit of 5, four accounts give false and
	 * five give true; with no configured limit the maximum is 0, so any count gives true.
	 * customer.getBroadbandAccount() must be non-null, and an unknown or non-primary email raises
	 * CustomerSearchException instead of returning.
	 */
	public boolean IsMaxSecondaryLimitReached(CustomerVO customer) throws CustomerSearchException {
		boolean reached = true;

		if (null != customer) {
			Collection c = getAssociatedEmailAddresses(customer.getBroadbandAccount().getEmailAddress());
			int secondaries = c.size();

			// The limit is read on a second, separate connection after the accounts are counted.
			reached = (secondaries >= getMaxSecondaryAccounts());
		}

		return reached;
	}

	/**
	 * searches the CUSTOMER table
	 * 
	 * @return Vector containing Customer objects
	 */
	public static Collection searchByCustnum(int id) throws CustomerSearchException {

		// Runs the MSISDN-join query first and keeps the rows whose CUSTNUM is positive. Only when
		// that leaves the list empty does it run the CUSTOMER-only query, so the two sources never
		// mix. A customer with two MSISDN rows gives two CustomerVOs; the fallback gives one.
		LogHelper.logDebugMessage("CustomerDAO::searchByCustnum " + id);
		DataSource ds = null;
		Connection conn = null;
		PreparedStatement st = null;
		Vector customers = new Vector();
		// This first VO is replaced before use; each row gets its own instance.
		CustomerVO customervo = new CustomerVO();

		try {
			ds = ServiceLocator.getInstance().getDataSource();
			conn = ds.getConnection();
			st = conn.prepareStatement(searchByCustnumInMSISDN_CUSTOMER);
			st.setInt(1, id);
			int custnum = -1;
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				custnum = rs.getInt(CUSTNUM);
				// getInt returns 0 for a NULL CUSTNUM, so the positive check drops such rows along
				// with any zero or negative number.
				if (custnum > 0) {
					LogHelper.logDebugMessage("CustomerDAO :: searchByCustnum 1st query. Custnum: " + custnum);
					customervo = new CustomerVO();
					customervo.setCustomerNumber(new Integer(rs.getInt(CUSTNUM)));
					customervo.setForename(rs.getString(FORENAME));
					customervo.setLastname(rs.getString(LASTNAME));
					customervo.setId(rs.getString(ID));
					customervo.setDomain(rs.getString(DOMAIN));
					customervo.setMsisdn(rs.getString(MSISDN));
					customervo.setDateOfBirth(rs.getString(DATEOFBIRTH));
					customervo.setSecurityQuestion(rs.getString(SECURITY_QUESTION));
					customervo.setSecurityAnswer(rs.getString(SECURITY_ANSWER));
					customers.add(customervo);
				}
			}
			// The fallback condition also holds when every join row was dropped by the positive
			// check.
			if (customers.isEmpty()) {
				// The same nine-column mapping as above, but with no filter on CUSTNUM.
				st = conn.prepareStatement(searchByCustnumInCUSTOMER);
				st.setInt(1, id);
				rs = st.executeQuery();
				while (rs.next()) {
					LogHelper.logDebugMessage("CustomerDAO::searchByCustnum 2nd query. Custnum: "
							+ rs.getInt(CUSTNUM));

					customervo = new CustomerVO();
					customervo.setCustomerNumber(new Integer(rs.getInt(CUSTNUM)));
					customervo.setForename(rs.getString(FORENAME));
					customervo.setLastname(rs.getString(LASTNAME));
					customervo.setId(rs.getString(ID));
					customervo.setDomain(rs.getString(DOMAIN));
					customervo.setMsisdn(rs.getString(MSISDN));
					customervo.setDateOfBirth(rs.getString(DATEOFBIRTH));
					customervo.setSecurityQuestion(rs.getString(SECURITY_QUESTION));
					customervo.setSecurityAnswer(rs.getString(SECURITY_ANSWER));

					customers.add(customervo);
				}
			}
			// Closes whichever result set was read last; the statement and connection are closed
			// in finally.
			rs.close();
		} catch (NamingException ne) {
			LogHelper.logDebugMessage("CustomerDAO::searchByCustnum: Caught NamingException " + ne.getMessage()
					+ " stack trace + " + ne.getStackTrace());
			throw new CustomerSearchException("Naming Exception: " + ne.getMessage(), ne);
		} catch (SQLException se) {
			LogHelper.logDebugMessage("CustomerDAO::searchByCustnum: Caught SQLException " + se.getMessage()
					+ " stack trace + " + se.getStackTrace());
			throw new CustomerSearchException("SQLException: " + se.getMessage(), se);
		} catch (NamePropertiesNotFoundException npnfe) {
			LogHelper.logDebugMessage("CustomerDAO::searchByCustnum: Caught NamePropertiesNotFoundException "
					+ npnfe.getMessage() + " stack trace + " + npnfe.getStackTrace());
			throw new CustomerSearchException("NamePropertiesNotFoundException: " + npnfe.getMessage(), npnfe);
		} catch (IOException ioe) {
			LogHelper.logDebugMessage("CustomerDAO::searchByCustnum: Caught IOException" + ioe.getMessage()
					+ " stack trace + " + ioe.getStackTrace());
			throw new CustomerSearchException("IOException: " + ioe.getMessage(), ioe);
		} finally {
			try {
				if (null != st) {
					st.close();
				}
				if (null != conn) {
					conn.close();
				}
			} catch (Exception e) {
				LogHelper.logDebugMessage("CustomerDAO::searchByCustnum: Caught Exception" + e.getMessage()
						+ " stack trace + " + e.getStackTrace());
				throw new CustomerSearchException(
						"Exception thrown while trying to close the ODS data connection: " + e.getMessage(), e);
			}
		}

		return customers;
	}

	/**
	 * searches the CUSTOMER table
	 * 
	 * @return Vector containing Customer objects
	 */
	public static Collection searchByMSISDN(String msisdn) throws CustomerSearchException {

		// Same two-step lookup as searchByCustnum, keyed by the MSISDN string: join rows first,
		// and CUSTOMER.MSISDN rows only if the join yields no customer with a positive number.
		LogHelper.logDebugMessage("CustomerDAO::searchByMSISDN " + msisdn);
		DataSource ds = null;
		Connection conn = null;
		PreparedStatement st = null;
		Vector customers = new Vector();
		CustomerVO customervo = new CustomerVO();

		try {
			ds = ServiceLocator.getInstance().getDataSource();
			conn = ds.getConnection();
			st = conn.prepareStatement(searchByMSISDNInMSISDN_CUSTOMER);
			st.setString(1, msisdn);
			int custnum = -1;
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				custnum = rs.getInt(CUSTNUM);
				LogHelper.logDebugMessage("Custnum " + custnum);
				if (custnum > 0) {
					LogHelper.logDebugMessage("CustomerDAO::searchByMSISDN  1st query Custnum: " + custnum);
					customervo = new CustomerVO();
					customervo.setCustomerNumber(new Integer(rs.getInt(CUSTNUM)));
					customervo.setForename(rs.getString(FORENAME));
					customervo.setLastname(rs.getString(LASTNAME));
					customervo.setId(rs.getString(ID));
					customervo.setDomain(rs.getString(DOMAIN));
					customervo.setMsisdn(rs.getString(MSISDN));
					customervo.setDateOfBirth(rs.getString(DATEOFBIRTH));
					customervo.setSecurityQuestion(rs.getString(SECURITY_QUESTION));
					customervo.setSecurityAnswer(rs.getString(SECURITY_ANSWER));
					customers.add(customervo);
				}
			}
			// Reached with an empty list when the number is absent from the MSISDN table or linked
			// only to non-positive customer numbers.
			if (customers.isEmpty()) {
				st = conn.prepareStatement(searchByMSISDNInCUSTOMER);
				st.setString(1, msisdn);
				rs = st.executeQuery();
				while (rs.next()) {
					LogHelper.logDebugMessage("CustomerDAO::searchByMSISDN 2nd query Custnum: "
							+ rs.getInt(CUSTNUM));
					customervo = new CustomerVO();
					customervo.setCustomerNumber(new Integer(rs.getInt(CUSTNUM)));
					customervo.setForename(rs.getString(FORENAME));
					customervo.setLastname(rs.getString(LASTNAME));
					customervo.setId(rs.getString(ID));
					customervo.setDomain(rs.getString(DOMAIN));
					customervo.setMsisdn(rs.getString(MSISDN));
					customervo.setDateOfBirth(rs.getString(DATEOFBIRTH));
					customervo.setSecurityQuestion(rs.getString(SECURITY_QUESTION));
					customervo.setSecurityAnswer(rs.getString(SECURITY_ANSWER));
					customers.add(customervo);
				}
			}
			rs.close();
		} catch (NamingException ne) {
			LogHelper.logDebugMessage("CustomerDAO::searchByMSISDN: Caught NamingException " + ne.getMessage()
					+ " stack trace + " + ne.getStackTrace());
			throw new CustomerSearchException("Naming Exception: " + ne.getMessage(), ne);
		} catch (SQLException se) {
			LogHelper.logDebugMessage("CustomerDAO::searchByMSISDN: Caught SQLException " + se.getMessage()
					+ " stack trace + " + se.getStackTrace());
			throw new CustomerSearchException("SQLException: " + se.getMessage(), se);
		} catch (NamePropertiesNotFoundException npnfe) {
			LogHelper.logDebugMessage("CustomerDAO::searchByMSISDN: Caught NamePropertiesNotFoundException "
					+ npnfe.getMessage() + " stack trace + " + npnfe.getStackTrace());
			throw new CustomerSearchException("NamePropertiesNotFoundException: " + npnfe.getMessage(), npnfe);
		} catch (IOException ioe) {
			LogHelper.logDebugMessage("CustomerDAO::searchByMSISDN: Caught IOException" + ioe.getMessage()
					+ " stack trace + " + ioe.getStackTrace());
			throw new CustomerSearchException("IOException: " + ioe.getMessage(), ioe);
		} finally {
			try {
				if (null != st) {
					st.close();
				}
				if (null != conn) {
					conn.close();
				}
			} catch (Exception e) {
				LogHelper.logDebugMessage("CustomerDAO::searchByMSISDN: Caught Exception" + e.getMessage()
						+ " stack trace + " + e.getStackTrace());
				throw new CustomerSearchException(
						"Exception thrown while trying to close the ODS data connection" + e.getMessage(), e);
			}
		}
		return customers;
	}

	/**
	 * searches the CUSTOMER table
	 * 
	 * @return Vector containing Customer objects
	 */
	public static Collection searchByUsername(String username) throws CustomerSearchException {

		// Matches on C.ID with the same join-then-fallback order; the first pass builds the
		// customer number from the custnum already read instead of reading the column again.
		LogHelper.logDebugMessage("CustomerDAO :: searchByUsername " + username);

		DataSource ds = null;
		Connection conn = null;
		PreparedStatement st = null;
		Vector customers = new Vector();
		CustomerVO customervo = new CustomerVO();

		try {
			ds = ServiceLocator.getInstance().getDataSource();
			conn = ds.getConnection();
			st = conn.prepareStatement(searchByUsernameInMSISDN_CUSTOMER);
			st.setString(1, username);

			int custnum = -1;
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				custnum = rs.getInt(CUSTNUM);
				if (custnum > 0) {
					LogHelper.logDebugMessage("searchByUsername 1st query - Got Custnum " + custnum);
					customervo = new CustomerVO();
					customervo.setCustomerNumber(new Integer(custnum));
					customervo.setForename(rs.getString(FORENAME));
					customervo.setLastname(rs.getString(LASTNAME));
					customervo.setId(rs.getString(ID));
					customervo.setDomain(rs.getString(DOMAIN));
					customervo.setMsisdn(rs.getString(MSISDN));
					customervo.setDateOfBirth(rs.getString(DATEOFBIRTH));
					customervo.setSecurityQuestion(rs.getString(SECURITY_QUESTION));
					customervo.setSecurityAnswer(rs.getString(SECURITY_ANSWER));
					customers.add(customervo);
				}
			}
			// Fallback for a username whose customer has no MSISDN row; it reads MSISDN from the
			// CUSTOMER row.
			if (customers.isEmpty()) {
				st = conn.prepareStatement(searchByUsernameInCUSTOMER);
				st.setString(1, username);

				rs = st.executeQuery();
				while (rs.next()) {
					LogHelper.logDebugMessage("searchByUsername 2nd query - Got Custnum " + rs.getInt(CUSTNUM));
					customervo = new CustomerVO();
					customervo.setCustomerNumber(new Integer(rs.getInt(CUSTNUM)));
					customervo.setForename(rs.getString(FORENAME));
					customervo.setLastname(rs.getString(LASTNAME));
					customervo.setId(rs.getString(ID));
					customervo.setDomain(rs.getString(DOMAIN));
					customervo.setMsisdn(rs.getString(MSISDN));
					customervo.setDateOfBirth(rs.getString(DATEOFBIRTH));
					customervo.setSecurityQuestion(rs.getString(SECURITY_QUESTION));
					customervo.setSecurityAnswer(rs.getString(SECURITY_ANSWER));
					customers.add(customervo);
				}
			}
			rs.close();
		} catch (NamingException ne) {
			LogHelper.logDebugMessage("CustomerDAO::searchByUsername: Caught NamingException " + ne.getMessage()
					+ " stack trace + " + ne.getStackTrace());
			throw new CustomerSearchException("Naming Exception: " + ne.getMessage(), ne);
		} catch (SQLException se) {
			LogHelper.logDebugMessage("CustomerDAO::searchByUsername: Caught SQLException " + se.getMessage()
					+ " stack trace + " + se.getStackTrace());
			throw new CustomerSearchException("SQLException: " + se.getMessage(), se);
		} catch (NamePropertiesNotFoundException npnfe) {
			LogHelper.logDebugMessage("CustomerDAO::searchByUsername: Caught NamePropertiesNotFoundException "
					+ npnfe.getMessage() + " stack trace + " + npnfe.getStackTrace());
			throw new CustomerSearchException("NamePropertiesNotFoundException: " + npnfe.getMessage(), npnfe);
		} catch (IOException ioe) {
			LogHelper.logDebugMessage("CustomerDAO::searchByUsername: Caught IOException" + ioe.getMessage()
					+ " stack trace + " + ioe.getStackTrace());
			throw new CustomerSearchException("IOException: " + ioe.getMessage(), ioe);
		} finally {
			try {
				if (null != st) {
					st.close();
				}
				if (null != conn) {
					conn.close();
				}
			} catch (Exception e) {
				LogHelper.logDebugMessage("CustomerDAO::searchByUsername: Caught Exception" + e.getMessage()
						+ " stack trace + " + e.getStackTrace());
				throw new CustomerSearchException(
						"Exception thrown while trying to close the ODS data connection: " + e.getMessage(), e);
			}
		}
		return customers;
	}

	/**
	 * Ignores case: 'Y', 'y', 'YES' and 'Yes' give true; null, empty and any other text, such as
	 * 'N' or 'true', give false.
	 */
	private static boolean textToBool(String text) {
		if (null != text && text.length() > 0) {
			return (text.equalsIgnoreCase("Yes") || text.equalsIgnoreCase("Y"));
		}

		return false;
	}

	/**
	 * Returns one CustomerVO per active MSISDN row matching the number, holding the MSISDN, a
	 * BroadbandAccountVO with status and account type, and the customer number from the MSISDN
	 * table. A number with no broadband account still gives a row, with status 'No Broadband' and
	 * account type 0, since getInt maps NULL to 0; an inactive or unknown number gives an empty
	 * collection.
	 */
	public static Collection searchBroadbandStatusByMSISDN(String msisdn) throws CustomerSearchException {
		LogHelper.logDebugMessage("CustomerDAO::searchBroadbandStatusByMSISDN " + msisdn);

		DataSource ds = null;
		Connection conn = null;
		PreparedStatement st = null;

		Vector customers = new Vector();
		CustomerVO customervo = new CustomerVO();

		try {
			ds = ServiceLocator.getInstance().getDataSource();
			conn = ds.getConnection();
			st = conn.prepareStatement(searchBroadbandStatusByMSISDN);
			st.setString(1, msisdn);

			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				customervo = new CustomerVO();
				// Positions follow the SELECT list: 1 MSISDN, 2 STATUS, 3 CUSTNUM, 4
				// ACCOUNTTYPEID.
				customervo.setMsisdn(rs.getString(1));

				BroadbandAccountVO bbvo = new BroadbandAccountVO();
				bbvo.setStatus(rs.getString(2));
				bbvo.setAccountTypeId(rs.getInt(4));
				customervo.setBroadbandAccount(bbvo);

				// A NULL m.CUSTNUM comes back from getInt as 0, so the VO then holds 0 rather than
				// null.
				customervo.setCustomerNumber(new Integer(rs.getInt(3)));
				customers.add(customervo);

			}

			rs.close();
		} catch (NamingException ne) {
			LogHelper.logDebugMessage("CustomerDAO::searchBroadbandStatusByMSISDN: Caught NamingException "
					+ ne.getMessage() + " stack trace + " + ne.getStackTrace());
			throw new CustomerSearchException("Naming Exception: " + ne.getMessage(), ne);
		} catch (SQLException se) {
			LogHelper.logDebugMessage("CustomerDAO::searchBroadbandStatusByMSISDN: Caught SQLException "
					+ se.getMessage() + " stack trace + " + se.getStackTrace());
			throw new CustomerSearchException("SQLException: " + se.getMessage(), se);
		} catch (NamePropertiesNotFoundException npnfe) {
			LogHelper.logDebugMessage("CustomerDAO::searchBroadbandStatusByMSISDN: Caught NamePropertiesNotFoundException "
					+ npnfe.getMessage() + " stack trace + " + npnfe.getStackTrace());
			throw new CustomerSearchException("NamePropertiesNotFoundException: " + npnfe.getMessage(), npnfe);
		} catch (IOException ioe) {
			LogHelper.logDebugMessage("CustomerDAO::searchBroadbandStatusByMSISDN: Caught IOException"
					+ ioe.getMessage() + " stack trace + " + ioe.getStackTrace());
			throw new CustomerSearchException("IOException: " + ioe.getMessage(), ioe);
		} finally {
			try {
				if (null != st) {
					st.close();
				}
				conn.close();
			} catch (Exception e) {
				LogHelper.logDebugMessage("CustomerDAO::searchBroadbandStatusByMSISDN: Caught Exception"
						+ e.getMessage() + " stack trace + " + e.getStackTrace());
				throw new CustomerSearchException(
						"Exception thrown while trying to close the ODS data connection" + e.getMessage(), e);
			}
		}

		return customers;
	}

	/**
	 * Returns a CustomerVO with id, customer number and the third selected column for each
	 * CUSTOMER row on the number whose PASSWORD equals the given bytes, oldest modification first.
	 * The password must already be in stored form, as getUsernameListByPwd produces it. Rows with
	 * a null ID are skipped.
	 */
	public static List getUsernameListByPwdEnc(String msisdn, byte[] endPwd) throws CustomerSearchException {
		List customerList = new Vector();
		LogHelper.logDebugMessage("CustomerDAO::getUsernameListByPwdEnc " + msisdn);

		DataSource ds = null;
		Connection conn = null;
		PreparedStatement st = null;

		try {
			ds = ServiceLocator.getInstance().getDataSource();
			conn = ds.getConnection();
			st = conn.prepareStatement(getUsernameListByPwdInCUSTOMER);
			st.setString(1, msisdn);
			// setBytes binds the raw encrypted value, so the match needs the bytes to equal the
			// stored form exactly.
			st.setBytes(2, endPwd);

			String id = null;
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				id = rs.getString(1);
				// A row with a null ID adds nothing, so the list can be shorter than the number of
				// matching rows.
				if (id != null) {
					CustomerVO c = new CustomerVO();
					c.setId(id);
					c.setCustomerNumber(new Integer(rs.getInt(2)));
					c.setO2ID(rs.getString(3));
					customerList.add(c);
					LogHelper.logDebugMessage("CustomerDAO::Username and Password query found : " + c.getId());
				}
			}
			rs.close();
		} catch (NamingException ne) {
			LogHelper.logDebugMessage("CustomerDAO::getUsernameListByPwdEnc: Caught NamingException "
					+ ne.getMessage() + " stack trace + " + ne.getStackTrace());
			throw new CustomerSearchException("Naming Exception: " + ne.getMessage(), ne);
		} catch (SQLException se) {
			LogHelper.logDebugMessage("CustomerDAO::getUsernameListByPwdEnc: Caught SQLException " + se.getMessage()
					+ " stack trace + " + se.getStackTrace());
			throw new CustomerSearchException("SQLException: " + se.getMessage(), se);
		} catch (NamePropertiesNotFoundException npnfe) {
			LogHelper.logDebugMessage("CustomerDAO::getUsernameListByPwdEnc: Caught NamePropertiesNotFoundException "
					+ npnfe.getMessage() + " stack trace + " + npnfe.getStackTrace());
			throw new CustomerSearchException("NamePropertiesNotFoundException: " + npnfe.getMessage(), npnfe);
		} catch (IOException ioe) {
			LogHelper.logDebugMessage("CustomerDAO::getUsernameListByPwdEnc: Caught IOException" + ioe.getMessage()
					+ " stack trace + " + ioe.getStackTrace());
			throw new CustomerSearchException("IOException: " + ioe.getMessage(), ioe);
		} finally {
			try {
				if (null != st) {
					st.close();
				}
				if (null != conn) {
					conn.close();
				}
			} catch (Exception e) {
				LogHelper.logDebugMessage("CustomerDAO::getUsernameListByPwdEnc: Caught Exception" + e.getMessage()
						+ " stack trace + " + e.getStackTrace());
				throw new CustomerSearchException(
						"Exception thrown while trying to close the ODS data connection: " + e.getMessage(), e);
			}
		}
		return customerList;
	}

	/**
	 * Encrypts the clear password with EncryptionHelper and delegates to getUsernameListByPwdEnc.
	 * If encryption fails the error is logged and null is returned instead of a list, so callers
	 * must handle null as well as an empty list. Database failures still arrive as
	 * CustomerSearchException.
	 */
	public static List getUsernameListByPwd(String msisdn, String pwd) throws CustomerSearchException {
		List usernameList = null;

		try {
			byte[] endPwd = EncryptionHelper.encryptValue(pwd);
			usernameList = getUsernameListByPwdEnc(msisdn, endPwd);
		} catch (CryptoException ex) {
			LogInfo logInfo = new LogInfo("CustomerDAO::getUsernameListByPwd", "");
			logInfo.setSystemErrorInfo(CustomerDAO.class.getName(), ex);
			LogHelper.logSystemError(logInfo);
		}
		return usernameList;
	}

	/**
	 * Finds customers on a number by forename and surname regardless of case: both names are
	 * uppercased here and compared with UPPER() of the columns, so 'smith' matches 'Smith'. Both
	 * names must be non-null, since toUpperCase runs on them before any connection is opened.
	 * Results are oldest-modified first, and null IDs are skipped.
	 */
	public static List getUsernameListByRealName(String msisdn, String forename, String lastname)
			throws CustomerSearchException {
		List customerList = new Vector();
		forename = forename.toUpperCase();
		lastname = lastname.toUpperCase();

		LogHelper.logDebugMessage("CustomerDAO::getUsernameListByRealName " + msisdn + forename + lastname);

		DataSource ds = null;
		Connection conn = null;
		PreparedStatement st = null;

		try {
			ds = ServiceLocator.getInstance().getDataSource();
			conn = ds.getConnection();
			st = conn.prepareStatement(getUsernameListByNameInCUSTOMER);
			// Parameter order follows the query: MSISDN, then the uppercased forename, then the
			// uppercased surname.
			st.setString(1, msisdn);
			st.setString(2, forename);
			st.setString(3, lastname);

			String id = null;
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				id = rs.getString(1);
				LogHelper.logDebugMessage("QUERY ID:" + id);
				if (id != null) {
					CustomerVO c = new CustomerVO();
					c.setId(id);
					c.setCustomerNumber(new Integer(rs.getInt(2)));
					c.setO2ID(rs.getString(3));
					customerList.add(c);
					LogHelper.logDebugMessage("CustomerDAO::Username and Password query found : " + c.getId());
				}
			}
			rs.close();
		} catch (NamingException ne) {
			LogHelper.logDebugMessage("CustomerDAO::getUsernameListByRealName: Caught NamingException "
					+ ne.getMessage() + " stack trace + " + ne.getStackTrace());
			throw new CustomerSearchException("Naming Exception: " + ne.getMessage(), ne);
		} catch (SQLException se) {
			LogHelper.logDebugMessage("CustomerDAO::getUsernameListByRealName: Caught SQLException " + se.getMessage()
					+ " stack trace + " + se.getStackTrace());
			throw new CustomerSearchException("SQLException: " + se.getMessage(), se);
		} catch (NamePropertiesNotFoundException npnfe) {
			LogHelper.logDebugMessage("CustomerDAO::getUsernameListByRealName: Caught NamePropertiesNotFoundException "
					+ npnfe.getMessage() + " stack trace + " + npnfe.getStackTrace());
			throw new CustomerSearchException("NamePropertiesNotFoundException: " + npnfe.getMessage(), npnfe);
		} catch (IOException ioe) {
			LogHelper.logDebugMessage("CustomerDAO::getUsernameListByRealName: Caught IOException" + ioe.getMessage()
					+ " stack trace + " + ioe.getStackTrace());
			throw new CustomerSearchException("IOException: " + ioe.getMessage(), ioe);
		} finally {
			try {
				if (null != st) {
					st.close();
				}
				if (null != conn) {
					conn.close();
				}
			} catch (Exception e) {
				LogHelper.logDebugMessage("CustomerDAO::getUsernameListByRealName: Caught Exception" + e.getMessage()
						+ " stack trace + " + e.getStackTrace());
				throw new CustomerSearchException(
						"Exception thrown while trying to close the ODS data connection: " + e.getMessage(), e);
			}
		}
		return customerList;
	}

	/**
	 * Lists every ROLETYPE string for the customer number, one entry per CUSTOMERROLE row, so a
	 * role type held twice appears twice. custNum must be non-null: it is unboxed inside the try,
	 * and the NullPointerException that follows is not among the wrapped exceptions.
	 */
	public static List getRoleTypeByCustomerNum(Integer custNum) throws CustomerSearchException {
		List roleTypes = new Vector();

		LogHelper.logDebugMessage("CustomerDAO::getRoleTypeByCustomerNum(Integer) ");

		DataSource ds = null;
		Connection conn = null;
		PreparedStatement st = null;

		try {
			ds = ServiceLocator.getInstance().getDataSource();
			conn = ds.getConnection();
			st = conn.prepareStatement(getRoleTypeByCustNumInCUSTOMERROLE);

			st.setInt(1, custNum.intValue());

			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				roleTypes.add(rs.getString(1));
			}
			rs.close();
		} catch (NamingException ne) {
			LogHelper.logDebugMessage("CustomerDAO::getPreferredUser: Caught NamingException " + ne.getMessage()
					+ " stack trace + " + ne.getStackTrace());
			throw new CustomerSearchException("Naming Exception: " + ne.getMessage(), ne);
		} catch (SQLException se) {
			LogHelper.logDebugMessage("CustomerDAO::getPreferredUser: Caught SQLException " + se.getMessage()
					+ " stack trace + " + se.getStackTrace());
			throw new CustomerSearchException("SQLException: " + se.getMessage(), se);
		} catch (NamePropertiesNotFoundException npnfe) {
			LogHelper.logDebugMessage("CustomerDAO::getPreferredUser: Caught NamePropertiesNotFoundException "
					+ npnfe.getMessage() + " stack trace + " + npnfe.getStackTrace());
			throw new CustomerSearchException("NamePropertiesNotFoundException: " + npnfe.getMessage(), npnfe);
		} catch (IOException ioe) {
			LogHelper.logDebugMessage("CustomerDAO::getPreferredUser: Caught IOException" + ioe.getMessage()
					+ " stack trace + " + ioe.getStackTrace());
			throw new CustomerSearchException("IOException: " + ioe.getMessage(), ioe);
		} finally {
			try {
				if (null != st) {
					st.close();
				}
				if (null != conn) {
					conn.close();
				}
			} catch (Exception e) {
				LogHelper.logDebugMessage("CustomerDAO::getUsernameListByPwdEnc: Caught Exception" + e.getMessage()
						+ " stack trace + " + e.getStackTrace());
				throw new CustomerSearchException(
						"Exception thrown while trying to close the ODS data connection: " + e.getMessage(), e);
			}
		}

		return roleTypes;
	}

	/**
	 * Returns one string per CUSTOMER row on the number: the second column when it is non-null and
	 * passes EmailHelper.isValidEmailAddress, otherwise the ID column, which may itself be null.
	 * Example: a row whose second column holds a valid email contributes that email; a row where
	 * it is null or invalid contributes its ID.
	 */
	public static Collection getUsernamesForMsisdin(String msisdn) throws CustomerSearchException {
		Collection customers = new ArrayList();

		DataSource ds = null;
		Connection conn = null;
		PreparedStatement st = null;

		try {
			ds = ServiceLocator.getInstance().getDataSource();
			conn = ds.getConnection();
			st = conn.prepareStatement(getUsernamesForMsisdinInCUSTOMER);
			st.setString(1, msisdn);

			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				String id = rs.getString(1);
				String email = rs.getString(2);

				// The null check comes first, so isValidEmailAddress is only ever called with a
				// non-null value.
				if (email != null && EmailHelper.isValidEmailAddress(email)) {
					customers.add(email);
				} else {
					customers.add(id);
				}
			}
			rs.close();
		} catch (NamingException ne) {
			LogHelper.logDebugMessage("CustomerDAO::getUsernamesForMsisdin: Caught NamingException "
					+ ne.getMessage() + " stack trace + " + ne.getStackTrace());
			throw new CustomerSearchException("Naming Exception: " + ne.getMessage(), ne);
		} catch (SQLException se) {
			LogHelper.logDebugMessage("CustomerDAO::getUsernamesForMsisdin: Caught SQLException " + se.getMessage()
					+ " stack trace + " + se.getStackTrace());
			throw new CustomerSearchException("SQLException: " + se.getMessage(), se);
		} catch (NamePropertiesNotFoundException npnfe) {
			LogHelper.logDebugMessage("CustomerDAO::getUsernamesForMsisdin: Caught NamePropertiesNotFoundException "
					+ npnfe.getMessage() + " stack trace + " + npnfe.getStackTrace());
			throw new CustomerSearchException("NamePropertiesNotFoundException: " + npnfe.getMessage(), npnfe);
		} catch (IOException ioe) {
			LogHelper.logDebugMessage("CustomerDAO::getUsernamesForMsisdin: Caught IOException" + ioe.getMessage()
					+ " stack trace + " + ioe.getStackTrace());
			throw new CustomerSearchException("IOException: " + ioe.getMessage(), ioe);
		} finally {
			try {
				if (null != st) {
					st.close();
				}
				if (null != conn) {
					conn.close();
				}
			} catch (Exception e) {
				LogHelper.logDebugMessage("CustomerDAO::getUsernamesForMsisdin: Caught Exception" + e.getMessage()
						+ " stack trace + " + e.getStackTrace());
				throw new CustomerSearchException(
						"Exception thrown while trying to close the ODS data connection: " + e.getMessage(), e);
			}
		}
		return customers;
	}

	/**
	 * Returns how many CUSTOMER rows carry the number in their own MSISDN column; rows in the
	 * MSISDN table are not counted. COUNT(*) always returns one row, so an unknown number gives 0,
	 * and the if only guards an empty result.
	 */
	public static int getCountOfMSISDN(String msisdn) throws CustomerSearchException {
		int numberOfMsisdns = 0;

		LogHelper.logDebugMessage("CustomerDAO::getCountOfMSISDN " + msisdn);

		DataSource ds = null;
		Connection conn = null;
		PreparedStatement st = null;

		try {
			ds = ServiceLocator.getInstance().getDataSource();
			conn = ds.getConnection();
			st = conn.prepareStatement(getCountOfMSISDNInCUSTOMER);
			st.setString(1, msisdn);

			ResultSet rs = st.executeQuery();

			if (rs.next()) {
				numberOfMsisdns = rs.getInt(1);
				LogHelper.logDebugMessage("CustomerDAO::getCountOfMSISDN Found " + numberOfMsisdns
						+ " time in CUSTOMER table");
			}

			rs.close();
		} catch (NamingException ne) {
			LogHelper.logDebugMessage("CustomerDAO::getCountOfMSISDN: Caught NamingException " + ne.getMessage()
					+ " stack trace + " + ne.getStackTrace());
			throw new CustomerSearchException("Naming Exception: " + ne.getMessage(), ne);
		} catch (SQLException se) {
			LogHelper.logDebugMessage("CustomerDAO::getCountOfMSISDN: Caught SQLException " + se.getMessage()
					+ " stack trace + " + se.getStackTrace());
			throw new CustomerSearchException("SQLException: " + se.getMessage(), se);
		} catch (NamePropertiesNotFoundException npnfe) {
			LogHelper.logDebugMessage("CustomerDAO::getCountOfMSISDN: Caught NamePropertiesNotFoundException "
					+ npnfe.getMessage() + " stack trace + " + npnfe.getStackTrace());
			throw new CustomerSearchException("NamePropertiesNotFoundException: " + npnfe.getMessage(), npnfe);
		} catch (IOException ioe) {
			LogHelper.logDebugMessage("CustomerDAO::getCountOfMSISDN: Caught IOException" + ioe.getMessage()
					+ " stack trace + " + ioe.getStackTrace());
			throw new CustomerSearchException("IOException: " + ioe.getMessage(), ioe);
		} finally {
			try {
				if (null != st) {
					st.close();
				}
				if (null != conn) {
					conn.close();
				}
			} catch (Exception e) {
				LogHelper.logDebugMessage("CustomerDAO::getCountOfMSISDN: Caught Exception" + e.getMessage()
						+ " stack trace + " + e.getStackTrace());
				throw new CustomerSearchException(
						"Exception thrown while trying to close the ODS data connection: " + e.getMessage(), e);
			}
		}

		return numberOfMsisdns;
	}

	/**
	 * Maps each requested customer role id to a RoleGenevaAccountVO with its customer number, role
	 * type, account id and the joined GENEVAACCOUNTID. A null or empty set returns an empty map
	 * without touching the database, which also keeps the IN list from being empty. Ids with no
	 * CUSTOMERROLE row are simply absent from the map. Example: ids {10, 20} build IN (?,?), bind
	 * 10 and 20, and return at most two entries.
	 */
	public static Map<Integer, RoleGenevaAccountVO> findCustomerRoleGenevaAccountMapping(Set<Integer> customerRoleIds)
			throws CustomerSearchException {

		LogHelper.logDebugMessage("CustomerDAO::findCustomerRoleGenevaAccountMapping " + customerRoleIds);
		if (customerRoleIds == null || customerRoleIds.isEmpty()) {
			return new HashMap<Integer, RoleGenevaAccountVO>();
		}
		
		DataSource ds = null;
		Connection conn = null;
		PreparedStatement st = null;
		Map<Integer, RoleGenevaAccountVO> resultRoleGenevaMap = new HashMap<Integer, RoleGenevaAccountVO>();

		try {
			ds = ServiceLocator.getInstance().getDataSource();
			conn = ds.getConnection();
			// The placeholder count must equal the set size, because setValues binds one parameter
			// per element; only placeholders are concatenated into the SQL, never the id values.
			st = conn
					.prepareStatement(getCustomerRoleGenevaAccountMapping.concat(preparePlaceHolders(customerRoleIds
							.size())));
			setValues(st, customerRoleIds);

			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				RoleGenevaAccountVO roleGenevaAccountVO = new RoleGenevaAccountVO();
				
				// findColumn turns each alias into its 1-based position; the numeric columns are
				// read as BigDecimal and narrowed with intValue, which drops any fraction.
				int custnum = rs.findColumn("ROLE_CUSTNUM");
				roleGenevaAccountVO.setCustnum(new Integer(rs.getBigDecimal(custnum).intValue()));
				int customerRoleId = rs.findColumn("CUSTOMERROLEID");
				Integer crId = new Integer(rs.getBigDecimal(customerRoleId).intValue());
				roleGenevaAccountVO.setCustomerRoleId(crId);
				
				int roleType = rs.findColumn("ROLETYPE");
				roleGenevaAccountVO.setRoleType(rs.getString(roleType));
				
				int accountId = rs.findColumn("ROLE_ACCOUNTID");
				// ROLE_ACCOUNTID can be NULL, so it is checked before conversion and left null in
				// the VO.
				if(rs.getBigDecimal(accountId) != null)
				{
					Integer acId = new Integer(rs.getBigDecimal(accountId).intValue());
					roleGenevaAccountVO.setRoleAccountId(acId);
				}
				else
				{
					roleGenevaAccountVO.setRoleAccountId(null);
				}
				
				int genevaAccountId = rs.findColumn("GENEVAACCOUNTID");
				// Read as a string; it is null when the left join found no matching account row.
				roleGenevaAccountVO.setGenevaAccountId(rs.getString(genevaAccountId));

				// Keyed by customer role id; if the join returns several rows for one role, the
				// row read last wins.
				resultRoleGenevaMap.put(crId, roleGenevaAccountVO);
			}
			rs.close();
		} catch (NamingException ne) {
			LogHelper.logDebugMessage("CustomerDAO::findCustomerRoleGenevaAccountMapping: Caught NamingException "
					+ ne.getMessage() + " stack trace + " + ne.getStackTrace());
			throw new CustomerSearchException("Naming Exception: " + ne.getMessage(), ne);
		} catch (SQLException se) {
			LogHelper.logDebugMessage("CustomerDAO::findCustomerRoleGenevaAccountMapping: Caught SQLException "
					+ se.getMessage() + " stack trace + " + se.getStackTrace());
			throw new CustomerSearchException("SQLException: " + se.getMessage(), se);
		} catch (NamePropertiesNotFoundException npnfe) {
			LogHelper
					.logDebugMessage("CustomerDAO::findCustomerRoleGenevaAccountMapping: Caught NamePropertiesNotFoundException "
							+ npnfe.getMessage() + " stack trace + " + npnfe.getStackTrace());
			throw new CustomerSearchException("NamePropertiesNotFoundException: " + npnfe.getMessage(), npnfe);
		} catch (IOException ioe) {
			LogHelper.logDebugMessage("CustomerDAO::findCustomerRoleGenevaAccountMapping: Caught IOException"
					+ ioe.getMessage() + " stack trace + " + ioe.getStackTrace());
			throw new CustomerSearchException("IOException: " + ioe.getMessage(), ioe);
		} finally {
			try {
				if (null != st) {
					st.close();
				}
				if (null != conn) {
					conn.close();
				}
			} catch (Exception e) {
				LogHelper.logDebugMessage("CustomerDAO::findCustomerRoleGenevaAccountMapping: Caught Exception"
						+ e.getMessage() + " stack trace + " + e.getStackTrace());
				throw new CustomerSearchException(
						"Exception thrown while trying to close the ODS data connection" + e.getMessage(), e);
			}
		}

		return resultRoleGenevaMap;
	}

	/**
	 * Joins the ids with commas in set iteration order and drops the trailing comma, so {3, 7}
	 * gives '3,7'. It needs at least one id: for an empty set the substring end would be -1 and
	 * substring throws.
	 */
	private static String convertIdsToString(Set<Integer> customerRoleIds) {
		StringBuilder roleIdsBuilder = new StringBuilder();
		String roleIds = "";
		for (Integer customerRoleId : customerRoleIds) {
			roleIdsBuilder = roleIdsBuilder.append(customerRoleId.toString()).append(",");
		}
		roleIds = roleIdsBuilder.toString();

		// remove last comma
		roleIds = roleIds.substring(0, roleIds.length() - 1);

		return roleIds;
	}

	// builds "(?,?,...)" with one placeholder per id
	private static String preparePlaceHolders(int length) {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		// i is advanced inside the comma test, so commas fall only between placeholders: 1 gives
		// '(?)', 3 gives '(?,?,?)', 0 gives '()'.
		for (int i = 0; i < length;) {
			builder.append("?");
			if (++i < length) {
				builder.append(",");
			}
		}
		builder.append(")");
		return builder.toString();
	}

	/**
	 * Binds each id to positions 1, 2 and so on in the set's iteration order; an IN match does not
	 * depend on that order, only on the count matching the placeholders.
	 */
	private static void setValues(PreparedStatement preparedStatement, Set<Integer> roleIds) throws SQLException {
		int i = 0;
		for (Integer roleId : roleIds) {
			preparedStatement.setObject(i + 1, roleId);
			i++;
		}
	}

}
