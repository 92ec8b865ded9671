/*
 * Runs customer searches through a database stored procedure and turns the returned cursor into
 * grouped result objects; it also counts accounts registered to an MSISDN. performQuery gets a
 * connection from ServiceLocator, binds the criteria fields, a match-code string, a row cap and
 * option flags, then reads the out cursor with parseResultSetIntoTreeSet. That method maps each
 * row with putCurrentRowOfResultSetIntoSearchResultsTO and merges consecutive rows of one identity
 * or orphaned account into a single result, applying either a subset window or the row limit.
 * postProcessRoleInformation then fills role account ids in batches. Row limits and the SQL debug
 * flag are static, read once from search.properties at class load and shared by all instances.
 * Failures are wrapped in ParameterisedSearchException with numeric codes.
 */
package com.o2.orange.search.dao;

import com.o2.identity.vo.IdentityLinkVO;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.search.ParameterisedSearchException;
import com.o2.orange.search.commands.SearchCriteria;
import com.o2.orange.search.commands.SearchMatchingCondition;
import com.o2.orange.search.commands.SearchOptions;
import com.o2.orange.search.commands.SearchSortOrder;
import com.o2.orange.search.comparators.SearchResultsTOComparator;
import com.o2.orange.to.SearchResultsTO;
import com.o2.orange.to.SearchRoleTO;
import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.model.BarredMsisdnVO;
import com.o2.registration.phase2.dao.CustomerDAO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.RoleGenevaAccountVO;
import com.o2.registration.phase2.exception.CryptoException;
import com.o2.registration.phase2.exception.CustomerSearchException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.EncryptionHelper;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;

/**
 * ParameterisedSearchDAO
 * Provides functionality to query the registration system for customer,
 * cellpath and broadband account details based on a wide range of
 * parameters.
 */
public class ParameterisedSearchDAO {
	/**
	 * Call text with one return placeholder for the cursor and fourteen inputs; performQuery binds
	 * index 1 as the out cursor and 2 to 15 in order, so a new procedure argument needs both a
	 * placeholder here and a matching bind there.
	 */
	private static String CUST_DETAIL_SEARCH_QUERY = "{? = call PKG_CUSTOMER_SEARCH.get_custdetails(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) }";
	/**
	 * Counts customer rows by exact MSISDN; the alias accountCount is the column name
	 * checkMSISDNRegistered reads back.
	 */
	private static final String MSISDN_REGISTERED_QUERY = "select count(*) as accountCount from customer where msisdn = ?";
	/**
	 * Fallback for maximumRows when the property is absent, unreadable, not an integer or zero.
	 */
	private static final int MAX_ROWS = 25;
	/**
	 * Fallback for maximumTrimmedRows, and also the fixed ceiling that performQuery compares a
	 * subset end position against.
	 */
	private static final int MAX_TRIMMED_ROWS = 500;
	/**
	 * Largest number of distinct results a full, non-subset search may return; set by the static
	 * block and read by performQuery and parseResultSetIntoTreeSet.
	 */
	private static int maximumRows = 0;
	/**
	 * The initial 50 is replaced on every path through the second try in the static block, either
	 * by the parsed value or by MAX_TRIMMED_ROWS.
	 */
	private static int maximumTrimmedRows = 50;
	/**
	 * Sent to the procedure as 1 or 0 in parameter 14; only a case-insensitive "true" property
	 * value turns it on, and an absent value leaves it off.
	 */
	private static boolean SQL_DEBUG_LOG = false; // turn SQL proc logging off
													// by default

	private static final String SUPER_CHOOSER_ROLE = "S";

	static {
		// retrieve maximum search row count from properties file
		maximumRows = 0;
	    // maximum.row.count is parsed before sql.debug.log, so if the row count fails to load or
	    // parse, the debug flag is never read and stays false. An absent key makes getProperty
	    // return null, and Integer.parseInt(null) throws NumberFormatException, which lands in the
	    // default branch below.
	    try {
			Properties orangeProperties = PropertyLoader.getProperties("/orangeServices/search.properties");
			maximumRows = Integer.parseInt(orangeProperties.getProperty("maximum.row.count"));
			SQL_DEBUG_LOG = new Boolean(orangeProperties.getProperty("sql.debug.log")).booleanValue();
			LogHelper.logDebugMessage("Maximum row count set to " + maximumRows);
			LogHelper.logDebugMessage("Search query = " + CUST_DETAIL_SEARCH_QUERY);
		} catch (IOException ex) {
			LogHelper.logDebugMessage("Cannot retrieve maximum.row.count property so set default to " + MAX_ROWS);
			maximumRows = MAX_ROWS;
		} catch (NamePropertiesNotFoundException npnfe) {
			LogHelper.logDebugMessage("Cannot retrieve maximum.row.count property so set default to " + MAX_ROWS);
			maximumRows = MAX_ROWS;
		} catch (NumberFormatException nfe) {
			LogHelper
					.logDebugMessage("Cannot convert retrieved property for maximum.row.count to an int, so set to default "
							+ MAX_ROWS);
			maximumRows = MAX_ROWS;
		}
		// Loads the properties a second time so a failure reading the row count does not stop the
		// trimmed row count from being set; each limit falls back on its own.
		try {
			Properties orangeProperties = PropertyLoader.getProperties("/orangeServices/search.properties");
			maximumTrimmedRows = Integer.parseInt(orangeProperties.getProperty("maximum.trimmed.row.count"));
			LogHelper.logDebugMessage("Maximum trimmed row count set to " + maximumTrimmedRows);
		} catch (IOException ex) {
			LogHelper.logDebugMessage("Cannot retrieve maximum.trimmed.row.count property so set default to "
					+ MAX_TRIMMED_ROWS);
			maximumTrimmedRows = MAX_TRIMMED_ROWS;
		} catch (NamePropertiesNotFoundException npnfe) {
			LogHelper.logDebugMessage("Cannot retrieve maximum.trimmed.row.count property so set default to "
					+ MAX_TRIMMED_ROWS);
			maximumTrimmedRows = MAX_TRIMMED_ROWS;
		} catch (NumberFormatException nfe) {
			LogHelper
					.logDebugMessage("Cannot convert retrieved property for maximum.trimmed.row.count to an int, so set to default "
							+ MAX_TRIMMED_ROWS);
			maximumTrimmedRows = MAX_TRIMMED_ROWS;
		}
	    // A zero from the file is treated like an absent value, so maximumRows becomes 25 and,
	    // below, maximumTrimmedRows becomes 500. Negative values are kept as read.
	    if (maximumRows == 0) {
	    	maximumRows = MAX_ROWS;
	    }
	    if (maximumTrimmedRows == 0) {
	    	maximumTrimmedRows = MAX_TRIMMED_ROWS;
	    }
	}

	/**
	 * Default constructor
	 */
	public ParameterisedSearchDAO() {
		
	}

	private int resultCount = 0;

	/**
	 * Counts the customer accounts registered against the given MSISDN.
	 * 
	 * @param msisdn
	 * @return number of matching accounts, 0 if no data source is available.
	 */
	public int checkMSISDNRegistered(String msisdn) throws ParameterisedSearchException {
		// Stays 0 if the query yields no row.
		int accountCount = 0;
		DataSource ds = null;
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			ServiceLocator sl = ServiceLocator.getInstance();
			ds = sl.getDataSource();
			// With no data source the method reports 0 accounts without querying, so callers
			// cannot tell this apart from an unregistered number.
			if (null == ds) {
				return 0;
			}
			// Get db connection and create statement
			conn = ds.getConnection();
			LogHelper.logDebugMessage("DB Driver version: " + conn.getMetaData().getDriverVersion());
			ps = conn.prepareStatement(MSISDN_REGISTERED_QUERY);
			// The MSISDN is bound as given, with no reformatting, so it must match the stored form
			// exactly; a null binds SQL NULL, the equality never matches and the count is 0.
			ps.setString(1, msisdn);
			ps.execute();
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				// count(*) returns a single row, so this reads the total; the branch only guards
				// the read.
				accountCount = rs.getInt("accountCount");
			}
		} catch (IOException ex) {
 			// Lookup and configuration failures are logged twice (debug text and system error) and
 			// rethrown with code 1999; SQL failures below use 20002.
 			LogHelper.logDebugMessage("IOException caught when attempting search: " + getStackTrace(ex));
			LogInfo logInfo = new LogInfo("ParameterisedSearchDAO", null);
			logInfo.setSystemErrorInfo(ParameterisedSearchDAO.class.getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new ParameterisedSearchException("IOException", ex, new Integer(1999), false);
		} catch (NamePropertiesNotFoundException ex) {
 			LogHelper.logDebugMessage("NamePropertiesNotFoundException caught when attempting search: " + getStackTrace(ex));
			LogInfo logInfo = new LogInfo("ParameterisedSearchDAO", null);
			logInfo.setSystemErrorInfo(ParameterisedSearchDAO.class.getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new ParameterisedSearchException("NamePropertiesNotFoundException", ex, new Integer(1999), false);
		} catch (NamingException ex) {
 			LogHelper.logDebugMessage("NamingException caught when attempting search: " + getStackTrace(ex));
			LogInfo logInfo = new LogInfo("ParameterisedSearchDAO", null);
			logInfo.setSystemErrorInfo(ParameterisedSearchDAO.class.getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new ParameterisedSearchException("NamingException", ex, new Integer(1999), false);
		} catch (SQLException ex) {
 			LogHelper.logDebugMessage("SQLException caught when attempting search: " + getStackTrace(ex));
			LogInfo logInfo = new LogInfo("ParameterisedSearchDAO", null);
			logInfo.setSystemErrorInfo(ParameterisedSearchDAO.class.getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new ParameterisedSearchException(ex.getMessage(), ex, new Integer(20002), false);
		}
		finally {
			// Tidy up
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException sqlEx) {
					LogInfo logInfo = new LogInfo("ParameterisedSearchDAO", null);
					logInfo.setSystemErrorInfo(ParameterisedSearchDAO.class.getName(), sqlEx);
					LogHelper
							.logSystemError(logInfo,
									"performQuery :: SQLException caught during DB resource cleanup (when closing CallableStatement)");
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException sqlEx) {
					LogInfo logInfo = new LogInfo("ParameterisedSearchDAO", null);
					logInfo.setSystemErrorInfo(ParameterisedSearchDAO.class.getName(), sqlEx);
					LogHelper
							.logSystemError(logInfo,
									"performQuery :: SQLException caught during DB resource cleanup (when closing Connection)");
				}
			}
		}
		return accountCount;
	}
	
	/**
	 * Performs a parameterised search based on criteria specified. Throws
	 * IllegalArgumentException if criteria is null.
	 * 
	 * @param criteria
	 * @return TreeSet of SearchResultsTO objects, empty if no matches.
	 */
	public TreeSet performQuery(SearchCriteria criteria, SearchOptions searchOptions)
			throws ParameterisedSearchException {

		// Only criteria is checked; searchOptions and its return-subset and namespace objects are
		// dereferenced below without checks, so they must be non-null.
		if (null == criteria) {
			throw new IllegalArgumentException();
		}

		DataSource ds = null;
		Connection conn = null;
		CallableStatement ps = null;

		// Execute the SQL query to retrieve list of matching customer details.
		try {
			ServiceLocator sl = ServiceLocator.getInstance();
			ds = sl.getDataSource();
			// An empty search gives an empty set, but an absent data source returns null, so
			// callers must handle both.
			if (null == ds) {
				return null;
			}

			// Get db connection and create statement
			conn = ds.getConnection();

			LogHelper.logDebugMessage("DB Driver version: " + conn.getMetaData().getDriverVersion());

			// The statement and connection opened here are closed in finally only after
			// parseResultSetIntoTreeSet has read the whole cursor, which is why parsing happens
			// inside this try.
			ps = conn.prepareCall(CUST_DETAIL_SEARCH_QUERY);

			// Collect up the parameters
			String custnum = null;
			if (null != criteria.getCustnum()) {
				// custnum is turned into text here and back into a BigDecimal at bind time; null
				// binds NUMERIC NULL.
				custnum = criteria.getCustnum().toString();
			}
			String forename = criteria.getForename();
			String lastname = criteria.getLastname();
			String msisdn = null;
			if (null != criteria.getMsisdn()) {
				// Only the international form of the MSISDN is sent to the procedure.
				msisdn = criteria.getMsisdn().getIntl();
			}
			String id = criteria.getUsername();
			String password = criteria.getPassword();
			String postcode = criteria.getPostcode();
			String identity = criteria.getIdentityId();
			String o2bfid = criteria.getO2bfid();
			// Snapshot of the static limit used for the full-search bind of parameter 11.
			Integer maxRows = maximumRows;

			/*
			 * Limit the inbound search if the search option is set. If the
			 * inbound end location is greater that the configured maximum
			 * then we shall reject the search.
			 */
			if(MAX_TRIMMED_ROWS < searchOptions.getSearchOptionsReturnSubset().getEnd()){
				LogHelper.logDebugMessage("Invalid search, end value "
						+ searchOptions.getSearchOptionsReturnSubset().getEnd()
						+ " is greater than configured maximum " + maxRows);
				throw new ParameterisedSearchException("Invalid end value", null, Integer.valueOf(20003), false);
			}
			Integer maxTrimmedRows = maximumTrimmedRows;
			// Both debug lines log the criteria values in plain text; the password is not among
			// them.
			LogHelper.logDebugMessage("Calling procedure with params: " + " custnum:" + custnum + " msisdn:" + msisdn
					+ " id:" + id + " forename:" + forename + " lastname:" + lastname + " postcode:" + postcode
					+ " identity_id:" + identity + " o2bfid:" + o2bfid + " maxrows:" + maxRows + " match:"
					+ getMatchingString(criteria) + " namespace:"
					+ searchOptions.getSearchOptionsNamespace().getDescription() + " returnOrphaned;"
					+ searchOptions.isReturnOrphaned());

			LogHelper.logDebugMessage("Actual params: " + " custnum:" + custnum + " msisdn:" + msisdn + " id:" + id
					+ " forename:" + forename + " lastname:" + lastname + " postcode:" + postcode + " identity_id:"
					+ identity + " o2bfid:" + o2bfid + " maxrows:" + maxRows + " match:" + getMatchingString(criteria)
					+ " namespace:" + searchOptions.getSearchOptionsNamespace().getDescription() + " returnOrphaned;"
					+ searchOptions.isReturnOrphaned());

			// -10 is the Oracle cursor type
			ps.registerOutParameter(1, -10);
			// StringUtils.isEmpty treats null and "" alike, so either binds NUMERIC NULL; any
			// other text must parse as a number or BigDecimal throws NumberFormatException, which
			// is unchecked and not caught by the handlers below.
			if (!StringUtils.isEmpty(custnum)) {
				ps.setBigDecimal(2, new BigDecimal(custnum));
			} else {
				ps.setNull(2, Types.NUMERIC);
			}

			// When the password is empty or encryption throws CryptoException, array stays null
			// and parameter 7 is bound as null, so the search still runs.
			byte[] array = null;
			if (!StringUtils.isEmpty(password)) {
				try {
					array = EncryptionHelper.encryptValue(password);
				} catch (CryptoException ce) {
					LogHelper.logDebugMessage("CryptoException caught when encrypting user password - no action taken");
				}
			}

			ps.setString(3, msisdn);
			ps.setString(4, id);
			ps.setString(5, forename);
			ps.setString(6, lastname);
			ps.setBytes(7, array);
			ps.setString(8, postcode);
			ps.setString(9, identity);
			// Same rule as custnum: empty or null binds NUMERIC NULL, otherwise the text must be
			// numeric.
			if (!StringUtils.isEmpty(o2bfid)) {
				ps.setBigDecimal(10, new BigDecimal(o2bfid));
			} else {
				ps.setNull(10, Types.NUMERIC);
			}
			// A positive subset end switches the procedure's row cap from maximumRows to
			// maximumTrimmedRows; for example end 10 sends maximumTrimmedRows, while end 0 sends
			// maximumRows.
			if(searchOptions.getSearchOptionsReturnSubset().getEnd() > 0) {			
				ps.setBigDecimal(11, new BigDecimal(maxTrimmedRows));
			} else {
				ps.setBigDecimal(11, new BigDecimal(maxRows));
			}

			// Parameter 12 carries the nine-part match code from getMatchingString, for example
			// E|E|L|E|E|E|W|E|E when only the username is a starting-with match.
			ps.setString(12, getMatchingString(criteria));
			ps.setString(13, searchOptions.getSearchOptionsNamespace().getDescription());
			// Both flags go to the procedure as the integers 1 or 0.
			ps.setInt(14, getIntFromBoolean(SQL_DEBUG_LOG));
			ps.setInt(15, getIntFromBoolean(searchOptions.isReturnOrphaned()));

			long then = System.currentTimeMillis();
			ps.execute();
			long now = System.currentTimeMillis();
			LogHelper.logDebugMessage("Query took " + (now - then) + " milliseconds to run.");
			// The cursor comes back through out parameter 1, not from an executeQuery call; a null
			// cursor is thrown with the two-argument constructor, without the numeric code used
			// elsewhere, and no handler below catches it, though finally still closes resources.
			ResultSet rs = (ResultSet) ps.getObject(1);
			
			if (null == rs) {
				throw new ParameterisedSearchException("Query failed to run", null);
			}

			TreeSet searchRes = parseResultSetIntoTreeSet(rs, searchOptions);
			return searchRes;
		}catch (IOException ex) {
			LogHelper.logDebugMessage("IOException caught when attempting search: " + getStackTrace(ex));
			LogInfo logInfo = new LogInfo("ParameterisedSearchDAO", null);
			logInfo.setSystemErrorInfo(ParameterisedSearchDAO.class.getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new ParameterisedSearchException("IOException", ex, new Integer(1999), false);
		} catch (NamePropertiesNotFoundException ex) {
			LogHelper.logDebugMessage("NamePropertiesNotFoundException caught when attempting search: " + getStackTrace(ex));
			LogInfo logInfo = new LogInfo("ParameterisedSearchDAO", null);
			logInfo.setSystemErrorInfo(ParameterisedSearchDAO.class.getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new ParameterisedSearchException("NamePropertiesNotFoundException", ex, new Integer(1999), false);
		} catch (NamingException ex) {
			LogHelper.logDebugMessage("NamingException caught when attempting search: " + getStackTrace(ex));
			LogInfo logInfo = new LogInfo("ParameterisedSearchDAO", null);
			logInfo.setSystemErrorInfo(ParameterisedSearchDAO.class.getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new ParameterisedSearchException("NamingException", ex, new Integer(1999), false);
		} catch (SQLException ex) {
			LogHelper.logDebugMessage("SQLException caught when attempting search: " + getStackTrace(ex));
			LogInfo logInfo = new LogInfo("ParameterisedSearchDAO", null);
			logInfo.setSystemErrorInfo(ParameterisedSearchDAO.class.getName(), ex);
			LogHelper.logSystemError(logInfo);
			// The database error code is passed through as the exception code, so errors raised by
			// the procedure keep their own number.
			throw new ParameterisedSearchException(ex.getMessage(), ex, new Integer(ex.getErrorCode()), false);
		} finally {
			// Tidy up
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException sqlEx) {
					LogInfo logInfo = new LogInfo("ParameterisedSearchDAO", null);
					logInfo.setSystemErrorInfo(ParameterisedSearchDAO.class.getName(), sqlEx);
					LogHelper
							.logSystemError(logInfo,
									"performQuery :: SQLException caught during DB resource cleanup (when closing CallableStatement)");
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException sqlEx) {
					LogInfo logInfo = new LogInfo("ParameterisedSearchDAO", null);
					logInfo.setSystemErrorInfo(ParameterisedSearchDAO.class.getName(), sqlEx);
					LogHelper
							.logSystemError(logInfo,
									"performQuery :: SQLException caught during DB resource cleanup (when closing Connection)");
				}
			}
		}
	}

	/**
	 * Takes the SearchSortOrder object and constructs part of the query string.
	 * 
	 * @param sortOrder
	 * @return The constructed order by string.
	 */
	@SuppressWarnings("unused")
	private String constructOrderQuery(SearchSortOrder[] sortOrder) {
		StringBuffer buf = new StringBuffer();

		if (null != sortOrder && sortOrder.length > 0) {
			for (int i = 0; i < sortOrder.length; i++) {
				SearchSortOrder order = sortOrder[i];

				if (isSortOrderValid(order)) {
					buf.append(sortOrder[i].getField().getDesc());
					buf.append(" ");
					buf.append(sortOrder[i].getOrdering().getDesc());

					if ((i + 1) < sortOrder.length) {
						buf.append(",");
					}
				}
			}
		}

		return buf.toString();
	}

	/**
	 * True only when the entry, its field and its ordering are all non-null.
	 */
	private boolean isSortOrderValid(SearchSortOrder order) {
		return (null != order && null != order.getField() && null != order.getOrdering());
	}

	/**
	 * Reads the cursor into one SearchResultsTO per group of consecutive rows, held in a set
	 * ordered by SearchResultsTOComparator. A row joins the previous result when both share an
	 * identity id, or when both have identity objects without an id and the same first customer
	 * id; otherwise it starts a new group. Grouping compares only with the result just before, so
	 * the procedure must return the rows of one group together.
	 */
	private TreeSet parseResultSetIntoTreeSet(ResultSet rs, SearchOptions searchOptions) throws SQLException,
			ParameterisedSearchException {
		
		if (searchOptions.getSearchOptionsReturnSubset().isReturnSubset()) {
			LogHelper.logDebugMessage("Return results subset from start: "
					+ searchOptions.getSearchOptionsReturnSubset().getStart() + " to end: "
					+ searchOptions.getSearchOptionsReturnSubset().getEnd());
		}

		// After the first row this always holds the most recent group, even one skipped by the
		// subset window, so later rows of a skipped group merge into it and stay out of the set.
		SearchResultsTO searchResultsTO = new SearchResultsTO();
		SearchResultsTOComparator searchResultsTOComparator = new SearchResultsTOComparator();
		TreeSet treeSet = new TreeSet(searchResultsTOComparator);
		
		SearchResultsProcessor resultsProcessor = new SearchResultsProcessor();

		// A null cursor and an empty one both give an empty set, and role post-processing is not
		// run for either.
		if (null == rs) {
			return treeSet;
		}
		if (!rs.next()) {
			return treeSet;

		}

		/*
		 * Add first result to tree set if not returning a subset or if returning
		 * a subset and it is the first result of the subset.
		 */
		if (!searchOptions.getSearchOptionsReturnSubset().isReturnSubset()
				|| (searchOptions.getSearchOptionsReturnSubset().isReturnSubset()
						&& 0 <= searchOptions.getSearchOptionsReturnSubset().getStart() && 2 > searchOptions.getSearchOptionsReturnSubset().getStart())) {
			// With a subset, the first group is kept only for start 0 or 1; start 3, say, leaves
			// it out of the set but it is still parsed so its later rows can be grouped.
			searchResultsTO = putCurrentRowOfResultSetIntoSearchResultsTO(rs, null);
			treeSet.add(searchResultsTO);
		}

		// Now process the rest of them
		int count = 1;
		// count is the 1-based number of the group most recently started, including groups skipped
		// before the window.
		while (rs.next()) {
			SearchResultsTO newSearchResultsTO = putCurrentRowOfResultSetIntoSearchResultsTO(rs, null);

			// If the same identity, then keep adding extra info to the same
			// object
			if (null != searchResultsTO && null != newSearchResultsTO && null != searchResultsTO.getIdentity()
					&& null != newSearchResultsTO.getIdentity() && null != newSearchResultsTO.getIdentity().getId()
					&& StringUtils.equals(newSearchResultsTO.getIdentity().getId(), searchResultsTO.getIdentity().getId())) {

				// Merges only into the immediately preceding result; a group that reappears after
				// rows of another group is not merged back into its earlier result here.
				resultsProcessor.mergeLatestSearchResultWithSameIdentity(searchResultsTO, newSearchResultsTO);
				// If last account had no identity, only add this next one
				// if they are the same accounts (ids equal)
			} else if (null != searchResultsTO && null != searchResultsTO.getIdentity()
					&& null == searchResultsTO.getIdentity().getId() && null != newSearchResultsTO
					&& null != newSearchResultsTO.getIdentity() && null == newSearchResultsTO.getIdentity().getId()
					&& ((CustomerVO) searchResultsTO.getCustomerSet().first()).getId().equals(((CustomerVO)newSearchResultsTO.getCustomerSet().first()).getId())) {

				LogHelper.logDebugMessage("This is more data for previous orphaned account [" + "this:"
						+ ((CustomerVO) newSearchResultsTO.getCustomerSet().first()).getId() + " last:"
						+ ((CustomerVO) searchResultsTO.getCustomerSet().first()).getId() + "]");
				
				// Orphaned rows, whose identity objects carry no id, are grouped by the id of the
				// first customer in each result's customer set.
				resultsProcessor.mergeLatestSearchResultWithSameIdentity(searchResultsTO, newSearchResultsTO);
				
			} else {
				// Only add this new result if count is within start and end
				// locations if returning subset
				if (searchOptions.getSearchOptionsReturnSubset().isReturnSubset() && count < (searchOptions.getSearchOptionsReturnSubset().getStart() - 1)) {
					// Skips groups before the window. With start 3 and end 5: group 2 is skipped
					// (count 1 < 2), groups 3, 4 and 5 are added as count reaches 5, and group 6
					// breaks the loop because 5 > 4, giving groups 3 to 5 inclusive.
					searchResultsTO = newSearchResultsTO;
					count++;
					continue;
				} 
				if (searchOptions.getSearchOptionsReturnSubset().isReturnSubset()
				&& (count > (searchOptions.getSearchOptionsReturnSubset().getEnd() - 1))) {
					// Leaves the rest of the cursor unread; those rows are never mapped.
					break;
				}
				searchResultsTO = newSearchResultsTO;
				// Only newly started groups are added; later rows of the same group change the
				// object already in the set through merging.
				treeSet.add(newSearchResultsTO);
				count++;
			}

			// Throw exception if larger than max results limit [if not returning subset with trimmed result]
			if (!searchOptions.getSearchOptionsReturnSubset().isReturnSubset() && count > maximumRows) {
				// Applies only to full searches: with maximumRows 25 the loop throws code 5006 as
				// soon as the 26th distinct group is started, and no partial result is returned.
				throw new ParameterisedSearchException("Search results exceeded maximum row count of " + maximumRows, null,
						new Integer(5006), false);
			}
		}

		// Now process role information to set account ids in role information.
		// This process will only consider roles of customer type.
		postProcessRoleInformation(treeSet);
		// The returned results have had role account ids filled in by the call above; a lookup
		// failure there is logged and does not stop the return.
		return treeSet;
	}

	/**
	 * For roles of customer type, sets the account id and Geneva account id
	 * from the role to Geneva account mapping.
	 * @param treeSet
	 */
	private void postProcessRoleInformation(TreeSet treeSet) {
		
		// Timed for the debug log at the end; the early return below skips that log.
		Long initialTime = System.currentTimeMillis();
		if(treeSet == null || treeSet.isEmpty()){
			return;
		}
		
		// Role objects collected across results, keyed by customer role id, waiting for a batched
		// lookup; a repeated id keeps only the latest role object in the batch.
		Map<Integer,SearchRoleTO> roleIdVsRoleTOMap = new HashMap<Integer,SearchRoleTO>();
		Map<Integer,RoleGenevaAccountVO> roleIdVsGenevaMap = new HashMap<Integer,RoleGenevaAccountVO>();
		SearchRoleTO searchRoleTO;
		RoleGenevaAccountVO roleGenevaAccountVO;
		SearchResultsTO srTO = null;
		// The raw TreeSet is walked with instanceof, so any element that is not a SearchResultsTO
		// is ignored.
		for (Object searchResultsTO : treeSet) {
			if(!(searchResultsTO instanceof SearchResultsTO)){
				continue;
			}
			srTO = (SearchResultsTO)searchResultsTO;
			Set<SearchRoleTO> searchRoleTOs = srTO.getRoleSet();
			for (SearchRoleTO sRoleTO : searchRoleTOs) {
				roleIdVsRoleTOMap.put(sRoleTO.getCustomerRoleId(), sRoleTO);
			}
			
			// Look up the Geneva account mapping once at least 3 roles have been collected, or for
			// any roles still collected at the last result
			if(roleIdVsRoleTOMap.keySet().size() > 2 || (searchResultsTO == treeSet.last() && !roleIdVsRoleTOMap.isEmpty())){
				try {
					// The returned mapping replaces the local map; only role ids present in it are
					// touched.
					roleIdVsGenevaMap = CustomerDAO.findCustomerRoleGenevaAccountMapping(roleIdVsRoleTOMap.keySet());
					
					for(Integer roleId : roleIdVsGenevaMap.keySet()) {
						searchRoleTO = roleIdVsRoleTOMap.get(roleId);
						roleGenevaAccountVO = roleIdVsGenevaMap.get(roleId);
						// Only mappings of role type "C" copy the account id and Geneva account id
						// onto the collected role, overwriting the values read from the cursor.
						if(searchRoleTO != null && roleGenevaAccountVO != null && roleGenevaAccountVO.getRoleType().equals("C")){
							searchRoleTO.setAccountId(roleGenevaAccountVO.getRoleAccountId());
							searchRoleTO.setGenevaAccountId(roleGenevaAccountVO.getGenevaAccountId());
						}
					}
				} catch (CustomerSearchException e) {
					// Lookup failures are logged and printed, then the loop moves on; roles in
					// this batch keep their cursor values.
					LogHelper.logDebugMessage("ParameterisedSearchDao::postProcessRoleInformation: Caught exception while mapping roles " + 
							e.getMessage() + " stack trace + " + e.getStackTrace());
					e.printStackTrace();
				}catch (Exception e) {
					LogHelper.logDebugMessage("ParameterisedSearchDao::postProcessRoleInformation: Caught exception while mapping roles " + 
							e.getMessage() + " stack trace + " + e.getStackTrace());
					e.printStackTrace();
				}finally{
					// Both maps are emptied after each batch, whether or not the lookup succeeded,
					// so the next batch starts fresh and no role id is looked up twice.
					roleIdVsGenevaMap.clear();
					roleIdVsRoleTOMap.clear();
				}
			}
		}
		Long finalTime = System.currentTimeMillis();
		LogHelper.logDebugMessage("Total time for re processing role information in millis is: " + (finalTime.longValue() - initialTime.longValue()));
		
	}

	/**
	 * Maps one cursor row into a result object: a customer always, and a Geneva account, broadband
	 * account, role, MSISDN, barred MSISDN and identity link each only when its key column is set.
	 * Every call shown passes null for resultTO, so each row gets a new SearchResultsTO for the
	 * caller to merge or add. Columns are located by name with findColumn, so column order may
	 * change, but a renamed or absent column throws SQLException.
	 */
	private SearchResultsTO putCurrentRowOfResultSetIntoSearchResultsTO(ResultSet rs, SearchResultsTO resultTO)
			throws SQLException {
		// Set the values in SearchResultsTO from result set
		SearchResultsTO results;
		if (null == resultTO) {
			results = new SearchResultsTO();
		} else {
			results = resultTO;
		}

		// All six value objects are created for each row, but only those whose key column is set
		// are attached to results.
		CustomerVO cust = new CustomerVO();
		GenevaAccountVO ga = new GenevaAccountVO();
		BroadbandAccountVO ba = new BroadbandAccountVO();
		SearchRoleTO roleTO = new SearchRoleTO();
		MsisdnVO ms = new MsisdnVO();
		BarredMsisdnVO bm = new BarredMsisdnVO();

		// Retrieve the customer account details
		LogHelper.logDebugMessage("row custnum = " + (rs.getBigDecimal(1)).intValue());
		int custnum = rs.findColumn("CUSTNUM");
		// CUSTNUM must be non-null in every row, because intValue is called on it without a null
		// check here and in several sections below.
		cust.setCustomerNumber(new Integer((rs.getBigDecimal(custnum)).intValue()));
		int cn = rs.findColumn("ID");
		cust.setId(rs.getString(cn));
		cn = rs.findColumn("DOMAIN");
		cust.setDomain(rs.getString(cn));
		cn = rs.findColumn("MSISDN");
		cust.setMsisdn(rs.getString(cn));
		cn = rs.findColumn("TITLE");
		cust.setTitle(rs.getString(cn));
		cn = rs.findColumn("FORENAME");
		cust.setForename(rs.getString(cn));
		cn = rs.findColumn("INITIALS");
		cust.setInitials(rs.getString(cn));
		cn = rs.findColumn("LASTNAME");
		cust.setLastname(rs.getString(cn));
		cn = rs.findColumn("GENDER");
		cust.setGender(rs.getString(cn));
		cn = rs.findColumn("DATEOFBIRTH");
		cust.setDateOfBirth(rs.getString(cn));
		cn = rs.findColumn("ALTERNATIVEEMAIL");
		cust.setAlternativeEmail(rs.getString(cn));
		cn = rs.findColumn("SALEDATE");
		// Optional timestamps are set only when present, leaving the customer's default otherwise;
		// MODIFYDATE below is set even when null.
		if(null != rs.getTimestamp(cn)) {			
			cust.setSaleDate(rs.getTimestamp(cn));
		}
		cn = rs.findColumn("MODIFYDATE");
		cust.setModifiedDate(rs.getTimestamp(cn));
		cn = rs.findColumn("HOUSENUMBER");
		cust.setHouseNumber(rs.getString(cn));
		cn = rs.findColumn("HOUSENAME");
		cust.setHouseName(rs.getString(cn));
		cn = rs.findColumn("ADDRESSLINE1");
		cust.setAddressLine1(rs.getString(cn));
		cn = rs.findColumn("ADDRESSLINE2");
		cust.setAddressLine2(rs.getString(cn));
		cn = rs.findColumn("TOWNCITY");
		cust.setTownCity(rs.getString(cn));
		cn = rs.findColumn("COUNTY");
		cust.setCounty(rs.getString(cn));
		cn = rs.findColumn("POSTCODE");
		cust.setPostcode(rs.getString(cn));
		cn = rs.findColumn("COUNTRY");
		cust.setCountry(rs.getString(cn));
		cn = rs.findColumn("MSISDNVALID");
		cust.setMsisdnValid(rs.getString(cn));
		cn = rs.findColumn("STATUS");
		cust.setStatus(rs.getString(cn));
		cn = rs.findColumn("COMPANYNAME");
		cust.setCompanyName(rs.getString(cn));
		cn = rs.findColumn("GENEVACUSTID");
		cust.setGenevaCustId(rs.getString(cn));
		cn = rs.findColumn("GENEVACUSTNAME");
		cust.setGenevaCustName(rs.getString(cn));
		cn = rs.findColumn("SEGMENTATIONTYPE");
		cust.setSegmentationType(rs.getString(cn));
		cn = rs.findColumn("CUSTOMERTYPE");
		cust.setCustomerType(rs.getString(cn));
		cn = rs.findColumn("CONTACTMEDIUM");
		cust.setContactMedium(rs.getString(cn));
		cn = rs.findColumn("POSBUSINESSUNIT");
		cust.setPosBusinessUnit(rs.getString(cn));
		cn = rs.findColumn("RISKTHRESHOLD");
		// Numeric columns arrive as BigDecimal; null leaves the field unset and other values are
		// narrowed with intValue.
		BigDecimal bd = rs.getBigDecimal(cn);
		if (null != bd) {
			cust.setRiskThreshold(new Integer(bd.intValue()));
		}
		cn = rs.findColumn("RISKTHRESHOLDDATE");
		if(null != rs.getTimestamp(cn)) {			
			cust.setRiskThresholdDate(rs.getTimestamp(cn));
		}
		cn = rs.findColumn("REFERRAL");
		cust.setReferral(rs.getString(cn));
		cn = rs.findColumn("REFERRALDATE");
		if(null != rs.getTimestamp(cn)) {			
			cust.setReferralDate(rs.getTimestamp(cn));
		}
		cn = rs.findColumn("COMPANYPHONE");
		cust.setCompanyPhoneNumber(rs.getString(cn));
		cn = rs.findColumn("COMPANYEMPLOYEES");
		bd = rs.getBigDecimal(cn);
		if (null != bd) {
			cust.setNoCompanyEmployees(new Integer(bd.intValue()));
		}
		cn = rs.findColumn("JOBTITLE");
		cust.setJobTitle(rs.getString(cn));
		cn = rs.findColumn("JOBFUNCTION");
		cust.setJobFunction(rs.getString(cn));
		cn = rs.findColumn("ADDRESSSTATUS");
		cust.setAddressStatus(rs.getString(cn));
		cn = rs.findColumn("PTCAPS");
		cust.setPtCaps(rs.getString(cn));
		cn = rs.findColumn("BVKEY");
		cust.setKey(rs.getString(cn));
		cn = rs.findColumn("SECURITYQUESTION");
		cust.setSecurityQuestion(rs.getString(cn));
		cn = rs.findColumn("SECURITYANSWER");
		cust.setSecurityAnswer(rs.getString(cn));
		cn = rs.findColumn("PIN");
		cust.setPin(rs.getString(cn));
		cn = rs.findColumn("PARTNER");
		cust.setPartner(rs.getString(cn));
		cn = rs.findColumn("PHONEMAKE");
		cust.setPhoneMake(rs.getString(cn));
		cn = rs.findColumn("NETWORK");
		cust.setNetwork(rs.getString(cn));
		cn = rs.findColumn("ALTERNATIVECONTACTNUMBER");
		cust.setAlternativeContactNumber(rs.getString(cn));
		cn = rs.findColumn("WANTSO2MARKETING");
		// Yes/no flags are matched case-insensitively; null, empty or any other text leaves the
		// customer's default unchanged.
		if (null != rs.getString(cn) && !"".equals(rs.getString(cn))) {
			String bool = rs.getString(cn).toLowerCase();
			if ("yes".equals(bool)) {
				cust.setWantsO2Marketing(true);
			} else if ("no".equals(bool)) {
				cust.setWantsO2Marketing(false);
			}
		}
		cn = rs.findColumn("WANTSOTHERMARKETING");
		if (null != rs.getString(cn) && !"".equals(rs.getString(cn))) {
			String bool = rs.getString(cn).toLowerCase();
			if ("yes".equals(bool)) {
				cust.setWantsOtherMarketing(true);
			} else if ("no".equals(bool)) {
				cust.setWantsOtherMarketing(false);
			}
		}
		cn = rs.findColumn("CREDITVETPASSED");
		cust.setCreditVetPassed(rs.getString(cn));
		cn = rs.findColumn("CREDITVETDATE");
		if(null != rs.getTimestamp(cn)) {
			cust.setCreditVetDate(rs.getTimestamp(cn));
		}
		cn = rs.findColumn("STATUSUPDATEDBY");
		cust.setStatusUpdatedBy(rs.getString(cn));
		cn = rs.findColumn("STATUSUPDATEDTM");
		if(null != rs.getTimestamp(cn)) {
			cust.setStatusChangedDate(rs.getTimestamp(cn));
		}
		cn = rs.findColumn("REMINDCODE");
		cust.setRemindCode(rs.getString(cn));
		cn = rs.findColumn("REMINDCOUNT");
		bd = rs.getBigDecimal(cn);
		if (null != bd) {
			cust.setRemindCount(bd.intValue());
		}
		cn = rs.findColumn("REMINDDATE");
		cust.setRemindDate(rs.getString(cn));
		cn = rs.findColumn("ATTRIBUTE1");
		cust.setAttribute1(rs.getString(cn));
		cn = rs.findColumn("ATTRIBUTE2");
		cust.setAttribute2(rs.getString(cn));
		cn = rs.findColumn("ATTRIBUTE3");
		cust.setAttribute3(rs.getString(cn));
		cn = rs.findColumn("ATTRIBUTE4");
		cust.setAttribute4(rs.getString(cn));
		cn = rs.findColumn("ATTRIBUTE5");
		cust.setAttribute5(rs.getString(cn));
		cn = rs.findColumn("ATTRIBUTE6");
		cust.setAttribute6(rs.getString(cn));
		cn = rs.findColumn("ATTRIBUTE7");
		cust.setAttribute7(rs.getString(cn));
		cn = rs.findColumn("ATTRIBUTE8");
		cust.setAttribute8(rs.getString(cn));
		cn = rs.findColumn("ATTRIBUTE9");
		cust.setAttribute9(rs.getString(cn));
		cn = rs.findColumn("ATTRIBUTE10");
		cust.setAttribute10(rs.getString(cn));
		cn = rs.findColumn("ATTRIBUTE11");
		cust.setAttribute11(rs.getString(cn));
		cn = rs.findColumn("ATTRIBUTE12");
		cust.setAttribute12(rs.getString(cn));
		cn = rs.findColumn("ATTRIBUTE13");
		cust.setAttribute13(rs.getString(cn));
		cn = rs.findColumn("ATTRIBUTE14");
		cust.setAttribute14(rs.getString(cn));
		cn = rs.findColumn("ATTRIBUTE15");
		cust.setAttribute15(rs.getString(cn));
		cn = rs.findColumn("HASHADROLE");
		cust.setHasHadRole(rs.getString(cn));
		cn = rs.findColumn("HASBEENBILLINGCONTACT");
		cust.setHasBeenBillingContact(rs.getString(cn));
		cn = rs.findColumn("OWNINGBUSINESSDIVISION");
		cust.setOwningBusinessDivision(rs.getString(cn));
		cn = rs.findColumn("REGISTRATIONTYPE");
		cust.setRegistrationType(rs.getString(cn));
		cn = rs.findColumn("SECTOR");
		cust.setSector(rs.getString(cn));
		cn = rs.findColumn("ISESMECUSTOMER");
		if (null != rs.getString(cn) && !"".equals(rs.getString(cn))) {
			String bool = rs.getString(cn).toLowerCase();
			if ("yes".equals(bool)) {
				cust.setIsEsmeCustomer(true);
			} else if ("no".equals(bool)) {
				cust.setIsEsmeCustomer(false);
			}
		}
		cn = rs.findColumn("COMPANYREGNUMBER");
		cust.setCompanyRegNumber(rs.getString(cn));
		cn = rs.findColumn("ACCOUNTMANAGERNAME");
		cust.setAccountManagerName(rs.getString(cn));
		cn = rs.findColumn("ACCOUNTMANAGEREMAIL");
		cust.setAccountManagerEmail(rs.getString(cn));
		cn = rs.findColumn("PASSWORD");
		// Passwords are stored encrypted and decrypted here; a CryptoException leaves the field
		// unset instead of failing the row.
		byte[] password = rs.getBytes(cn);
		if (null != password) {
			try {
				cust.setPassword(EncryptionHelper.decryptValue(password));
			} catch (CryptoException ce) {
				LogHelper.logDebugMessage("CryptoException caught trying to convert retrieved password into readable string");
			}
		}
		cn = rs.findColumn("LEVEL2PASSWORD");
		password = rs.getBytes(cn);
		if (null != password) {
			try {
				cust.setLevel2Password(EncryptionHelper.decryptValue(password));
			} catch (CryptoException ce) {
				LogHelper.logDebugMessage("CryptoException caught trying to convert retrieved password into readable string");
			}
		}
		cn = rs.findColumn("O2ID");
		cust.setO2ID(rs.getString(cn));
		cn = rs.findColumn("O2BFID");
		bd = rs.getBigDecimal(cn);
		if (null != bd) {
			// longValue drops any fractional part before the value becomes a BigInteger.
			cust.setO2BFID(BigInteger.valueOf(bd.longValue()));
		}
		cn = rs.findColumn("MSISDNVALIDATIONDATE");
		if(null != rs.getTimestamp(cn)) {			
			cust.setMsisdnValidDate(rs.getTimestamp(cn));
		}
		cn = rs.findColumn("SOURCE");
		cust.setSource(rs.getString(cn));

		// The customer is added before the optional sections, so every row contributes one
		// customer.
		results.addCustomerVO(cust);

		// Retrieve any geneva account information linked to current customer.
		cn = rs.findColumn("BILLING_ACCOUNTID");
		bd = rs.getBigDecimal(cn);
		if (null != bd) {
			ga.setAccountId(new Integer(bd.intValue()));
		}
		// A Geneva account is attached only when BILLING_ACCOUNTID is present; its customer number
		// comes from the row's CUSTNUM.
		if (null != ga.getAccountId()) {
			cn = rs.findColumn("GENEVAACCOUNTID");
			ga.setGenevaAccountId(rs.getString(cn));
			cn = rs.findColumn("GENEVAACCOUNTNAME");
			ga.setGenevaAccountName(rs.getString(cn));
			cn = rs.findColumn("ACCOUNTTYPE");
			ga.setAccountType(rs.getString(cn));
			cn = rs.findColumn("CUSTNUM");
			ga.setCustNum(new Integer(rs.getBigDecimal(cn).intValue()));
			results.addGenevaAccountVO(ga);
		}

		// Retrieve any broadband account information linked to current customer
		cn = rs.findColumn("BROADBANDACCOUNTID");
		bd = rs.getBigDecimal(cn);
		if (null != bd) {
			ba.setBroadbandAccountId(new Integer((bd.intValue())));
		}

		// Broadband details are read only when BROADBANDACCOUNTID is present.
		if (null != ba.getBroadbandAccountId()) {
			cn = rs.findColumn("CUSTNUM");
			ba.setCustNum(new Integer((rs.getBigDecimal(cn)).intValue()));
			cn = rs.findColumn("ACCOUNTTYPEID");
			bd = rs.getBigDecimal(cn);
			if (null != bd) {
				ba.setAccountTypeId((bd.intValue()));
			}
			cn = rs.findColumn("BBPACKAGETYPEDESCRIPTION");
			ba.setBroadbandPackageTypeDescription(rs.getString(cn));
			cn = rs.findColumn("BB_STATUS");
			ba.setStatus(rs.getString(cn));
			cn = rs.findColumn("EMAILADDRESS");
			ba.setEmailAddress(rs.getString(cn));
			cn = rs.findColumn("ACTIVATEDDATE");
			if (null != rs.getTimestamp(cn)) {
				ba.setActivatedDate(rs.getTimestamp(cn));
			}
			cn = rs.findColumn("CEASEDDATE");
			if (null != rs.getTimestamp(cn)) {
				ba.setCeasedDate(rs.getTimestamp(cn));
			}
			cn = rs.findColumn("ORDEREDDATE");
			if (null != rs.getTimestamp(cn)) {
				ba.setOrderDate(rs.getTimestamp(cn));
			}
			cn = rs.findColumn("PARTIALORDERDATE");
			if (null != rs.getTimestamp(cn)) {
				ba.setPartialOrderDate(rs.getTimestamp(cn));
			}
			cn = rs.findColumn("TERMINATEDDATE");
			if (null != rs.getTimestamp(cn)) {
				ba.setTerminateDate(rs.getTimestamp(cn));
			}
			cn = rs.findColumn("PRIMARYCUSTNUM");
			bd = rs.getBigDecimal(cn);
			if (null != bd) {
				ba.setPrimaryCustnum(bd.intValue());
			}
			cn = rs.findColumn("DISCOUNTELIGIBILITY");
			ba.setDiscountEligibility(rs.getString(cn));

			results.addBroadbandAccountVO(ba);
		}

		// If we have the customer's role
		cn = rs.findColumn("CUSTOMERROLEID");
		bd = rs.getBigDecimal(cn);
		// A role exists only when CUSTOMERROLEID is set; postProcessRoleInformation may later
		// replace its account id and Geneva account id.
		if (null != bd) {
			roleTO.setCustomerRoleId(new Integer(bd.intValue()));
			cn = rs.findColumn("ROLETYPE");
			String roleType = rs.getString(cn);
			roleTO.setRoleType(roleType);
			cn = rs.findColumn("BILLING_ACCOUNTID");
			bd = rs.getBigDecimal(cn);
			// Billing account id is not set for Super Chooser roles
			if (null != bd && !roleType.equalsIgnoreCase(SUPER_CHOOSER_ROLE)) {
				// The role type test is case-insensitive, so "s" also leaves the account id unset.
				roleTO.setAccountId(new Integer(rs.getBigDecimal(cn).intValue()));
			}
			cn = rs.findColumn("CUSTNUM");
			bd = rs.getBigDecimal(cn);
			if (null != bd) {
				roleTO.setCustomerNum(new Integer(bd.intValue()));
			}
			cn = rs.findColumn("CREATEDDTM");
			
			if (null != rs.getTimestamp(cn)) {
				roleTO.setCreatedDate(rs.getTimestamp(cn));
			}
			cn = rs.findColumn("CREATEDBY");
			bd = rs.getBigDecimal(cn);
			if (null != bd) {
				roleTO.setCreatedBy(new Integer(bd.intValue()));
			}
			cn = rs.findColumn("COMPANYCUSTNUM");
			bd = rs.getBigDecimal(cn);
			if (null != bd) {
				roleTO.setCompanyCustomerNum(new Integer(bd.intValue()));
			}
			cn = rs.findColumn("MSISDN");
			roleTO.setMsisdn(rs.getString(cn));
			cn = rs.findColumn("ACCOUNTTYPE");
			roleTO.setAccountType(rs.getString(cn));
			cn = rs.findColumn("GENEVACUSTID");
			roleTO.setGenevaCustId(rs.getString(cn));
			cn = rs.findColumn("GENEVACUSTNAME");
			roleTO.setGenevaCustName(rs.getString(cn));
			cn = rs.findColumn("CUSTOMERTYPE");
			roleTO.setCompanyCustomerType(rs.getString(cn));
			cn = rs.findColumn("GENEVAACCOUNTID");
			roleTO.setGenevaAccountId(rs.getString(cn));
			cn = rs.findColumn("GENEVAACCOUNTNAME");
			roleTO.setGenevaAccountName(rs.getString(cn));
			cn = rs.findColumn("ROLEATTR1");
			roleTO.setRoleAttr1(rs.getString(cn));
			cn = rs.findColumn("ROLEATTR2");
			roleTO.setRoleAttr2(rs.getString(cn));
			cn = rs.findColumn("ROLEATTR3");
			roleTO.setRoleAttr3(rs.getString(cn));
			cn = rs.findColumn("ROLEATTR4");
			roleTO.setRoleAttr4(rs.getString(cn));
			cn = rs.findColumn("ROLEATTR5");
			roleTO.setRoleAttr5(rs.getString(cn));

			results.addRoleVO(roleTO);
		}

		// If MSISDN details exist
		cn = rs.findColumn("BILLINGID");
		bd = rs.getBigDecimal(cn);
		if (null != bd) {

			// MSISDN details hang off BILLINGID; the customer number taken from BILLINGCUSTNUM is
			// overwritten by CUSTNUM whenever CUSTNUM is non-null.
			ms.setMsisdnId(new Integer(bd.intValue()));
			cn = rs.findColumn("BILLINGCUSTNUM");
			bd = rs.getBigDecimal(cn);
			if (null != bd) {
				ms.setCustNum(new Integer(bd.intValue()));
			}
			cn = rs.findColumn("BILLINGMSISDN");
			ms.setMsisdn(rs.getString(cn));
			cn = rs.findColumn("BILLINGSTATUS");
			ms.setStatus(rs.getString(cn));
			cn = rs.findColumn("SERVICESTATUS");
			ms.setServiceStatus(rs.getString(cn));
			cn = rs.findColumn("BILLINGMSISDNTYPE");
			ms.setMsisdnType(rs.getString(cn));
			cn = rs.findColumn("BILLINGACCOUNTID");
			bd = rs.getBigDecimal(cn);
			if (null != bd) {
				ms.setAccountId(bd.intValue());
			}
			cn = rs.findColumn("CUSTNUM");
			bd = rs.getBigDecimal(cn);
			if (null != bd) {
				ms.setCustNum(new Integer(bd.intValue()));
			}

			results.addMsisdnVO(ms);
		}

		// If barred MSISDN details exist
		cn = rs.findColumn("BMSISDN");
		String str = rs.getString(cn);
		// isBlank treats whitespace-only values as absent, unlike the null checks used for the
		// other sections.
		if (!StringUtils.isBlank(str)) {
			bm.setMsisdn(str);
			cn = rs.findColumn("BARREDREASON");
			bm.setReason(rs.getString(cn));
			cn = rs.findColumn("BARREDDATE");
			if (null != rs.getTimestamp(cn)) {
				bm.setCreatedDate(rs.getTimestamp(cn));
			}

			results.addBarredMsisdnVO(bm);
		}

		// Retrieve any identity link information linked to current customer if
		// exists
		IdentityLinkVO idenLink = null;
		cn = rs.findColumn("IDENTITY_ID");
		String identityId = rs.getString(cn);
		// A link is added to results only when both IDENTITY_ID and LABEL are present; with
		// IDENTITY_ID but no LABEL, idenLink stays an empty object that is not added here.
		if (null != identityId) {
			idenLink = new IdentityLinkVO();
			cn = rs.findColumn("LABEL");
			String st = rs.getString(cn);
			if (null != st) {
				idenLink.setLabel(st);
				cn = rs.findColumn("CUSTNUM");
				bd = rs.getBigDecimal(cn);
				if (null != bd) {
					// The link points at this row's customer object only when CUSTNUM is non-null.
					idenLink.setCustomer(cust);
				}
				bd = rs.getBigDecimal("LINKID");
				if (null != bd) {
					idenLink.setLinkId(bd.intValue());
				}
				idenLink.setIdentity(identityId);

				results.addIdentityLinkVO(idenLink);
			}
		}

		// Retrieve any identity information linked to current customer if
		// exists
		IdentityVO iden = null;
		// Reuses an identity already on the result object and only adds this row's link; otherwise
		// a new identity is built from this row when IDENTITY_ID is set, and with neither the row
		// is treated as orphaned.
		if (null != results.getIdentity() && null != results.getIdentity().getId()) {
			LogHelper
					.logDebugMessage("ParameterisedSearchDAO.parseResultsIntoTO:: identity already populated for this SearchResultsTO, so retrieve it");
			iden = results.getIdentity();
			iden.addLinkedAccount(idenLink);

			// If no primary has been set, set the primary with just the
			// custNum in for now
			if (iden.getPrimary() == null) {
				CustomerVO primary = new CustomerVO();
				// cn still holds the last column located above, so which column this reads depends
				// on that order: CUSTNUM when an identity link with a label was read. Moving
				// lookups earlier in the method changes what this reads.
				bd = rs.getBigDecimal(cn);
				if (null != bd) {
					primary.setCustomerNumber(new Integer(bd.intValue()));
				}

				iden.setPrimary(primary);
			}
		} else if (null != identityId) {
			iden = new IdentityVO();
			LogHelper
					.logDebugMessage("ParameterisedSearchDAO.parseResultsIntoTO:: identity not found for this SearchResultsTO, so add one");
			iden.setId(identityId);
			iden.addLinkedAccount(idenLink);
			cn = rs.findColumn("USERNAME");
			iden.setUsername(rs.getString(cn));
			cn = rs.findColumn("DEFAULT_ACCOUNT");
			// The primary customer carries only the DEFAULT_ACCOUNT number; no other customer
			// details are read for it.
			CustomerVO primary = new CustomerVO();
			bd = rs.getBigDecimal(cn);
			if (null != bd) {
				primary.setCustomerNumber(new Integer(bd.intValue()));
			}

			iden.setPrimary(primary);
			cn = rs.findColumn("EMAIL_VALIDATED");
			// Only "Y" in either case counts as validated; null or any other value sets false.
			if (StringUtils.equalsIgnoreCase((rs.getString(cn)), "Y")) {
				iden.setEmailValidated(true);
			} else {
				iden.setEmailValidated(false);
			}

			results.setIdentity(iden);
		} else {
			LogHelper.logDebugMessage("ParameterisedSearchDAO.parseResultsIntoTO:: No identity, Orphaned Account");
		}

		return results;
	}

	/**
	 * Assembles string for matching criteria used for SQL query.
	 * 
	 * @param searchCriteria
	 * @return String representing matching criteria for SQL query.
	 */
	private String getMatchingString(SearchCriteria searchCriteria) {

		// Builds nine single-letter codes joined by "|", one per searchable field in the
		// procedure's order. Only username, forename and lastname vary: ENDING_WITH, STARTING_WITH
		// or SUBSTRING give "L", and anything else, including null, gives "E". Postcode is always
		// "W" and the rest always "E"; for example a forename SUBSTRING match with others unset
		// gives E|E|E|L|E|E|W|E|E.
		StringBuffer response = new StringBuffer();

		// 1. Custnum match [Exact, Ending, Starting, Like, Greater Then, Less
		// Then]
		response.append("E");
		response.append("|");

		// 2. MSISDN match [Exact, Ending, Starting, Like]
		response.append("E");
		response.append("|");

		// 3. Username match [Exact, Ending, Starting, Like]
		if (SearchMatchingCondition.ENDING_WITH.equals(searchCriteria.getUsernameCondition())
				|| SearchMatchingCondition.STARTING_WITH.equals(searchCriteria.getUsernameCondition())
				|| SearchMatchingCondition.SUBSTRING.equals(searchCriteria.getUsernameCondition())) {
			response.append("L");
		} else {
			response.append("E");
		}
		response.append("|");

		// 4. Forename match [Exact, Ending, Starting, Like]
		if (SearchMatchingCondition.ENDING_WITH.equals(searchCriteria.getForenameCondition())
				|| SearchMatchingCondition.STARTING_WITH.equals(searchCriteria.getForenameCondition())
				|| SearchMatchingCondition.SUBSTRING.equals(searchCriteria.getForenameCondition())) {
			response.append("L");
		} else {
			response.append("E");
		}
		response.append("|");

		// 5. Lastname match [Exact, Ending, Starting, Like]
		if (SearchMatchingCondition.ENDING_WITH.equals(searchCriteria.getLastnameCondition())
				|| SearchMatchingCondition.STARTING_WITH.equals(searchCriteria.getLastnameCondition())
				|| SearchMatchingCondition.SUBSTRING.equals(searchCriteria.getLastnameCondition())) {
			response.append("L");
		} else {
			response.append("E");
		}
		response.append("|");

		// 6. Password match [Exact, Ending, Starting, Like]
		response.append("E");
		response.append("|");

		// 7. Postcode match [Exact, Ending, Starting, Like]
		response.append("W");
		response.append("|");

		// 8. Identity_ID match [Exact, Ending, Starting, Like]
		response.append("E");
		response.append("|");

		// 9. O2BFID match [Exact, Ending, Starting, Like, Greater Then, Less
		// Then]
		response.append("E");

		// No trailing separator: the ninth code ends the string, 17 characters in all.
		return response.toString();
	}

	/**
	 * Converts the boolean supplied to either 1 or 0 depending on true or false
	 * respectively.
	 * 
	 * @param param
	 * @return 0 for false, 1 for true
	 */
	private int getIntFromBoolean(boolean param) {

		return (param ? 1 : 0);
	}

	/**
	 * Renders a throwable's full stack trace, causes included, as text for the debug log messages
	 * above.
	 */
	private static String getStackTrace(Throwable t) {
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		t.printStackTrace(printWriter);
		return result.toString();
	}

}
