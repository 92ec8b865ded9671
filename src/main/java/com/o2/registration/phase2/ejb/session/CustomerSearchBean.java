package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.dao.CustomerDAO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerIdentityVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CryptoException;
import com.o2.registration.phase2.exception.CustomerSearchException;
import com.o2.registration.phase2.exception.InvalidQueryException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.Encryption;
import com.o2.registration.phase2.util.MsisdnConverter;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.phase2.util.StringFunctions;
import com.o2.registration.util.LogHelper;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * CustomerSearchBean.java
 * 
 * Data layer facade class that is responsible for searching the ODS Customer
 * table using a variety of data inputs.
 */
public class CustomerSearchBean implements SessionBean {

    private static final String COL_CUSTNUM = "CUSTNUM";
    private static final String COL_ID = "ID";
    private static final String COL_DOMAIN = "DOMAIN";
    private static final String COL_PASSWORD = "PASSWORD";
    private static final String COL_LEVEL2PASSWORD = "LEVEL2PASSWORD";
    private static final String COL_MSISDN = "MSISDN";
    private static final String COL_MSISDNVALID = "MSISDNVALID";
    private static final String COL_STATUS = "STATUS";
    private static final String COL_COMPANYNAME = "COMPANYNAME";
    private static final String COL_GENEVACUSTID = "GENEVACUSTID";
    private static final String COL_GENEVACUSTNAME = "GENEVACUSTNAME";
    private static final String COL_SEGMENTATIONTYPE = "SEGMENTATIONTYPE";
    private static final String COL_CUSTOMERTYPE = "CUSTOMERTYPE";
    private static final String COL_CONTACTMEDIUM = "CONTACTMEDIUM";
    private static final String COL_POSBUSINESSUNIT = "POSBUSINESSUNIT";
    private static final String COL_SALEDATE = "SALEDATE";
    private static final String COL_RISKTHRESHOLD = "RISKTHRESHOLD";
    private static final String COL_RISKTHRESHOLDDATE = "RISKTHRESHOLDDATE";
    private static final String COL_REFERRAL = "REFERRAL";
    private static final String COL_REFERRALDATE = "REFERRALDATE";
    private static final String COL_COMPANYPHONE = "COMPANYPHONE";
    private static final String COL_COMPANYEMPLOYEES = "COMPANYEMPLOYEES";
    private static final String COL_JOBTITLE = "JOBTITLE";
    private static final String COL_JOBFUNCTION = "JOBFUNCTION";
    private static final String COL_HOUSENUMBER = "HOUSENUMBER";
    private static final String COL_HOUSENAME = "HOUSENAME";
    private static final String COL_ADDRESSLINE1 = "ADDRESSLINE1";
    private static final String COL_ADDRESSLINE2 = "ADDRESSLINE2";
    private static final String COL_TOWNCITY = "TOWNCITY";
    private static final String COL_COUNTY = "COUNTY";
    private static final String COL_POSTCODE = "POSTCODE";
    private static final String COL_COUNTRY = "COUNTRY";
    private static final String COL_ADDRESSSTATUS = "ADDRESSSTATUS";
    private static final String COL_PTCAPS = "PTCAPS";
    private static final String COL_BVKEY = "BVKEY";
    private static final String COL_SECURITYQUESTION = "SECURITYQUESTION";
    private static final String COL_SECURITYANSWER = "SECURITYANSWER";
    private static final String COL_PIN = "PIN";
    private static final String COL_GENDER = "GENDER";
    private static final String COL_FORENAME = "FORENAME";
    private static final String COL_LASTNAME = "LASTNAME";
    private static final String COL_INITIALS = "INITIALS";
    private static final String COL_TITLE = "TITLE";
    private static final String COL_ALTERNATIVEEMAIL = "ALTERNATIVEEMAIL";
    private static final String COL_DATEOFBIRTH = "DATEOFBIRTH";
    private static final String COL_PARTNER = "PARTNER";
    private static final String COL_PHONEMAKE = "PHONEMAKE";
    private static final String COL_NETWORK = "NETWORK";
    private static final String COL_ALTERNATIVECONTACTNUMBER = "ALTERNATIVECONTACTNUMBER";
    private static final String COL_WANTSO2MARKETING = "WANTSO2MARKETING";
    private static final String COL_WANTSOTHERMARKETING = "WANTSOTHERMARKETING";
    private static final String COL_CREDITVETPASSED = "CREDITVETPASSED";
    private static final String COL_CREDITVETDATE = "CREDITVETDATE";
    private static final String COL_VERIFICATIONCODE = "VERIFICATIONCODE";
    private static final String COL_STATUSUPDATEDBY = "STATUSUPDATEDBY";
    private static final String COL_STATUSUPDATEDTM = "STATUSUPDATEDTM";
    private static final String COL_REMINDCODE = "REMINDCODE";
    private static final String COL_REMINDCOUNT = "REMINDCOUNT";
    private static final String COL_REMINDDATE = "REMINDDATE";
    private static final String COL_CREDITCARDNO = "CREDITCARDNO";
    private static final String COL_CARDTYPE = "CARDTYPE";
    private static final String COL_CARDNAME = "CARDNAME";
    private static final String COL_ISSUENO = "ISSUENO";
    private static final String COL_ISSUEDATE = "ISSUEDATE";
    private static final String COL_EXPIRYDATE = "EXPIRYDATE";
    private static final String COL_TOPUPAMT = "TOPUPAMT";
    private static final String COL_PINFAILCOUNT = "PINFAILCOUNT";
    private static final String COL_WEBTOPUP = "WEBTOPUP";
    private static final String COL_USSDTOPUP = "USSDTOPUP";
    private static final String COL_ATTRIBUTE1 = "ATTRIBUTE1";
    private static final String COL_ATTRIBUTE2 = "ATTRIBUTE2";
    private static final String COL_ATTRIBUTE3 = "ATTRIBUTE3";
    private static final String COL_ATTRIBUTE4 = "ATTRIBUTE4";
    private static final String COL_ATTRIBUTE5 = "ATTRIBUTE5";
    private static final String COL_ATTRIBUTE6 = "ATTRIBUTE6";
    private static final String COL_ATTRIBUTE7 = "ATTRIBUTE7";
    private static final String COL_ATTRIBUTE8 = "ATTRIBUTE8";
    private static final String COL_ATTRIBUTE9 = "ATTRIBUTE9";
    private static final String COL_ATTRIBUTE10 = "ATTRIBUTE10";
    private static final String COL_ATTRIBUTE11 = "ATTRIBUTE11";
    private static final String COL_ATTRIBUTE12 = "ATTRIBUTE12";
    private static final String COL_ATTRIBUTE13 = "ATTRIBUTE13";
    private static final String COL_ATTRIBUTE14 = "ATTRIBUTE14";
    private static final String COL_ATTRIBUTE15 = "ATTRIBUTE15";
    private static final String COL_WTUSUCCESS = "WTUSUCCESS";
    private static final String COL_ACCOUNTMANAGERNAME = "ACCOUNTMANAGERNAME";
    private static final String COL_ACCOUNTMANAGEREMAIL = "ACCOUNTMANAGEREMAIL";
    private static final String COL_ISESMECUSTOMER = "ISESMECUSTOMER";
    private static final String COL_MODIFYDATE = "MODIFYDATE";
    private static final String COL_MODIFYDATECHAR = "MODIFYDATECHAR";
    private static final String COL_O2BFID = "O2BFID";
    private static final String COL_O2ID = "O2ID";
    private static final String COL_OWNINGBUSINESSDIVISION = "OWNINGBUSINESSDIVISION";
    private static final String COL_SECTOR = "SECTOR";
    private static final String COL_SOURCE = "SOURCE";
    private static final String COL_HASBEENBILLINGCONTACT = "HASBEENBILLINGCONTACT";
    private static final String COL_HASHADROLE = "HASHADROLE";

    /**
     * Standard EJB context field.
     */
    private SessionContext mySessionCtx;
    
    /**
     * Local service locater
     */
    private ServiceLocator locator;    
    
    /**
     * Key alias used for encryption/decryption
     */
    private String keyAlias;    

    /**
     * Set the session context
     */
    public void setSessionContext(SessionContext ctx) {
        mySessionCtx = ctx;
    }

    /**
     * Standard EJB method - not used.
     */
    public void ejbRemove() { }

    /**
     * Standard EJB method - not used.
     */
    public void ejbActivate() { }

    /**
     * Standard EJB method - not used.
     */
    public void ejbPassivate() { }
    
    /**
     * Standard EJB create method. Initialises the service locator and the key alias.
     * @throws CreateException
     */
    public void ejbCreate() throws CreateException, CustomerSearchException {
        // Any failure here is wrapped in CustomerSearchException, so the bean does not finish
        // creation without its locator.
        try {
            locator = ServiceLocator.getInstance();

            // Cache the Keyalias for further use
             // Retrieve KeyAlias
             keyAlias = PropertyLoader.getProperties("/orange_config.properties").getProperty("KName1");

        } catch(IOException ioe) {
            throw new CustomerSearchException("ServiceLocator.getInsatance threw an IO Exception - check that the properties files are in the path", ioe);
        } catch(NamingException ne) {
            throw new CustomerSearchException("Naming Exception thrown in RoleMaintenenceException.ejbCreate while initialising the ServiceLocator", ne);
        }catch (NamePropertiesNotFoundException npnfe){
            throw new CustomerSearchException("ServiceLocator could not find it's properties Files", npnfe);
        }
    }

    /**
     * Method used to search for customers. A SQL query is constructed
     * from the supplied arguments. Any of the arguments may contain wildcards.
     * This method does not limit the number of results so it could potentially
     * return a LOT of results.
     * 
     * @see #buildSearchQuery(String, String, String, String, String, String, String, String, String, Integer, Integer, boolean)
     * @see #extractCustomer(java.sql.ResultSet)
     * @param forename <tt>String</tt> Forename, may contain wildcards.
     * @param lastname <tt>String</tt> Surname, may contain wildcards.
     * @param email <tt>String</tt> Email address, may contain wildcards.
     * @param postcode <tt>String</tt> Postcode, may contain wildcards.
     * @param id <tt>String</tt> Id (username), may contain wildcards.
     * @param domain <tt>String</tt> Domain.
     * @param key <tt>String</tt> EKey.
     * @param msisdn <tt>String</tt> MSISDN, may contain wildcards.
     * @param companyName <tt>String</tt> Company Name, may contain wildcards.
     * @return <tt>Collection</tt> of <tt>CustomerVO</tt>.
     * @throws CustomerSearchException
     */
    public Collection searchForCustomers(String forename, String lastname, String email, String postcode,
                                         String id, String domain, String key, String msisdn, String companyName) throws CustomerSearchException {
        DataSource ds = null;
        Connection conn = null;
        PreparedStatement st = null;
        String sql = null;
        Vector customers = new Vector();    // collection of CustomerVOs
        try {
            // The text values are lower-cased to match the lower() columns in the query. domain
            // and key are left as passed because they are compared exactly. Calling toLowerCase
            // directly requires forename, lastname, email, postcode, id and companyName to be
            // non-null.
            String[] args = { forename.toLowerCase(), lastname.toLowerCase(), email.toLowerCase(), postcode.toLowerCase(),
                              id.toLowerCase(), domain, key, MsisdnConverter.msisdnToInternational(msisdn), companyName.toLowerCase() };
            // Start and maxRecords are null, so every matching row is returned with no paging.
            sql = buildSearchQuery(args[0], args[1], args[2], args[3],
                                   args[4], args[5], args[6], args[7], args[8],
                                   null, null, false);
            ds = locator.getDataSource();
            conn = ds.getConnection();
            st = conn.prepareStatement(sql);
            // The same args array is passed to the builder and to the binder, so the placeholders
            // and the values stay aligned.
            bindSearchArgs(st, args);
            ResultSet rs = st.executeQuery();
            while(rs.next()) {
                customers.add(extractCustomer(rs));
            }
            rs.close();
        } catch(RESyntaxException rese) {
            throw new CustomerSearchException("Cannot construct SQL query", rese);
        } catch(InvalidQueryException iqe) {
            throw new CustomerSearchException("Invalid Query Exception", iqe);
        } catch(NamingException ne) {
            throw new CustomerSearchException("Naming Exception thrown while ServiceLocator tried to get a database connection", ne);
        } catch(SQLException se) {
            throw new CustomerSearchException("SQLException thrown while trying to access Customer data", se);
        } catch(CryptoException ce) {
            throw new CustomerSearchException("Crypto Exception thrown while trying to access Customer data", ce);
        } finally {
            try {
                if(st != null) st.close();
                if(conn != null) conn.close();
            } catch(Exception e) {
                throw new CustomerSearchException("Exception thrown while trying to close the ODS data connection", e);
            }
        }
        return customers;
    }

    /**
     * Return a count of the number of customers that match the supplied parameters.
     * @see #anrSearchForCustomers(String, String, String, String, String, String, String, String, String, String, int, int)
     * @see #buildAnrSearchQuery(String, String, String, String, String, String, String, String, String, String, Integer, Integer, boolean)
     * @param forename <tt>String</tt> Forename, may contain wildcards.
     * @param lastname <tt>String</tt> Surname, may contain wildcards.
     * @param email <tt>String</tt> Email address, may contain wildcards.
     * @param postcode <tt>String</tt> Postcode, may contain wildcards.
     * @param id <tt>String</tt> Id (username), may contain wildcards.
     * @param domain <tt>String</tt> Domain.
     * @param key <tt>String</tt> EKey.
     * @param msisdn <tt>String</tt> MSISDN, may contain wildcards.
     * @param companyName <tt>String</tt> Company Name, may contain wildcards.
     * @param friendlyUsername <tt>String</tt> Identity username, may contain wildcards.
     * @return <tt>int</tt> Number of customers that match parameters.
     * @throws CustomerSearchException
     */
    public int getAnrSearchCount(String forename, String lastname, String email, String postcode,
                              String id, String domain, String key, String msisdn, 
                              String companyName, String friendlyUsername) throws CustomerSearchException {
        DataSource ds = null;
        Connection conn = null;
        PreparedStatement st = null;
        String sql = null;
        int count = 0;
        try {
            // friendlyUsername is also lower-cased here, so it must be non-null along with the
            // other text values.
            String[] args = { forename.toLowerCase(), lastname.toLowerCase(), email.toLowerCase(),
                              postcode.toLowerCase(), id.toLowerCase(), domain, key,
                              MsisdnConverter.msisdnToInternational(msisdn), companyName.toLowerCase(),
                              friendlyUsername.toLowerCase() };
            // With isCountQuery set to true, the builder omits both paging and ORDER BY. The
            // single column read below is COUNT(1).
            sql = buildAnrSearchQuery(args[0], args[1], args[2],
                                   args[3], args[4], args[5], args[6],
                                   args[7], args[8],
                                   args[9], null, null, true);
            ds = locator.getDataSource();
            conn = ds.getConnection();
            st = conn.prepareStatement(sql);
            bindSearchArgs(st, args);
            ResultSet rs = st.executeQuery();
            // A count query returns one row, and the count stays 0 if no row is read.
            if(rs.next()) {
                count = rs.getInt(1);
            }
            rs.close();
        } catch(RESyntaxException rese) {
            throw new CustomerSearchException("Cannot construct SQL query", rese);
        } catch(InvalidQueryException iqe) {
            throw new CustomerSearchException("Invalid Query Exception", iqe);
        } catch(NamingException ne) {
            throw new CustomerSearchException("Naming Exception thrown while ServiceLocator tried to get a database connection", ne);
        } catch(SQLException se) {
            throw new CustomerSearchException("SQLException thrown while trying to access Customer data", se);
        } finally {
            try {
                if(st != null) st.close();
                if(conn != null) conn.close();
            } catch(Exception e) {
                throw new CustomerSearchException("Exception thrown while trying to close the ODS data connection", e);
            }
        }
        return count;
    }

    /**
     * Perform a customer search using ANR.
     * @param forename
     * @param lastname
     * @param email
     * @param postcode
     * @param id
     * @param domain
     * @param key
     * @param msisdn
     * @param companyName
     * @param friendlyUsername
     * @param start
     * @param count
     * @return Vector of customers
     * @throws CustomerSearchException
     */
    public Collection<CustomerIdentityVO> anrSearchForCustomers(String forename, String lastname, String email, String postcode, String id, 
                                                                String domain, String key, String msisdn, String companyName, 
                                                                String friendlyUsername, int start, int count) throws CustomerSearchException {    
        DataSource ds = null;
        Connection conn = null;
        PreparedStatement st = null;
        String sql = null;
        Vector<CustomerIdentityVO> customers = new Vector<CustomerIdentityVO>();    // collection of CustomerIdentityVOs
        try {
            String[] args = { forename.toLowerCase(), lastname.toLowerCase(), email.toLowerCase(), postcode.toLowerCase(),
                              id.toLowerCase(), domain, key, MsisdnConverter.msisdnToInternational(msisdn), companyName.toLowerCase(),
                              friendlyUsername.toLowerCase() };
            // start and count become the row_index window. A start of 0 is treated as 1 by the
            // builder.
            sql = buildAnrSearchQuery(args[0], args[1], args[2], args[3],
                                   args[4], args[5], args[6], args[7], args[8],
                                   args[9], new Integer(start), new Integer(count), false);
            ds = locator.getDataSource();
            conn = ds.getConnection();
            st = conn.prepareStatement(sql);
            bindSearchArgs(st, args);
            ResultSet rs = st.executeQuery();
            while(rs.next()) {
                customers.add(extractCustomerAnr(rs));
            }
            rs.close();
        } catch(RESyntaxException rese) {
            throw new CustomerSearchException("Cannot construct SQL query", rese);
        } catch(InvalidQueryException iqe) {
            throw new CustomerSearchException("Invalid Query Exception", iqe);
        } catch(NamingException ne) {
            throw new CustomerSearchException("Naming Exception thrown while ServiceLocator tried to get a database connection", ne);
        } catch(SQLException se) {
            throw new CustomerSearchException("SQLException thrown while trying to access Customer data", se);
        } catch(CryptoException ce) {
            throw new CustomerSearchException("Crypto Exception thrown while trying to access Customer data", ce);
        } finally {
            // The statement and connection are closed separately and only when they were opened. A
            // close failure is logged rather than thrown, so it does not replace an exception from
            // the try block.
            if(st != null) {
                try {
                    st.close();
                } catch(SQLException e) {
                    LogHelper.logDebugMessage("Failed to close statement: " + e.getMessage());
                }
            }
            if(conn != null) {
                try {
                    conn.close();
                } catch(SQLException e) {
                    LogHelper.logDebugMessage("Failed to close statement: " + e.getMessage());
                }
            }
        }
        return customers;
    }
    
    /**
     * Perform a paged customer search. A SQL query is constructed
     * from the supplied arguments. Any of the arguments may contain wildcards.
     * 
     * @see #buildSearchQuery(String, String, String, String, String, String, String, String, String, Integer, Integer, boolean)
     * @see #extractCustomer(java.sql.ResultSet)
     * @param forename <tt>String</tt> Forename, may contain wildcards.
     * @param lastname <tt>String</tt> Surname, may contain wildcards.
     * @param email <tt>String</tt> Email address, may contain wildcards.
     * @param postcode <tt>String</tt> Postcode, may contain wildcards.
     * @param id <tt>String</tt> Id (username), may contain wildcards.
     * @param domain <tt>String</tt> Domain.
     * @param key <tt>String</tt> EKey.
     * @param msisdn <tt>String</tt> MSISDN, may contain wildcards.
     * @param companyName <tt>String</tt> Company Name, may contain wildcards.
     * @param start <tt>int</tt> Result set offset; during the search process the result set is filtered to a subsection of the original result set.
     * @param maxRecords <tt>int</tt> Maximum number of records to return from the result set.
     * @return <tt>Collection</tt> of <tt>CustomerVO</tt>.
     * @throws CustomerSearchException
     */
    public Collection searchForCustomers(String forename, String lastname, String email, String postcode,
                                         String id, String domain, String key, String msisdn, String companyName, int start, int maxRecords) throws CustomerSearchException {
        DataSource ds = null;
        Connection conn = null;
        PreparedStatement st = null;
        String sql = null;
        Vector customers = new Vector();                    // collection of CustomerVOs
        try {
            // This overload lower-cases through StringFunctions rather than calling
            // String.toLowerCase directly.
            String[] args = { StringFunctions.toLowerCase(forename), StringFunctions.toLowerCase(lastname), StringFunctions.toLowerCase(email),
                              StringFunctions.toLowerCase(postcode), StringFunctions.toLowerCase(id), domain, key,
                              MsisdnConverter.msisdnToInternational(msisdn), StringFunctions.toLowerCase(companyName) };
            // The paged variant of buildSearchQuery takes start as the lowest rownum and start
            // plus maxRecords as the highest.
            sql = buildSearchQuery(args[0], args[1], args[2],
                                   args[3], args[4], args[5], args[6],
                                   args[7], args[8],
                                   new Integer(start), new Integer(maxRecords), false);
            ds = locator.getDataSource();
            conn = ds.getConnection();
            st = conn.prepareStatement(sql);
            bindSearchArgs(st, args);
            ResultSet rs = st.executeQuery();
            while(rs.next()) {
                customers.add(extractCustomer(rs));
            }
            rs.close();
        } catch(RESyntaxException rese) {
            throw new CustomerSearchException("Cannot construct SQL query", rese);
        } catch(InvalidQueryException iqe) {
            throw new CustomerSearchException("Invalid Query Exception", iqe);
        } catch(NamingException ne) {
            throw new CustomerSearchException("Naming Exception thrown while ServiceLocator tried to get a database connection", ne);
        } catch(SQLException se) {
            throw new CustomerSearchException("SQLException thrown while trying to access Customer data", se);
        } catch(CryptoException ce) {
            throw new CustomerSearchException("Crypto Exception thrown while trying to access Customer data", ce);
        } finally {
            try {
                if(st != null) st.close();
                if(conn != null) conn.close();
            } catch(Exception e) {
                throw new CustomerSearchException("Exception thrown while trying to close the ODS data connection", e);
            }
        }
        return customers;
    }

    /**
     * Return a count of the number of customers that match the supplied parameters.
     * @see #searchForCustomers(String, String, String, String, String, String, String, String, String)
     * @see #buildSearchQuery(String, String, String, String, String, String, String, String, String, Integer, Integer, boolean)

     * @param forename <tt>String</tt> Forename, may contain wildcards.
     * @param lastname <tt>String</tt> Surname, may contain wildcards.
     * @param email <tt>String</tt> Email address, may contain wildcards.
     * @param postcode <tt>String</tt> Postcode, may contain wildcards.
     * @param id <tt>String</tt> Id (username), may contain wildcards.
     * @param domain <tt>String</tt> Domain.
     * @param key <tt>String</tt> EKey.
     * @param msisdn <tt>String</tt> MSISDN, may contain wildcards.
     * @param companyName <tt>String</tt> Company Name, may contain wildcards.
     * @return <tt>int</tt> Number of customers that match parameters.
     * @throws CustomerSearchException
     */
    public int getSearchCount(String forename, String lastname, String email, String postcode,
                              String id, String domain, String key, String msisdn, String companyName) throws CustomerSearchException {
        DataSource ds = null;
        Connection conn = null;
        PreparedStatement st = null;
        String sql = null;
        int count = 0;
        try {
            // Same argument preparation as the unpaged search, so the count lines up with the rows
            // that search would return.
            String[] args = { forename.toLowerCase(), lastname.toLowerCase(), email.toLowerCase(),
                              postcode.toLowerCase(), id.toLowerCase(), domain, key,
                              MsisdnConverter.msisdnToInternational(msisdn), companyName.toLowerCase() };
            sql = buildSearchQuery(args[0], args[1], args[2],
                                   args[3], args[4], args[5], args[6],
                                   args[7], args[8], null, null, true);
            ds = locator.getDataSource();
            conn = ds.getConnection();
            st = conn.prepareStatement(sql);
            bindSearchArgs(st, args);
            ResultSet rs = st.executeQuery();
            if(rs.next()) {
                count = rs.getInt(1);
            }
            rs.close();
        } catch(RESyntaxException rese) {
            throw new CustomerSearchException("Cannot construct SQL query", rese);
        } catch(InvalidQueryException iqe) {
            throw new CustomerSearchException("Invalid Query Exception", iqe);
        } catch(NamingException ne) {
            throw new CustomerSearchException("Naming Exception thrown while ServiceLocator tried to get a database connection", ne);
        } catch(SQLException se) {
            throw new CustomerSearchException("SQLException thrown while trying to access Customer data", se);
        } finally {
            try {
                if(st != null) st.close();
                if(conn != null) conn.close();
            } catch(Exception e) {
                throw new CustomerSearchException("Exception thrown while trying to close the ODS data connection", e);
            }
        }
        return count;
    }

    /**
     * Constructs a SQL query string against the customer table from the parameters passed.
     *
     * @see #getSearchCount(String, String, String, String, String, String, String, String, String)
     * @see #searchForCustomers(String, String, String, String, String, String, String, String, String)
     *
     * @param forename <tt>String</tt> Forename, may contain wildcards.
     * @param lastname <tt>String</tt> Surname, may contain wildcards.
     * @param email <tt>String</tt> Email address, may contain wildcards.
     * @param postcode <tt>String</tt> Postcode, may contain wildcards.
     * @param id <tt>String</tt> Id (username), may contain wildcards.
     * @param domain <tt>String</tt> Domain.
     * @param key <tt>String</tt> EKey.
     * @param msisdn <tt>String</tt> MSISDN, may contain wildcards.
     * @param companyName <tt>String</tt> Company Name, may contain wildcards.
     * @param start <tt>Integer</tt> Result set offset; during the search process the result set is filtered to a subsection of the original result set.
     * @param maxRecords <tt>Integer</tt> Maximum number of records to return from the result set.
     * @return <tt>String</tt> SQL query to be executed.
     */
    private String buildSearchQuery(String forename, String lastname, String email, String postcode, String id, String domain,
                                    String key, String msisdn, String companyName, Integer start, Integer maxRecords, boolean isCountQuery) throws
        RESyntaxException, InvalidQueryException {

        // Builds the search over the customer table alone. It returns a count when isCountQuery is
        // set, and otherwise the full rows ordered by CUSTNUM. Placeholders are added in the order
        // of the args array, skipping blank values. bindSearchArgs relies on exactly this order
        // and this skip rule.
        StringBuffer sql = new StringBuffer();
        int countQueryFields = 0;       // Track number of query fields added
        int countNonWCArg = 0;          // Track number of constraints that are not wildcard only
        // COUNT(CUSTNUM) is used for counts. The ORDER BY further down is added only for row
        // queries.
        sql.append(isCountQuery ? "SELECT COUNT(CUSTNUM) " : "SELECT * ");
        sql.append("FROM customer ");
        sql.append("WHERE ");

        // Pagination, applied around the ordered query further down
        StringBuffer paging = new StringBuffer();
        if(start != null) {
            paging.append("row_index >= ").append(start);
        }
        if(maxRecords != null) {
            if(paging.length() > 0) {
                paging.append(" AND ");
            }
            // stop is the offset plus the page size. For example start 10 and maxRecords 20 give
            // "row_index <= 30". Without a start, the bound is maxRecords itself.
            start = (start != null) ? start : new Integer(0);
            int stop = maxRecords.intValue() + start.intValue();
            paging.append("row_index <= ").append(stop);
        }

        // The fields and the args below are paired by position, so the two arrays must keep the
        // same length and order. Text columns are wrapped in lower() because the callers
        // lower-case those values. DOMAIN, BVKEY and MSISDN are compared exactly as passed.
        String[] fields = { "lower(FORENAME)", "lower(LASTNAME)", "lower(ALTERNATIVEEMAIL)", "lower(POSTCODE)",
                            "lower(ID)", "DOMAIN", "BVKEY", "MSISDN", "lower(COMPANYNAME)"
        };
        String[] args = { forename, lastname, email, postcode, id, domain, key, msisdn, companyName };
        // The pattern is anchored only at the start, so any value beginning with '%' counts as
        // wildcard-only. For example "%" and "%smith" are not counted as real constraints, but
        // "smi%" is.
        RE allWildCard = new RE("^%+");

        // A value that is null or only whitespace adds no condition. A value containing '%'
        // anywhere is compared with LIKE, and every other value is compared with "=".
        for(int i = 0; i < args.length; i++) {
            String value = args[i];
            if(value != null && value.trim().length() > 0) {
                boolean useLike = false;
                // Is this all wildcard?
                if(!allWildCard.match(value)) {
                    countNonWCArg++;
                }
                // Check for embedded wildcard
                if(value.indexOf('%') != -1) {
                    useLike = true;
                }
                if(countQueryFields > 0) {
                    sql.append(" AND ");
                }
                sql.append(fields[i]);
                sql.append(useLike ? " LIKE " : " = ");
                sql.append("?");
                countQueryFields++;
            }
        }
        // A query needs at least one condition, and at least one value that does not begin with
        // '%'. This stops a search made only of wildcards from scanning the whole table.
        if(countQueryFields == 0) {
            throw new InvalidQueryException("Invalid query, no arguments were supplied.", null);
        }
        if(countNonWCArg == 0) {
            throw new InvalidQueryException("Invalid query, all arguments are wildcard only.", null);
        }
        // Order the result rows
        if(!isCountQuery) {
            sql.append(" ORDER BY CUSTNUM ASC");
        }
        if(paging.length() > 0) {
            sql.insert(0, "SELECT * FROM (SELECT q.*, rownum AS row_index FROM (");
            sql.append(") q) WHERE ").append(paging);
        }
        LogHelper.logDebugMessage("Search query (legacy search): " + sql.toString());
        return sql.toString();
    }

    /**
     * <p>
     *   Constructs a SQL query string given the parameters passed, joining the customer
     *   table with the user identity tables.
     * </p>
     * <p>
     *   For non-existent values there is no need to include the value in the SQL statement.
     * </p>
     * <p>
     *   Throws an <tt>InvalidQueryException</tt> if there is nothing to search on or if all
     *   values are wildcard only. Value for each field may potentially contain wildcards.
     * </p>
     * @param forename <tt>String</tt> Forename, may contain wildcards.
     * @param lastname <tt>String</tt> Surname, may contain wildcards.
     * @param email <tt>String</tt> Email address, may contain wildcards.
     * @param postcode <tt>String</tt> Postcode, may contain wildcards.
     * @param id <tt>String</tt> Id (username), may contain wildcards.
     * @param domain <tt>String</tt> Domain.
     * @param key <tt>String</tt> EKey.
     * @param msisdn <tt>String</tt> MSISDN, may contain wildcards.
     * @param companyName <tt>String</tt> Company Name, may contain wildcards.
     * @param friendlyUsername <tt>String</tt> Identity username, may contain wildcards.
     * @param start <tt>Integer</tt> Result set offset; during the search process the result set is filtered to a subsection of the original result set.
     * @param maxRecords <tt>Integer</tt> Maximum number of records to return from the result set.
     * @param isCountQuery <tt>boolean</tt> Whether to build a count query.
     * @return <tt>String</tt> SQL query to be executed.
     */
    private String buildAnrSearchQuery(String forename, String lastname, String email, String postcode, String id, String domain,
                                    String key, String msisdn, String companyName, String friendlyUsername, Integer start, Integer maxRecords, boolean isCountQuery) throws
        RESyntaxException, InvalidQueryException {

        // Builds the ANR search, which joins customer to user_identity through user_identity_link.
        // Unlike buildSearchQuery, it applies paging after the conditions through an outer select
        // on row_index.
        StringBuffer sql = new StringBuffer();
        int countQueryFields = 0;       // Track number of query fields added
        int countNonWCArg = 0;          // Track number of constraints that are not wildcard only
        // The row query opens nested selects that are ordered and closed by the text appended
        // later with " ) where row_index". For that reason the closing parentheses are only
        // written when isCountQuery is false.
        sql.append(isCountQuery ? "SELECT COUNT(1) " : "select * from (select x.*, rownum as row_index from (SELECT c.*, i.username as i_username, i.email_validated as i_email_validated, i.default_account as i_default_account ");
        sql.append("FROM customer c, user_identity i, user_identity_link il  ");
        // The (+) outer joins keep customers that have no identity link. For those rows the i_
        // columns come back null. A customer with several linked identities appears once per
        // identity, both in the rows and in COUNT(1).
        sql.append("WHERE c.custnum = il.custnum(+) and il.identity_id = i.identity_id(+) ");

        // The fields are paired by position with the args below. The tenth entry matches
        // friendlyUsername against the identity username.
        String[] fields = { "lower(c.FORENAME)", "lower(c.LASTNAME)", "lower(c.ALTERNATIVEEMAIL)", "lower(c.POSTCODE)",
                            "lower(c.ID)", " c.DOMAIN", " c.BVKEY", " c.MSISDN", "lower(c.COMPANYNAME)", "lower(i.username) "
        };
        String[] args = { forename, lastname, email, postcode, id, domain, key, msisdn, companyName, friendlyUsername };
        RE allWildCard = new RE("^%+");

        for(int i = 0; i < args.length; i++) {
            String value = args[i];
            if(value != null && value.trim().length() > 0) {
                boolean useLike = false;
                // Is this all wildcard?
                if(!allWildCard.match(value)) {
                    countNonWCArg++;
                }
                // Check for embedded wildcard
                if(value.indexOf('%') != -1) {
                    useLike = true;
                }
                // The join condition already opened the WHERE clause, so every search condition is
                // prefixed with " AND ". That differs from buildSearchQuery.
                sql.append(" AND ");
                sql.append(fields[i]);
                sql.append(useLike ? " LIKE " : " = ");
                sql.append("?");
                countQueryFields++;
            }
        }
        if(countQueryFields == 0) {
            throw new InvalidQueryException("Invalid query, no arguments were supplied.", null);
        }
        if(countNonWCArg == 0) {
            throw new InvalidQueryException("Invalid query, all arguments are wildcard only.", null);
        }

        // Pagination
        if(start == null || start.intValue() == 0){
            start = 1;
        }
        // The count query gets no paging, so the count covers every matching joined row.
        if(start != null && !isCountQuery) {
            countQueryFields++;
            sql.append(" ORDER BY c.CUSTNUM ASC ) x ) where row_index >= ").append(start);
        }
        // The upper bound is exclusive. For example start 1 and maxRecords 20 give row_index 1 to
        // 20, and start 21 and maxRecords 20 give row_index 21 to 40.
        if(maxRecords != null && !isCountQuery) {
            countQueryFields++;
            start = (start != null) ? start : new Integer(0);
            int stop = maxRecords.intValue() + start.intValue();
            sql.append(" AND row_index < ").append(stop);
        }

        // Order the result rows
        if(!isCountQuery) {
            sql.append(" ORDER BY CUSTNUM ASC");
        }
        // The placeholder order produced here must match the skip rule in bindSearchArgs. Every
        // non-blank arg adds exactly one "?", in array order.
        LogHelper.logDebugMessage(sql.toString());
        return sql.toString();
    }

    /**
     * Binds the non-blank search values, in order, to the placeholders of a search query.
     *
     * @param ps <tt>PreparedStatement</tt> Statement prepared from a search query.
     * @param args <tt>String[]</tt> Search values in the order used to build the query.
     * @throws SQLException
     */
    private void bindSearchArgs(PreparedStatement ps, String[] args) throws SQLException {
        // Placeholder indexes start at 1 and advance only for non-blank values. A null or
        // whitespace-only value is skipped in the same way both query builders skip it, which
        // keeps each value on its own "?". Changing the blank test here without changing it in the
        // builders would shift every later value onto the wrong column.
        int index = 1;
        for(int i = 0; i < args.length; i++) {
            String value = args[i];
            if(value != null && value.trim().length() > 0) {
                ps.setString(index++, value);
            }
        }
    }


    /**
     * Extract an instance of <tt>CustomerIdentityVO</tt> from the supplied result set.
     * @see #extractCustomer(java.sql.ResultSet)
     *
     * @param rs <tt>ResultSet</tt> Result set containing customer data.
     * @return <tt>CustomerIdentityVO</tt> The newly instantiated and initialised customer value object.
     * @throws CryptoException
     * @throws SQLException
     */
    private CustomerIdentityVO extractCustomerAnr(ResultSet rs) throws CryptoException, SQLException {
        // The customer columns are read first. The i_ columns are aliases that exist only in the
        // ANR row query, so this method can only be used with ANR row results.
        CustomerVO customer = new CustomerVO();
        extractCustomer(customer, rs);
        
        CustomerIdentityVO customerIdentity = new CustomerIdentityVO(customer);

        // The row is marked as the primary account only when the identity's default account equals
        // the customer ID. A null or blank default leaves the flag unset.
        String defaultAccountNumber = rs.getString("i_default_account");
        if (!StringUtils.isBlank(defaultAccountNumber)) {
            if (customer.getId().equals(defaultAccountNumber)) {
                customerIdentity.setPrimaryAccount(true);
            }
        }        
        customerIdentity.setAnrUsername(rs.getString("i_username"));
        // Only "Y", in any case, counts as validated. A null value, as from the outer join, gives
        // false.
        String emailValidated = rs.getString("i_email_validated");
        customerIdentity.setEmailValidated("Y".equalsIgnoreCase(emailValidated));
        return customerIdentity;
    }
    /**
     * Extract an instance of <tt>CustomerVO</tt> from the supplied result set.
     * @see #extractCustomer(CustomerVO, java.sql.ResultSet)
     *
     * @param rs <tt>ResultSet</tt> Result set containing customer data.
     * @return <tt>CustomerVO</tt> The newly instantiated and initialised customer value object.
     * @throws CryptoException
     * @throws SQLException
     */
    private CustomerVO extractCustomer(ResultSet rs) throws SQLException, CryptoException {
        CustomerVO customer = new CustomerVO();
        extractCustomer(customer, rs);
        return customer;
    }
    
    
    /**
     * Populate the supplied customer from the current row of the resultset.
     *
     * @see CustomerVO
     *
     * @param customer <tt>CustomerVO</tt> Customer value object to populate.
     * @param rs <tt>ResultSet</tt> Result set from search of customer table.
     * @throws SQLException
     * @throws CryptoException
     */
    private void extractCustomer(CustomerVO customer, ResultSet rs) throws SQLException, CryptoException {
        String temp;
        // Numeric columns are read as strings, so SQL NULL leaves the property unset instead of
        // giving 0. A non-numeric value makes new Integer throw NumberFormatException.
        if((temp = rs.getString(COL_CUSTNUM)) != null) {
            customer.setCustomerNumber(new Integer(temp));
        }
        customer.setId(rs.getString(COL_ID));
        customer.setDomain(rs.getString(COL_DOMAIN));
        // Encrypted columns are read as raw bytes and decrypted with the key alias cached in
        // ejbCreate. A NULL column becomes an empty string.
        customer.setPassword(decryptValue(rs.getBytes(COL_PASSWORD)));
        customer.setLevel2Password(decryptValue(rs.getBytes(COL_LEVEL2PASSWORD)));
        customer.setMsisdn(rs.getString(COL_MSISDN));
        customer.setMsisdnValid(rs.getString(COL_MSISDNVALID));
        customer.setStatus(rs.getString(COL_STATUS));
        customer.setCompanyName(rs.getString(COL_COMPANYNAME));
        customer.setGenevaCustId(rs.getString(COL_GENEVACUSTID));
        customer.setGenevaCustName(rs.getString(COL_GENEVACUSTNAME));
        customer.setSegmentationType(rs.getString(COL_SEGMENTATIONTYPE));
        customer.setCustomerType(rs.getString(COL_CUSTOMERTYPE));
        customer.setContactMedium(rs.getString(COL_CONTACTMEDIUM));
        customer.setPosBusinessUnit(rs.getString(COL_POSBUSINESSUNIT));
        customer.setSaleDate(rs.getDate(COL_SALEDATE));
        if((temp = rs.getString(COL_RISKTHRESHOLD)) != null) {
            customer.setRiskThreshold(new Integer(temp));
        }
        customer.setRiskThresholdDate(rs.getDate(COL_RISKTHRESHOLDDATE));
        customer.setReferral(rs.getString(COL_REFERRAL));
        customer.setReferralDate(rs.getDate(COL_REFERRALDATE));
        customer.setCompanyPhoneNumber(rs.getString(COL_COMPANYPHONE));
        if((temp = rs.getString(COL_COMPANYEMPLOYEES)) != null) {
            customer.setNoCompanyEmployees(new Integer(temp));
        }
        customer.setJobTitle(rs.getString(COL_JOBTITLE));
        customer.setJobFunction(rs.getString(COL_JOBFUNCTION));
        customer.setHouseNumber(rs.getString(COL_HOUSENUMBER));
        customer.setHouseName(rs.getString(COL_HOUSENAME));
        customer.setAddressLine1(rs.getString(COL_ADDRESSLINE1));
        customer.setAddressLine2(rs.getString(COL_ADDRESSLINE2));
        customer.setTownCity(rs.getString(COL_TOWNCITY));
        customer.setCounty(rs.getString(COL_COUNTY));
        customer.setPostcode(rs.getString(COL_POSTCODE));
        customer.setCountry(rs.getString(COL_COUNTRY));
        customer.setAddressStatus(rs.getString(COL_ADDRESSSTATUS));
        customer.setPtCaps(rs.getString(COL_PTCAPS));
        customer.setKey(rs.getString(COL_BVKEY));
        customer.setSecurityQuestion(rs.getString(COL_SECURITYQUESTION));
        customer.setSecurityAnswer(rs.getString(COL_SECURITYANSWER));
        customer.setPin(rs.getString(COL_PIN));
        customer.setGender(rs.getString(COL_GENDER));
        customer.setForename(rs.getString(COL_FORENAME));
        customer.setLastname(rs.getString(COL_LASTNAME));
        customer.setInitials(rs.getString(COL_INITIALS));
        customer.setTitle(rs.getString(COL_TITLE));
        customer.setAlternativeEmail(rs.getString(COL_ALTERNATIVEEMAIL));
        customer.setDateOfBirth(rs.getString(COL_DATEOFBIRTH));
        customer.setPartner(rs.getString(COL_PARTNER));
        customer.setPhoneMake(rs.getString(COL_PHONEMAKE));
        customer.setNetwork(rs.getString(COL_NETWORK));
        customer.setAlternativeContactNumber(rs.getString(COL_ALTERNATIVECONTACTNUMBER));
        // Only the exact string "Yes" sets the marketing flags, which is case-sensitive.
        // string2Boolean, used for ISESMECUSTOMER, ignores case.
        customer.setWantsO2Marketing(("Yes".equals(rs.getString(COL_WANTSO2MARKETING))));
        customer.setWantsOtherMarketing(("Yes".equals(rs.getString(COL_WANTSOTHERMARKETING))));
        customer.setCreditVetPassed(rs.getString(COL_CREDITVETPASSED));
        customer.setCreditVetDate(rs.getDate(COL_CREDITVETDATE));
        customer.setVerificationCode(rs.getString(COL_VERIFICATIONCODE));
        customer.setStatusUpdatedBy(rs.getString(COL_STATUSUPDATEDBY));
        customer.setStatusChangedDate(rs.getDate(COL_STATUSUPDATEDTM));
        customer.setRemindCode(rs.getString(COL_REMINDCODE));
        if((temp = rs.getString(COL_REMINDCOUNT)) != null) {
            customer.setRemindCount(new Integer(temp));
        }
        customer.setRemindDate(rs.getString(COL_REMINDDATE));
        customer.setCreditCardNo(decryptValue(rs.getBytes(COL_CREDITCARDNO)));
        customer.setCardType(rs.getString(COL_CARDTYPE));
        customer.setCardName(rs.getString(COL_CARDNAME));
        customer.setIssueNo(rs.getString(COL_ISSUENO));
        customer.setIssueDate(rs.getString(COL_ISSUEDATE));
        customer.setExpiryDate(rs.getString(COL_EXPIRYDATE));
        if((temp = rs.getString(COL_TOPUPAMT)) != null) {
            customer.setTopUpAmt(new Float(temp));
        }
        if((temp = rs.getString(COL_PINFAILCOUNT)) != null) {
            customer.setPinFailCount(new Integer(temp));
        }
        customer.setWebTopUp(rs.getString(COL_WEBTOPUP));
        customer.setUssdTopUp(rs.getString(COL_USSDTOPUP));
        customer.setAttribute1(rs.getString(COL_ATTRIBUTE1));
        customer.setAttribute2(rs.getString(COL_ATTRIBUTE2));
        customer.setAttribute3(rs.getString(COL_ATTRIBUTE3));
        customer.setAttribute4(rs.getString(COL_ATTRIBUTE4));
        customer.setAttribute5(rs.getString(COL_ATTRIBUTE5));
        customer.setAttribute6(rs.getString(COL_ATTRIBUTE6));
        customer.setAttribute7(rs.getString(COL_ATTRIBUTE7));
        customer.setAttribute8(rs.getString(COL_ATTRIBUTE8));
        customer.setAttribute9(rs.getString(COL_ATTRIBUTE9));
        customer.setAttribute10(rs.getString(COL_ATTRIBUTE10));
        customer.setAttribute11(rs.getString(COL_ATTRIBUTE11));
        customer.setAttribute12(rs.getString(COL_ATTRIBUTE12));
        customer.setAttribute13(rs.getString(COL_ATTRIBUTE13));
        customer.setAttribute14(rs.getString(COL_ATTRIBUTE14));
        customer.setAttribute15(rs.getString(COL_ATTRIBUTE15));
        customer.setWtuSuccess(rs.getString(COL_WTUSUCCESS));
        customer.setHasBeenBillingContact(rs.getString(COL_HASBEENBILLINGCONTACT));
        customer.setHasHadRole(rs.getString(COL_HASHADROLE));
        customer.setAccountManagerEmail(rs.getString(COL_ACCOUNTMANAGEREMAIL));
        customer.setAccountManagerName(rs.getString(COL_ACCOUNTMANAGERNAME));
        customer.setContactMedium(rs.getString(COL_CONTACTMEDIUM));
        customer.setModifiedDate(rs.getTimestamp(COL_MODIFYDATE));
        customer.setIsEsmeCustomer(string2Boolean(rs.getString(COL_ISESMECUSTOMER)));
        customer.setRemindCode(rs.getString(COL_REMINDCODE));
        customer.setSector(rs.getString(COL_SECTOR));
        customer.setSource(rs.getString(COL_SOURCE));
        // The value is read as BigDecimal and converted with toBigInteger, which drops any
        // fractional part. NULL stays null.
        customer.setO2BFID(rs.getBigDecimal(COL_O2BFID) != null ? rs.getBigDecimal(COL_O2BFID).toBigInteger() : null);
        customer.setO2ID(rs.getString(COL_O2ID));
        customer.setOwningBusinessDivision(rs.getString(COL_OWNINGBUSINESSDIVISION));

        // This is called after every setter so the object leaves this method with its update
        // indicators reset.
        customer.resetUpdatedIndicators();
    }

    /**
     * Decrypts the supplied byte array and returns a string.
     * Returns an empty string if the value is null.
     *
     * @param theValue <tt>byte[]</tt> Encrypted value.
     */
    private String decryptValue(byte[] theValue) throws CryptoException {
        // A null value gives an empty string, not null, so callers cannot tell a missing value
        // from an empty one.
        if (theValue == null) {
        	return "";
        }
        
        // keyAlias is the value cached in ejbCreate, so decryption depends on ejbCreate having run
        // first.
        byte[] decryptedBytes = Encryption.getInstance().tripleDESDecrypt(theValue, keyAlias);
        
        // The decrypted value is returned untrimmed
        return new String(decryptedBytes);
    }
    
    /**
     * Obtain a collection of email addesses for customer accounts that are associated 
     * with the supplied email address.
     *
     * @param primaryEmailAddress <tt>String</tt> Primary email address.
     * @return <tt>Collection</tt> of associated email addresses.
     * @throws CustomerSearchException
     */
    public Collection getAssociatedEmailAddresses(String primaryEmailAddress) throws CustomerSearchException {
      // The result is passed through unchanged. The size is logged only when the DAO returns a
      // non-null collection.
      LogHelper.logDebugMessage("CustomerSearchBean :: getAssociatedEmailAddresses "+primaryEmailAddress);
      
      Collection emailAddresses = CustomerDAO.getAssociatedEmailAddresses(primaryEmailAddress);
      if(emailAddresses != null)
        LogHelper.logDebugMessage("Total associated addresses found: "+emailAddresses.size());
      return emailAddresses;
    }
 
    /** Retrieve customers by one of the search field methods.
     * 
     * @param custnum Search by Customer number
     * @return <tt>Collection</tt> of <tt>CustomerVO</tt>s.
     * @throws CustomerSearchException
     */    
    public Collection searchByCustnum(int custnum) throws CustomerSearchException {
      LogHelper.logDebugMessage("CustomerSearchBean :: searchByCustnum "+custnum);
      return CustomerDAO.searchByCustnum(custnum);
    }

    /** Retrieve customers by one of the search field methods.
     * 
     * @param msisdn Search by MSISDN
     * @return <tt>Collection</tt> of <tt>CustomerVO</tt>s.
     * @throws CustomerSearchException
     */
    public Collection searchByMSISDN(String msisdn) throws CustomerSearchException {
      LogHelper.logDebugMessage("CustomerSearchBean :: searchByMSISDN "+msisdn);
      return CustomerDAO.searchByMSISDN(msisdn);
    }

    /** Retrieve customers by one of the search field methods.
     * 
     * @param username Search by Username
     * @return <tt>Collection</tt> of <tt>CustomerVO</tt>s.
     * @throws CustomerSearchException
     */
    public Collection searchByUsername(String username) throws CustomerSearchException {
        LogHelper.logDebugMessage("CustomerSearchBean :: searchByUsername "+username);
        return CustomerDAO.searchByUsername(username);
    }

    /** Retrieve a collection of broadband account types. 
     * 
     * @return <tt>HashMap</tt> of broadband account types.
     * @throws CustomerSearchException
    */
    public HashMap getBroadbandAccountTypes() throws CustomerSearchException {
        return CustomerDAO.getBroadbandAccountTypes();
    }

    /**
     * Get the max allowable no of secondary accounts
     * @return int
     * @throws CustomerSearchException
     */
    public int getMaxSecondaryAccounts () throws CustomerSearchException{
      return CustomerDAO.getMaxSecondaryAccounts();
    }

    public boolean IsMaxSecondaryLimitReached (CustomerVO customer) throws CustomerSearchException {
        // Unlike the other lookups, this one calls an instance method on a new CustomerDAO.
        CustomerDAO customerDao = new CustomerDAO();
        return customerDao.IsMaxSecondaryLimitReached(customer);
    }

    /** Retrieve broadband status records by MSISDN.
     * 
     * @param msisdn Search by MSISDN
     * @return <tt>Collection</tt> of <tt>BroadbandStatusVO</tt>s.
     * @throws CustomerSearchException
     */
    public Collection searchBroadbandStatusByMSISDN(String msisdn) throws CustomerSearchException {
        LogHelper.logDebugMessage("CustomerSearchBean :: searchBroadbandStatusByMSISDN "+msisdn);
        return CustomerDAO.searchBroadbandStatusByMSISDN(msisdn);
    }

    /** Count the records matching the supplied MSISDN.
     *
     * @param msisdn Search by MSISDN
     * @return <tt>int</tt> Number of matching records.
     * @throws CustomerSearchException
     */
    public int getCountOfMSISDN(String msisdn) throws CustomerSearchException {
        LogHelper.logDebugMessage("CustomerSearchBean :: getCountOfMSISDN "+msisdn);
        return CustomerDAO.getCountOfMSISDN(msisdn);
    }

    /*
     * Converts text value contained in ODS into a true boolean
     * property. A value of "YES" is true.
     */
    private boolean string2Boolean(String val) {
        // Null, and any text other than "yes" in some case, gives false.
        if (val != null) {
            return val.equalsIgnoreCase("Yes");
        }
        return false;
    }
}
