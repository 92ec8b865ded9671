/*
 * Maps one customer record to a container-managed entity. Abstract accessors define the persistent
 * fields and relationships. Concrete methods translate between the entity and a CustomerVO and run
 * home-level searches. On create, setCustomerValues copies the value object into the fields,
 * encrypting the passwords and card number; ejbCreate then draws a number from a database sequence
 * into the bfid field, and ejbPostCreate copies the container-assigned customer number back into
 * the value object. getCustomerVO runs the reverse path, decrypting stored bytes and converting
 * dates and Yes/No flags, while the search and count methods share buildSearchQuery, which turns
 * non-blank criteria into an EJB QL string executed through a WebLogic dynamic query.
 */
package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.broadband.ejb.entity.BroadbandAccountLocal;
import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CryptoException;
import com.o2.registration.phase2.exception.InvalidQueryException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.exception.UpdateException;
import com.o2.registration.phase2.util.EncryptionHelper;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;

import weblogic.ejb.Query;
import weblogic.ejb.QueryLocalHome;

/**
 * CustomerBean entity bean class.
 * This javabean implementation class contains the code for the CustomerBean entity, i.e. the business logic. There are also a number of <b>abstract</b> getter/setter methods which define the Persistent (CMP) fields and Relationships for this entity.
 */
public abstract class CustomerBean implements EntityBean
{
    //Limits for paged searches.
    private static final int MIN_SEARCH_RECS = 1;
    /**
     * Upper bound used with MIN_SEARCH_RECS to clamp maxRecords in the paged search, so a caller
     * asking for 50 rows gets at most 20 and one asking for 0 or a negative count gets 1.
     */
    private static final int MAX_SEARCH_RECS = 20;

    // The context for this Entity Bean
    protected EntityContext ctx;
    
    /**
     * Uses the container-managed single-valued relationship setter, so any account already linked
     * is replaced rather than added to; the debug log line is the only other effect.
     */
    public void addBroadbandAccount(BroadbandAccountLocal broadbandAccount)
    {
        LogHelper.logDebugMessage("CustomerBean :: addBroadbandAccount() called.");
        setBroadbandAccount(broadbandAccount);
    }

    /**
     * Adds a new company role entity to a CustomerBean
     *
     * @param companyRole
     */
    public void addCompanyRole(final CustomerRoleLocal companyRole)
    {
        // The set from getCompanyRoles is the container-managed relationship collection, so adding
        // to it links the role to this customer; as a Set, adding a role already present leaves it
        // unchanged.
        getCompanyRoles().add(companyRole);
    }

    /**
     * Adds a new customer role entity to a CustomerBean
     * 
     * @param customerRole
     */
    public void addCustomerRole(final CustomerRoleLocal customerRole)
    {
        // Same as addCompanyRole but for the customer-role relationship; getRolesForCustomer later
        // filters this set by role type.
        getCustomerRoles().add(customerRole);
    }

    /**
     * Converts the value object's boolean flag into the stored Yes/No text; string2Boolean does
     * the reverse when reading, accepting Yes in any letter case.
     */
    private String boolean2String(final boolean isTrue)
    {
        if (isTrue) {
            return "Yes";
        }

        return "No";
    }

    /**
     * Builds the search query to be executed.
     * 
     * @return EJBQL string
     * 
     * @throws InvalidQueryException
     */
    private StringBuffer buildSearchQuery(final String theForename, final String theLastname, final String theEmail,
                                          final String thePostcode, final String theId, final String theo2id, final String theDomain,
                                          final String theKey, final String theMsisdn, final String theCompanyName,
                                          final boolean isCountQuery, final boolean includeDeleted)
        throws InvalidQueryException
    {
        // countQueryFields decides whether the next condition needs a leading AND, and
        // countNonWCArg counts criteria with at least one character other than the percent
        // wildcard; both are checked after the loop.
        int countQueryFields = 0;
        int countNonWCArg = 0;

        final StringBuffer theQuery = new StringBuffer();

        // The count form selects only COUNT(c.customerNumber) so ejbHomeGetSearchCount can read a
        // single integer, while the object form returns entity references and gets an ordering
        // clause at the end.
        if (isCountQuery) {
            theQuery.append("SELECT COUNT(c.customerNumber) ");
        }
        else {
            theQuery.append("SELECT OBJECT(c) ");
        }

        theQuery.append("FROM   CustomerBean c ");
        theQuery.append("WHERE  ");

        // Status D rows are excluded by default. This condition counts as a query field, so the
        // first criterion after it is joined with AND, but it is not a non-wildcard argument, so a
        // status-only query still fails the checks below.
        if (!includeDeleted) {
            theQuery.append(" c.status <> 'D' ");
            countQueryFields++;
        }

        // fields and args are parallel arrays: the value at index i is compared with the entity
        // field at the same index, so a new criterion must be added to both in the same position.
        final String[] fields =
        {
            "forename",
            "lastname",
            "alternateEmail",
            "postcode",
            "id",
            "o2id",
            "domain",
            "key",
            "msisdn",
            "companyName"
        };
        final String[] args =
        {
            theForename,
            theLastname,
            theEmail,
            thePostcode,
            theId,
            theo2id,
            theDomain,
            theKey,
            theMsisdn,
            theCompanyName
        };
        for (int i = 0; i < args.length; i++) {
            final String value = args[i];
            // Null, empty and whitespace-only values are skipped, which is how the overloads that
            // pass an empty o2id leave that field out of the query.
            if ((null != value) && (value.trim().length() > 0)) {
                boolean useLike = false;
                // A value made only of percent signs, such as %%, still adds a condition but does
                // not count toward countNonWCArg.
                if (isNotOnlyWildCard(value)) {
                    countNonWCArg++;
                }
                // Any percent sign switches the comparison to LIKE: Jo% becomes c.forename LIKE
                // 'Jo%', while Jones becomes c.forename = 'Jones'.
                if (value.indexOf('%') != -1) {
                    useLike = true;
                }
                // Only the first condition after WHERE is written without AND; with includeDeleted
                // false the status test is already first, so every criterion gets AND.
                if (countQueryFields > 0) {
                    theQuery.append("AND c.");
                }
                else {
                    theQuery.append("c.");
                }
                // fields[i] names the CMP field, not a column. The value is written as given,
                // without trimming, so leading or trailing spaces take part in the match.
                theQuery.append(fields[i]);
                if (useLike) {
                    theQuery.append(" LIKE '");
                }
                else {
                    theQuery.append(" = '");
                }
                // Escape quotes so the value stays inside the string literal
                theQuery.append(StringUtils.replace(value, "'", "''"));
                // Closes the literal with a trailing space so the next AND or the ordering clause
                // stays separated; with the doubled quote above, O'Neil is written as 'O''Neil'.
                theQuery.append("' ");
                countQueryFields++;
            }
        }
        // Reached only when includeDeleted is true and every criterion is blank. With
        // includeDeleted false the status test counts as a field, so the blank case falls through
        // to the wildcard check instead.
        if (countQueryFields == 0) {
            throw new InvalidQueryException("Invalid query, no arguments were supplied.", null);
        }
        // Rejects searches whose every criterion is only percent signs, such as a forename of %
        // alone, and the status-only case, since neither narrows the result.
        if (countNonWCArg == 0) {
            throw new InvalidQueryException("Invalid query, all arguments are wildcard only.", null);
        }
        // Ordering by customerNumber gives the paged search a stable order to count positions
        // through; the count query has no need of it.
        if (!isCountQuery) {
            theQuery.append("ORDERBY c.customerNumber ASC");
        }

        return theQuery;
    }

    /**
     * Decrypts the given value.
     *
     * @param theValue
     * @return the decrypted string
     * @throws CryptoException
     */
    private String decryptValue(byte[] theValue)
    throws CryptoException
    {
        // Any exception from EncryptionHelper, checked or runtime, is wrapped in CryptoException
        // with the cause kept, so callers handle one type; getCustomerVO turns it into
        // ReadException.
        String decryptedStr = null;
        try {
            decryptedStr = EncryptionHelper.decryptValue(theValue);
        }
        catch (Exception cre) {
            throw new CryptoException("CustomerBean decryptValue():: An error occurred whilst decrypting value ", cre);
        }

        return decryptedStr;
    }

    /**
     * The lifecycle callbacks are empty because the container moves persistent state through the
     * abstract accessors; the only instance state kept here is ctx.
     */
    public void ejbActivate()
    {}

    /**
     * Creates a new instance based on attribute values stored in given CustomerVO.
     * 
     * @param custValues
     * @return null as the container generates a new primary key when this method returns.
     * @throws CreateException Create failed due to miss configured CMR or the CustomerValues.
     */
    public Integer ejbCreate(final CustomerVO custValues)
    throws CreateException
    {
        // Resources are declared outside the try so the finally block can close whichever of them
        // were opened before a failure.
        DataSource ds = null;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            LogHelper.logDebugMessage("Starting ejbCreate in CustomerBean");
            
            // Copies and encrypts the value object's data first, and any UpdateException becomes a
            // CreateException below. If the value object already carries a bfid it is written
            // here, then replaced by the sequence value further down.
            this.setCustomerValues(custValues);
            
            final InitialContext ic = new InitialContext();
            // The DataSource is looked up by JNDI name on every create; a lookup failure is logged
            // and rethrown as CreateException.
            ds = (DataSource)ic.lookup("jdbc.o2DB");

            conn = ds.getConnection();
            // Draws the next value from a database sequence through a single-row select against
            // DUAL.
            stmt = conn.prepareStatement("select O2BFID_SEQ.NEXTVAL from DUAL");

            // execute returns true only when the statement produced a ResultSet, so false means
            // there is no sequence value to read.
            if(!stmt.execute())
            {
                LogHelper.logDebugMessage("Excute on statment failed - select O2BFID_SEQ.NEXTVAL from DUAL");
                throw new CreateException("Could not create customer record. Unable to call O2BFID_SEQ.");
             }
    
            rs = stmt.getResultSet();
            
            // An empty result also fails the create; the finally block still closes the statement
            // and connection.
            if(!rs.next())
            {
                LogHelper.logDebugMessage("No value returned from statement - select O2BFID_SEQ.NEXTVAL from DUAL.");
                throw new CreateException("Could not create customer record. Did not recieve value from O2BFID_SEQ.");
            }
            
            rs.getMetaData();
            // The sequence number is read as BigDecimal, the type of the bfid field, and is also
            // written into the caller's value object as a BigInteger so the caller sees the
            // assigned number.
            final BigDecimal bd = rs.getBigDecimal(1);
            LogHelper.logDebugMessage("Recovered BFID value: " + bd.toString());
            
            setO2bfid(bd);
            
            if(null != bd)
            {
                custValues.setO2BFID(bd.toBigInteger());
            }
        }
        catch (final UpdateException e) {
                    throw new CreateException("An error occurred whilst creating a customer. "
                        + e.getMessage());
        }
        catch (NamingException ex)
        {
            final LogInfo logInfo = new LogInfo("CustomerBean","");
            logInfo.setSystemErrorInfo(CustomerBean.class.getName(), ex);
            LogHelper.logSystemError(logInfo);
            
            throw new CreateException("A NamingException occured whilst creating a customer. "
                    + ex.getMessage());       
        }
        catch(SQLException ex)
        {
            final LogInfo logInfo = new LogInfo("CustomerBean","");
            logInfo.setSystemErrorInfo(CustomerBean.class.getName(), ex);
            LogHelper.logSystemError(logInfo);
            
            throw new CreateException("A SQLException occured whilst creating a customer. "
                    + ex.getMessage()); 
        }
        finally
        {
            // Each close sits in its own try so a failure closing one resource does not skip the
            // others; close errors are ignored because the outcome of the create is already
            // decided.
            if(null != rs)
            {
                try
                {
                    rs.close();
                }
                catch(SQLException ex){};
            }
            if(null != stmt)
            {
                try
                {
                    stmt.close();
                }
                catch(SQLException ex){};
            }
            if(null != conn)
            {
                try
                {
                    conn.close();
                }
                catch(SQLException ex){};
            }
        }
        
        // Under container-managed persistence, ejbCreate returns null and the container builds the
        // primary key itself; ejbPostCreate then reads the assigned customer number.
        return null;
    }

    /**
     * Return the number of customers that satisfy the search criteria.
     */
    public int ejbHomeGetSearchCount(final String theForename, final String theLastname,
                                     final String theEmail, final String thePostcode, final String theId,
                                     final String theDomain, final String theKey, final String theMsisdn,
                                     final String theCompanyName, final boolean includeDeleted)
        throws FinderException, InvalidQueryException
    {
        // Delegates with an empty o2id, which buildSearchQuery skips as blank, so this overload
        // counts on every other criterion.
        return ejbHomeGetSearchCount(theForename, theLastname, theEmail, thePostcode, theId, "", theDomain,
                                     theKey, theMsisdn, theCompanyName, includeDeleted);
    }

    /**
     * Return the number of customers that satisfy the search criteria.
     */
    public int ejbHomeGetSearchCount(final String theForename, final String theLastname,
                                     final String theEmail, final String thePostcode, final String theId,
                                     final String theo2id,
                                     final String theDomain, final String theKey, final String theMsisdn,
                                     final String theCompanyName, final boolean includeDeleted)
        throws FinderException, InvalidQueryException
    {
        int count = 0;
        // InvalidQueryException from the builder reaches the caller unchanged; only query
        // execution errors become FinderException.
        final StringBuffer ejbql = buildSearchQuery(theForename, theLastname, theEmail, thePostcode,
                                                    theId, theo2id, theDomain, theKey, theMsisdn,
                                                    theCompanyName, true, includeDeleted);

        final weblogic.ejb.Query query = getWeblogicQuery();

        ResultSet rs = null;
        int noOfReturns = 0;

        try
        {
            // A count query should yield one row. The loop counts rows so that more than one can
            // be detected, and keeps the value from the last row read.
            rs = query.execute(ejbql.toString());
            while (rs.next()) {
                noOfReturns++;
                count = rs.getInt(1);
            }
            rs.close();
        }
        catch (SQLException e)
        {
            throw new FinderException("Unexpected SQL exception has ocurred."+e);
        }
        finally
        {
            // Runs on both the success and failure paths so the ResultSet is released when execute
            // or next throws; errors from close are ignored.
            try {
                if(rs != null){rs.close();}
            }catch(SQLException ex){}
        }

        // Zero rows leaves count at 0; more than one row is reported as a FinderException instead
        // of returning a count that might be wrong.
        if (noOfReturns > 1) {
            throw new FinderException("Unexpected number of rows returned. Expected 1 row received "+noOfReturns);
        }

        return count;
    }

    /**
     * Find the customers based on the search criteria.
     */
    public Collection ejbHomeSearchForCustomers(final String theForename, final String theLastname,
                                                final String theEmail, final String thePostcode, final String theId,
                                                final String theDomain, final String theKey, final String theMsisdn,
                                                final String theCompanyName, final boolean includeDeleted)
        throws FinderException, InvalidQueryException
    {
        // Same delegation as the count overload: the empty o2id drops that criterion from the
        // query.
        return ejbHomeSearchForCustomers(theForename, theLastname, theEmail, thePostcode, theId, "", theDomain, theKey, theMsisdn, theCompanyName, includeDeleted);
    }

    /**
     * Find the customers based on the search criteria.
     */
    public Collection ejbHomeSearchForCustomers(final String theForename, final String theLastname,
                                                final String theEmail, final String thePostcode, final String theId,
                                                final String theo2id,
                                                final String theDomain, final String theKey, final String theMsisdn,
                                                final String theCompanyName, final boolean includeDeleted)
        throws FinderException, InvalidQueryException
    {
        // query.find runs the EJB QL and returns references to the matching entities, ordered by
        // customerNumber.
        final StringBuffer ejbql = buildSearchQuery(theForename, theLastname, theEmail, thePostcode, theId, theo2id, theDomain, theKey, theMsisdn, theCompanyName, false, includeDeleted);
        final weblogic.ejb.Query query = getWeblogicQuery();
        
        return query.find(ejbql.toString());
    }

    /**
     * Find the customers based on the search criteria, returning one page of results.
     */
    public Collection ejbHomeSearchForCustomers(final String theForename, final String theLastname,
                                                final String theEmail, final String thePostcode, final String theId,
                                                final String theDomain, final String theKey, final String theMsisdn,
                                                final String theCompanyName, final int startRecord,
                                                final int maxRecords, final boolean includeDeleted)
        throws FinderException, InvalidQueryException
    {
        // Paged variant without o2id; delegates to the paged overload with an empty o2id.
        return ejbHomeSearchForCustomers(theForename, theLastname, theEmail, thePostcode, theId, "", theDomain, theKey, theMsisdn, theCompanyName, startRecord, maxRecords, includeDeleted);
    }

    /**
     * Find the customers based on the search criteria, returning one page of results.
     */
    public Collection ejbHomeSearchForCustomers(final String theForename, final String theLastname,
                                                final String theEmail, final String thePostcode, final String theId, final String theo2id,
                                                final String theDomain, final String theKey, final String theMsisdn,
                                                final String theCompanyName, final int startRecord,
                                                int maxRecords, final boolean includeDeleted)
        throws FinderException, InvalidQueryException
    {
        final Vector results = new Vector();
        // Every matching entity is fetched first and the page is cut from them in memory, so the
        // cost grows with the whole result, not with the page size.
        final Collection dbFound =
            ejbHomeSearchForCustomers(theForename, theLastname, theEmail, thePostcode, theId, theo2id, theDomain, theKey, theMsisdn, theCompanyName, includeDeleted);

        int counter = 1;
        int endRecord;

        // Clamps the page size to the range 1 to 20. startRecord is not adjusted, so a start of 0
        // or below only yields fewer rows, because counter begins at 1.
        maxRecords = Math.max(maxRecords, MIN_SEARCH_RECS);
        maxRecords = Math.min(maxRecords, MAX_SEARCH_RECS);
        // endRecord is inclusive: startRecord 21 with maxRecords 50 clamps to 20 and gives
        // endRecord 40, so records 21 through 40 are kept.
        endRecord = (startRecord + maxRecords) - 1;

        for (Iterator itr = dbFound.iterator(); itr.hasNext();) {
            final Object obj = itr.next();

            // counter is the 1-based position in the ordered result; a startRecord beyond the
            // result size yields an empty Vector.
            if ((counter >= startRecord) && (counter <= endRecord)) {
                results.add(obj);
            }

            counter++;
        }

        return results;
    }

    /**
     * Empty because the container loads and stores the CMP fields itself; the converting logic
     * lives in getCustomerVO and setCustomerValues instead.
     */
    public void ejbLoad()
    {}

    public void ejbPassivate()
    {}

    /**
     * ejbPostCreate
     * 
     * Updates the given CustomerVO with the customer number assigned by the container.
     */
    public void ejbPostCreate(final CustomerVO serviceValues)
    {
        // The container will now assign a pkey to the bean, so update serviceValues
        serviceValues.setCustomerNumber(this.getCustomerNumber());
    }

     /**
      * Nothing to release on remove; the container deletes the persistent state.
      */
     public void ejbRemove()
    {}

    public void ejbStore()
    {}

    /**
     * Encrypts the given value.
     *
     * @param theValue
     * @return the encrypted bytes
     * @throws CryptoException
     */
    private byte[] encryptValue(final String theValue)
    throws CryptoException
    {
        // Mirrors decryptValue: any failure, runtime exceptions included, becomes CryptoException,
        // which the setters answer with a rollback and an UpdateException.
        byte[] encryptedBytes = null;

        try {
            encryptedBytes = EncryptionHelper.encryptValue(theValue);
        }
        catch (Exception cre) {
            throw new CryptoException("CustomerBean encryptValue :: An error occurred whilst encrypting value ", cre);
        }

        return encryptedBytes;
    }

    /**
     * Persistent number drawn from the database sequence in ejbCreate; getCustomerVO and
     * setCustomerValues convert it to and from the value object's BigInteger.
     */
    public abstract BigDecimal getO2bfid();
    
    public abstract String getSource();
    
    public abstract Date getMsisdnValidDate();
    
    public abstract void setO2bfid(final BigDecimal o2bfid);

    public abstract void setSource(final String source);
    
    public abstract void setMsisdnValidDate(final Date msisdnValidDate);
    
    public abstract String getAccountManagerEmail();

    public abstract String getAccountManagerName();

    public abstract String getAddressLine1();

    public abstract String getAddressLine2();

    public abstract String getAddressStatus();

    public abstract String getAlternateContactNo();

    /**
     * Stored lower-cased by setCustomerValues; search criteria are not normalised by
     * buildSearchQuery, so an exact match must use the stored form.
     */
    public abstract String getAlternateEmail();

    /**
     * The fifteen attribute fields are copied one-for-one between entity and value object in both
     * directions, with no conversion.
     */
    public abstract String getAttribute1();

    public abstract String getAttribute10();

    public abstract String getAttribute11();

    public abstract String getAttribute12();

    public abstract String getAttribute13();

    public abstract String getAttribute14();

    public abstract String getAttribute15();

    public abstract String getAttribute2();

    public abstract String getAttribute3();

    public abstract String getAttribute4();

    public abstract String getAttribute5();

    public abstract String getAttribute6();

    public abstract String getAttribute7();

    public abstract String getAttribute8();

    public abstract String getAttribute9();

    /**
     * Single-valued relationship field; null when no account is linked, which
     * populateCustomerWithBroadband checks before reading it.
     */
    public abstract BroadbandAccountLocal getBroadbandAccount();

    public BroadbandAccountLocal getBroadbandAccountForCustomer()
    {
       // Concrete wrapper over the abstract relationship getter; populateCustomerWithBroadband
       // reads the account through it.
       return getBroadbandAccount();
    }
    
    public abstract String getCardName();

    public abstract String getCardType();

    public abstract String getCompanyName();

    public abstract String getCompanyPhoneNo();

    public abstract String getCompanyRegNumber();

    /**
     * CMR field
     * 
     * @return Set where the Objects are of type <code>CustomerRoleLocal</code>
     */
    public abstract Set getCompanyRoles();

    public abstract String getContactMedium();

    public abstract String getCountry();

    public abstract String getCounty();

    /**
     * Holds the encrypted card number. Null or zero-length means none is stored, and getCustomerVO
     * decrypts only non-empty values.
     */
    public abstract byte[] getCreditCardNo();

    public abstract Timestamp getCreditVetDate();

    public abstract String getCreditVetPassed();

    /**
     * Primary key. ejbPostCreate reads it once the container has assigned it and copies it into
     * the caller's value object.
     */
    public abstract Integer getCustomerNumber();

    /**
     * CMR field
     * 
     * @return Set where the Objects are of type <code>CustomerRoleLocal</code>
     */
    public abstract Set getCustomerRoles();

    public abstract String getCustomerType();

    /**
     * Copies the values of this entity into a CustomerVO and returns it.
     * 
     * @return the customer details values object
     */
    public CustomerVO getCustomerVO() throws ReadException
    {
        // A fresh value object is built on every call, so changes made to it reach the entity only
        // when passed back through setCustomerValues.
        final CustomerVO custValues = new CustomerVO();

        custValues.setO2ID(getO2id());
        custValues.setCustomerNumber(getCustomerNumber());
        custValues.setId(getId());
        custValues.setDomain(getDomain());
        custValues.setStatus(getStatus());
        custValues.setStatusUpdatedBy(getStatusUpdatedBy());
        custValues.setStatusChangedDate(getStatusChangedDate());
        custValues.setKey(getKey());

        // Extract password and level two password, decrypt and update vo.
        try
        {
            byte[] encryptedPasswd = getPassword();
            // Only non-empty ciphertext is decrypted; null or zero-length passwords leave the
            // value object's fields at their defaults.
            if ((encryptedPasswd != null) && (encryptedPasswd.length > 0)) {
                String plainPasswd = decryptValue(encryptedPasswd);
                custValues.setPassword(plainPasswd);
            }

            final byte[] encryptedL2Passwd = getLevelTwoPassword();
            if ((encryptedL2Passwd != null) && (encryptedL2Passwd.length > 0)) {
                final String plainPasswd = decryptValue(encryptedL2Passwd);
                custValues.setLevel2Password(plainPasswd);
            }
        }
        catch (final CryptoException e) {
            // A decryption failure aborts the whole read, so a caller never receives a partly
            // filled object with a missing password.
            throw new ReadException("An error occurred whilst decrypting customer data.", e);
        }

        custValues.setPin(getPin());
        custValues.setGender(getGender());
        custValues.setForename(getForename());
        custValues.setLastname(getLastname());
        custValues.setInitials(getInitials());
        custValues.setTitle(getTitle());
        custValues.setAlternativeEmail(getAlternateEmail());
        custValues.setAlternativeContactNumber(getAlternateContactNo());
        custValues.setDateOfBirth(getDateOfBirth());
        custValues.setPartner(getPartner());
        custValues.setMsisdn(getMsisdn());
        custValues.setPhoneMake(getPhoneMake());
        custValues.setNetwork(getNetwork());
        custValues.setSecurityQuestion(getSecurityQuestion());
        custValues.setSecurityAnswer(getSecurityAnswer());
        custValues.setWantsO2Marketing(getWantsO2Marketing());
        custValues.setWantsOtherMarketing(getWantsOtherMarketing());
        custValues.setHouseNumber(getHouseNumber());
        custValues.setHouseName(getHouseName());
        custValues.setAddressLine1(getAddressLine1());
        custValues.setAddressLine2(getAddressLine2());
        custValues.setTownCity(getTownCity());
        custValues.setCounty(getCounty());
        custValues.setPostcode(getPostcode());
        custValues.setCountry(getCountry());
        custValues.setAddressStatus(getAddressStatus());
        custValues.setCompanyName(getCompanyName());
        custValues.setGenevaCustId(getGenevaCustId());
        custValues.setGenevaCustName(getGenevaCustName());
        custValues.setSegmentationType(getSegmentationType());
        custValues.setCustomerType(getCustomerType());
        custValues.setContactMedium(getContactMedium());
        custValues.setPosBusinessUnit(getPosBusinessUnit());
        custValues.setSaleDate(getSaleDate());
        custValues.setRiskThreshold(getRiskThreshold());
        custValues.setRiskThresholdDate(getRiskThresholdDate());
        custValues.setReferral(getReferral());
        custValues.setReferralDate(getReferralDate());
        custValues.setCompanyPhoneNumber(getCompanyPhoneNo());
        custValues.setNoCompanyEmployees(getNoCompanyEmployees());
        custValues.setJobTitle(getJobTitle());
        custValues.setJobFunction(getJobFunction());
        custValues.setPtCaps(getPtCaps());
        custValues.setCreditVetPassed(getCreditVetPassed());
        custValues.setCreditVetDate(getCreditVetDate());
        custValues.setRemindCode(getRemindCode());
        custValues.setVerificationCode(getVerificationCode());
        custValues.setMsisdnValid(getMsisdnValid());
        
        // A null remind count or date leaves the value object's default in place rather than
        // copying null into it.
        final Integer pswdRemindCount = getRemindCount();
        if (pswdRemindCount != null) {
            custValues.setRemindCount(pswdRemindCount);
        }

        final Timestamp pswdRemindDate = getRemindDate();
        if (pswdRemindDate != null) {
            // ddMMyy gives six digits: day 7 of month 9 becomes 0709 followed by the two-digit
            // year. setCustomerValues parses the same pattern back.
            final SimpleDateFormat fmt = new SimpleDateFormat("ddMMyy");
            custValues.setRemindDate(fmt.format(pswdRemindDate));
        }

        custValues.setAttribute1(getAttribute1());
        custValues.setAttribute2(getAttribute2());
        custValues.setAttribute3(getAttribute3());
        custValues.setAttribute4(getAttribute4());
        custValues.setAttribute5(getAttribute5());
        custValues.setAttribute6(getAttribute6());
        custValues.setAttribute7(getAttribute7());
        custValues.setAttribute8(getAttribute8());
        custValues.setAttribute9(getAttribute9());
        custValues.setAttribute10(getAttribute10());
        custValues.setAttribute11(getAttribute11());
        custValues.setAttribute12(getAttribute12());
        custValues.setAttribute13(getAttribute13());
        custValues.setAttribute14(getAttribute14());
        custValues.setAttribute15(getAttribute15());

        // Extract credit card details, decrypt and update vo.
        try
        {
            // Decrypted in its own block so the failure message names the card data; the rule for
            // null or empty bytes is the same as for the passwords.
            final byte[] encryptedCC = getCreditCardNo();
            if ((encryptedCC != null) && (encryptedCC.length > 0)) {
                String plainCC = decryptValue(encryptedCC);
                custValues.setCreditCardNo(plainCC);
            }
        }
        catch (final CryptoException e) {
            throw new ReadException("An error occurred whilst decrypting customer Credit Card data.", e);
        }

        custValues.setCardType(getCardType());
        custValues.setCardName(getCardName());
        custValues.setIssueNo(getIssueNo());
        custValues.setIssueDate(getIssueDate());
        custValues.setExpiryDate(getExpiryDate());
        custValues.setTopUpAmt(getTopUpAmt());
        custValues.setPinFailCount(getPinFailCount());
        custValues.setWebTopUp(getWebTopUp());
        custValues.setUssdTopUp(getUssdTopUp());
        custValues.setWtuSuccess(getWtuSuccess());

        // Reset all the update indicators in the Customer value object
        custValues.resetUpdatedIndicators();

        custValues.setHasHadRole(getHasHadRole());
        custValues.setHasBeenBillingContact(getHasBeenBillingContact());

        custValues.setOwningBusinessDivision(getOwningBusinessDivision());
        custValues.setRegistrationType(getRegistrationType());
        custValues.setSector(getSector());
        // The stored flag is text; string2Boolean maps Yes in any letter case to true, and null or
        // any other text to false.
        custValues.setIsEsmeCustomer(string2Boolean(getIsEsmeCustomer())); //note getIsEsmeCustomer() returns String.
        custValues.setCompanyRegNumber(getCompanyRegNumber());
        custValues.setAccountManagerName(getAccountManagerName());
        custValues.setAccountManagerEmail(getAccountManagerEmail());
        // modifiedDate is copied out here, but setCustomerValues does not write it.
        custValues.setModifiedDate(getModifiedDate());

        //Copy the broadband account from the CMR relationship
        final BroadbandAccountVO broadbandAccount = populateCustomerWithBroadband();
        // With no linked account, the value object's broadband field is left untouched.
        if (broadbandAccount != null) {
            custValues.setBroadbandAccount(broadbandAccount);
        }
        
        // The stored bfid is a BigDecimal; toBigInteger drops any fraction, and a null bfid leaves
        // the value object's field unset.
        final BigDecimal bfid = getO2bfid();
        if(null != bfid)
        {
            //bfid found from database now set the BigInteger value of it.
            custValues.setO2BFID(bfid.toBigInteger());
        }
        
        custValues.setMsisdnValidDate(getMsisdnValidDate());
        
        custValues.setSource(getSource());
        
        return custValues;
    }

    /**
     * Returns the broadband account values of this customer, or null if there is none.
     *
     * @return the broadband account values object
     */
    private BroadbandAccountVO populateCustomerWithBroadband()
    {
        // Returns null when no account is linked; otherwise returns the values object that the
        // broadband entity builds for itself.
        BroadbandAccountVO bvo = null;
        final BroadbandAccountLocal _local = getBroadbandAccountForCustomer();
        if (_local != null) {
            bvo = _local.getBroadbandAccount();
        }
        return bvo;
    }

    public abstract String getDateOfBirth();

    public abstract String getDomain();

    public abstract String getExpiryDate();

    public abstract String getForename();

    public abstract String getGender();

    public abstract String getGenevaCustId();

    public abstract String getGenevaCustName();

    public abstract String getHasBeenBillingContact();

    public abstract String getHasHadRole();

    public abstract String getHouseName();

    public abstract String getHouseNumber();

    public abstract String getId();
    
    public abstract String getO2id();

    public abstract String getInitials();

    /**
     * Holds Yes or No text written by boolean2String from the value object's boolean.
     */
    public abstract String getIsEsmeCustomer();

    public abstract String getIssueDate();

    public abstract String getIssueNo();

    public abstract String getJobFunction();

    public abstract String getJobTitle();

    public abstract String getKey();

    public abstract String getLastname();

    /**
     * Holds encrypted bytes. A blank level-two password in setCustomerValues leaves the stored
     * value unchanged.
     */
    public abstract byte[] getLevelTwoPassword();

    public abstract Timestamp getModifiedDate();

    public abstract String getMsisdn();

    public abstract String getMsisdnValid();
   
    public abstract String getNetwork();

    public abstract Integer getNoCompanyEmployees();

    public abstract String getOwningBusinessDivision();

    public abstract String getPartner();

    /**
     * Holds encrypted bytes. A blank password in setCustomerValues keeps the existing value rather
     * than clearing it.
     */
    public abstract byte[] getPassword();

    public abstract String getPhoneMake();

    public abstract String getPin();

    public abstract Integer getPinFailCount();

    public abstract String getPosBusinessUnit();

    /**
     * Stored upper-case with all whitespace removed by setCustomerValues; exact-match searches
     * compare against that form.
     */
    public abstract String getPostcode();

    public abstract String getPtCaps();

    public abstract String getReferral();

    public abstract Timestamp getReferralDate();

    public abstract String getRegistrationType();

    public abstract String getRemindCode();

    public abstract Integer getRemindCount();

    /**
     * Converted to ddMMyy text in getCustomerVO and parsed back from the same pattern in
     * setCustomerValues.
     */
    public abstract Timestamp getRemindDate();
    
    public abstract Timestamp getStartDate();

    public abstract Integer getRiskThreshold();

    public abstract Timestamp getRiskThresholdDate();

    /**
     * Returns the roles for a single customer. Pass a filter string to select all customer roles of one specific type.
     */
    public Set getRolesForCustomer(final String roleTypeFilter)
    {
        // roleTypeFilter must not be null because equals is called on it, and roles whose type is
        // null never match. The result is a new HashSet, so changes to it do not alter the
        // relationship.
        final HashSet roles = new HashSet();

        for (Iterator itr = getCustomerRoles().iterator(); itr.hasNext();) {

            final CustomerRoleLocal role = (CustomerRoleLocal)itr.next();
            final String roleType = role.getRoleType();
            if (roleTypeFilter.equals(roleType)) {
                roles.add(role);
            }
        }

        return roles;
    }

    public abstract Timestamp getSaleDate();

    public abstract String getSector();

    public abstract String getSecurityAnswer();

    public abstract String getSecurityQuestion();

    public abstract String getSegmentationType();

    /**
     * Status D marks rows the searches exclude unless includeDeleted is true; a change of value
     * stamps statusChangedDate in setCustomerValues.
     */
    public abstract String getStatus();

    public abstract Timestamp getStatusChangedDate();

    public abstract String getStatusUpdatedBy();

    public abstract String getTitle();

    public abstract Float getTopUpAmt();

    public abstract String getTownCity();

    public abstract String getUssdTopUp();

    public abstract String getVerificationCode();

    public abstract String getWantsO2Marketing();

    public abstract String getWantsOtherMarketing();

    /**
     * Returns a WebLogic style Query.
     * 
     * @return WebLogic EJBQL Query obtained from the local home
     * interface of "this" Customer EJB.
     */
    private weblogic.ejb.Query getWeblogicQuery() throws FinderException
    {
        // A new query object is created per call from this bean's own local home, located through
        // ServiceLocator.
        ServiceLocator locator = null;
        weblogic.ejb.QueryLocalHome qHome = null;

        try
        {
            locator = ServiceLocator.getInstance();

            final CustomerLocalHome home = (CustomerLocalHome) locator
                    .getLocalHome(CustomerLocalHome.class);

            // The cast relies on the WebLogic local home also implementing QueryLocalHome. Every
            // lookup failure is reported as FinderException so search callers handle one type.
            qHome = (weblogic.ejb.QueryLocalHome) home;
        }
        catch (IOException ioe)
        {
            throw new FinderException(ioe.getMessage());
        }
        catch (NamingException ne)
        {
            throw new FinderException("A JNDI naming error has occurred: "
                    + ne.getMessage());
        }
        catch (NamePropertiesNotFoundException npe)
        {
            throw new FinderException(
                    "A error has occurred whilst loading properties file : "
                            + npe.getMessage());
        }

        return qHome.createQuery();
    }

    public abstract String getWebTopUp();

    public abstract String getWtuSuccess();

    private boolean isNotOnlyWildCard(final String value)
    {
        // Returns true at the first character that is not a percent sign, and false for an
        // all-percent or empty trimmed value: %a% gives true, %%% gives false.
        boolean isNotOnlyWildCard = false;

        final char[] chars = value.trim().toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != '%') {
                isNotOnlyWildCard = true;
                break;
            }
        }

        return isNotOnlyWildCard;
    }

    public abstract void setAccountManagerEmail(final String accountManagerEmail);

    public abstract void setAccountManagerName(final String accountManagerName);

    public abstract void setAddressLine1(final String addressLine1);

    public abstract void setAddressLine2(final String addressLine2);

    public abstract void setAddressStatus(final String addressStatus);

    public abstract void setAlternateContactNo(final String alternateContactNo);

    public abstract void setAlternateEmail(final String alternateEmail);

    public abstract void setAttribute1(final String attribute1);

    public abstract void setAttribute10(final String attribute10);

    public abstract void setAttribute11(final String attribute11);

    public abstract void setAttribute12(final String attribute12);

    public abstract void setAttribute13(final String attribute13);

    public abstract void setAttribute14(final String attribute14);

    public abstract void setAttribute15(final String attribute15);

    public abstract void setAttribute2(final String attribute2);

    public abstract void setAttribute3(final String attribute3);

    public abstract void setAttribute4(final String attribute4);

    public abstract void setAttribute5(final String attribute5);

    public abstract void setAttribute6(final String attribute6);

    public abstract void setAttribute7(final String attribute7);

    public abstract void setAttribute8(final String attribute8);

    public abstract void setAttribute9(final String attribute9);

    public abstract void setBroadbandAccount(BroadbandAccountLocal broadbandAccount);

    public abstract void setCardName(final String cardName);

    public abstract void setCardType(final String cardType);

    public abstract void setCompanyName(final String companyName);

    public abstract void setCompanyPhoneNo(final String companyPhoneNo);

    public abstract void setCompanyRegNumber(final String companyRegNumber);

    /**
     * CMR field
     * 
     * @param companyRoles
     *        Set where objects are of type <code>CustomerRoleLocal</code>
     */
    public abstract void setCompanyRoles(final Set companyRoles);

    public abstract void setContactMedium(final String contactMedium);

    public abstract void setCountry(final String country);

    public abstract void setCounty(final String county);

    /**
     * Takes ciphertext from encryptValue, or null from setWebTopUpValues when the card is cleared.
     */
    public abstract void setCreditCardNo(final byte[] creditCardNo);

    public abstract void setCreditVetDate(final Timestamp creditVetDate);

    public abstract void setCreditVetPassed(final String creditVetPassed);

    public abstract void setCustomerNumber(final Integer customerNumber);

    /**
     * CMR field
     * 
     * @param customerRoles
     *        Set where objects are of type <code>CustomerRoleLocal</code>
     */
    public abstract void setCustomerRoles(final Set customerRoles);

    public abstract void setCustomerType(final String customerType);

    /**
     * setCustomerValues
     * 
     * Saves all the update details against the CustomerBean instance. Encrypts the following data: Password, Level 2 Password and Credit Card No.
     * 
     * @param custValues
     *        the Customer data values object used to update the entity bean
     */
    public void setCustomerValues(final CustomerVO custValues)
    throws UpdateException
    {
        // Set the status changed date
        final String theStatus = custValues.getStatus();
        // The stored status must be read before setStatus overwrites it, or the comparison below
        // would always see equal values.
        final String storedStatus = this.getStatus();

        this.setStatus(custValues.getStatus());
        this.setStatusUpdatedBy(custValues.getStatusUpdatedBy());

        // Check we have different status values
        if (((theStatus == null) && (storedStatus != null)) ||
            ((theStatus != null) && (!theStatus.equals(storedStatus))))
        {
            // Stored A with new D, or stored A with new null, stamps the current time; both null,
            // or equal values, leave statusChangedDate as it was.
            this.setStatusChangedDate(new Timestamp(System.currentTimeMillis()));
        }

        String plainPasswd = custValues.getPassword();
        String plainL2Passwd = custValues.getLevel2Password();

        try
        {
            // Blank passwords are ignored rather than stored, so an update that omits the password
            // keeps the existing encrypted value.
            if ((plainPasswd != null) && (plainPasswd.trim().length() > 0)) {
                final byte[] encrypted = encryptValue(plainPasswd);
                this.setPassword(encrypted);
            }

            if ((plainL2Passwd != null) && (plainL2Passwd.trim().length() > 0)) {
                final byte[] encrypted = encryptValue(plainL2Passwd);
                this.setLevelTwoPassword(encrypted);
            }
        }
        catch (final CryptoException e) {
            // Marks the container transaction for rollback so the fields already written in this
            // call, such as status, are not committed.
            ctx.setRollbackOnly();
            throw new UpdateException("An error occurred whilst encrypting customer data. ", e);
        }
        this.setO2id(custValues.getO2ID());
        this.setId(custValues.getId());
        this.setDomain(custValues.getDomain());
        this.setKey(custValues.getKey());
        this.setPin(custValues.getPin());
        this.setGender(custValues.getGender());
        this.setForename(custValues.getForename());
        this.setLastname(custValues.getLastname());
        this.setInitials(custValues.getInitials());
        this.setTitle(custValues.getTitle());
        // StringUtils.lowerCase returns null for null, so a missing email stays null.
        this.setAlternateEmail(StringUtils.lowerCase(custValues.getAlternativeEmail()));
        this.setAlternateContactNo(custValues.getAlternativeContactNumber());
        this.setDateOfBirth(custValues.getDateOfBirth());
        this.setPartner(custValues.getPartner());
        this.setMsisdn(custValues.getMsisdn());
        this.setPhoneMake(custValues.getPhoneMake());
        this.setNetwork(custValues.getNetwork());
        this.setSecurityQuestion(custValues.getSecurityQuestion());
        this.setSecurityAnswer(custValues.getSecurityAnswer());
        this.setWantsO2Marketing(custValues.getWantsO2MarketingAsYesNo());
        this.setWantsOtherMarketing(custValues.getWantsOtherMarketingAsYesNo());
        this.setHouseNumber(custValues.getHouseNumber());
        this.setHouseName(custValues.getHouseName());
        this.setAddressLine1(custValues.getAddressLine1());
        this.setAddressLine2(custValues.getAddressLine2());
        this.setTownCity(custValues.getTownCity());
        this.setCounty(custValues.getCounty());
        
        //To be saved in upper case without any spaces.
        this.setPostcode(StringUtils.upperCase(StringUtils.deleteWhitespace(custValues.getPostcode())));
        
        this.setCountry(custValues.getCountry());
        this.setAddressStatus(custValues.getAddressStatus());
        this.setCompanyName(custValues.getCompanyName());
        this.setGenevaCustId(custValues.getGenevaCustId());
        this.setGenevaCustName(custValues.getGenevaCustName());
        this.setSegmentationType(custValues.getSegmentationType());
        this.setCustomerType(custValues.getCustomerType());
        this.setContactMedium(custValues.getContactMedium());
        this.setPosBusinessUnit(custValues.getPosBusinessUnit());

        final Calendar theSaleDate = custValues.getSaleDate();
        // Each Calendar date is converted to a Timestamp only when present; a null date leaves the
        // stored value unchanged rather than clearing it.
        if (theSaleDate != null) {
            this.setSaleDate(new Timestamp(theSaleDate.getTime().getTime()));
        }

        this.setRiskThreshold(custValues.getRiskThreshold());

        final Calendar theRiskThresholdDate = custValues.getRiskThresholdDate();
        if (theRiskThresholdDate != null) {
            this.setRiskThresholdDate(new Timestamp(theRiskThresholdDate.getTime().getTime()));
        }

        this.setReferral(custValues.getReferral());

        final Calendar theReferralDate = custValues.getReferralDate();
        if (theReferralDate != null) {
            this.setReferralDate(new Timestamp(theReferralDate.getTime().getTime()));
        }

        this.setCompanyPhoneNo(custValues.getCompanyPhoneNumber());
        this.setNoCompanyEmployees(custValues.getNoCompanyEmployees());
        this.setJobTitle(custValues.getJobTitle());
        this.setJobFunction(custValues.getJobFunction());
        this.setPtCaps(custValues.getPtCaps());
        this.setMsisdnValid(custValues.getMsisdnValid());
        this.setCreditVetPassed(custValues.getCreditVetPassed());

        final Calendar theCreditVetDate = custValues.getCreditVetDate();
        if (theCreditVetDate != null) {
            this.setCreditVetDate(new Timestamp(theCreditVetDate.getTime().getTime()));
        }

        this.setVerificationCode(custValues.getVerificationCode());
        this.setRemindCode(custValues.getRemindCode());
        this.setRemindCount(new Integer(custValues.getRemindCount()));

        final String pswdRemindDateStr = custValues.getRemindDate();
        Timestamp pswdRemindDate = null;
        // Unlike the Calendar dates, a blank reminder date clears the stored value to null.
        if ((pswdRemindDateStr == null) || (pswdRemindDateStr.trim().length() == 0))
        {
            // ok - nothing to do.
        }
        else
        {
            final SimpleDateFormat fmt = new SimpleDateFormat("ddMMyy");
            try
            {
                // Parses the ddMMyy text produced by getCustomerVO; text that cannot be parsed
                // rolls back the transaction before throwing.
                final Date pswdRD = fmt.parse(pswdRemindDateStr);
                pswdRemindDate = new Timestamp(pswdRD.getTime());
            }
            catch (ParseException e)
            {
                ctx.setRollbackOnly();
                throw new UpdateException("Unable to parse the password reminder date. ", e);
            }
        }
        this.setRemindDate(pswdRemindDate);

        this.setAttribute1(custValues.getAttribute1());
        this.setAttribute2(custValues.getAttribute2());
        this.setAttribute3(custValues.getAttribute3());
        this.setAttribute4(custValues.getAttribute4());
        this.setAttribute5(custValues.getAttribute5());
        this.setAttribute6(custValues.getAttribute6());
        this.setAttribute7(custValues.getAttribute7());
        this.setAttribute8(custValues.getAttribute8());
        this.setAttribute9(custValues.getAttribute9());
        this.setAttribute10(custValues.getAttribute10());
        this.setAttribute11(custValues.getAttribute11());
        this.setAttribute12(custValues.getAttribute12());
        this.setAttribute13(custValues.getAttribute13());
        this.setAttribute14(custValues.getAttribute14());
        this.setAttribute15(custValues.getAttribute15());

        // Encrypt the credit card no
        String plainCC = custValues.getCreditCardNo();
        try
        {
            // A blank card number keeps the stored card here, while setWebTopUpValues clears it in
            // the same case.
            if ((plainCC != null) && (plainCC.trim().length() > 0)) {
                final byte[] encrypted = encryptValue(plainCC);
                this.setCreditCardNo(encrypted);
            }
        }
        catch (final CryptoException e) {
            ctx.setRollbackOnly();
            throw new UpdateException("An error occurred whilst encrypting customer data. ", e);
        }

        this.setCardType(custValues.getCardType());
        this.setCardName(custValues.getCardName());
        this.setIssueNo(custValues.getIssueNo());
        this.setIssueDate(custValues.getIssueDate());
        this.setExpiryDate(custValues.getExpiryDate());
        this.setTopUpAmt(custValues.getTopUpAmt());
        this.setPinFailCount(custValues.getPinFailCount());
        this.setWebTopUp(custValues.getWebTopUp());
        this.setUssdTopUp(custValues.getUssdTopUp());
        this.setWtuSuccess(custValues.getWtuSuccess());
        // Null role and billing-contact flags default to No. The default is also written into the
        // caller's value object, not only into the entity.
        if (custValues.getHasHadRole() == null) {
            custValues.setHasHadRole("No");
        }
        this.setHasHadRole(custValues.getHasHadRole());
        if (custValues.getHasBeenBillingContact() == null) {
            custValues.setHasBeenBillingContact("No");
        }
        this.setHasBeenBillingContact(custValues.getHasBeenBillingContact());
        this.setOwningBusinessDivision(custValues.getOwningBusinessDivision());
        this.setRegistrationType(custValues.getRegistrationType());
        this.setSector(custValues.getSector());
        this.setIsEsmeCustomer(boolean2String(custValues.getIsEsmeCustomer())); //note setIsEsmeCustomer takes String in the bean, whereas the VO uses a boolean
        this.setCompanyRegNumber(custValues.getCompanyRegNumber());
        this.setAccountManagerName(custValues.getAccountManagerName());
        this.setAccountManagerEmail(custValues.getAccountManagerEmail());
        
        // A null bfid leaves the stored value unchanged; during ejbCreate the sequence value then
        // overwrites whatever was set here.
        if(null != custValues.getO2BFID())
        {
            final BigDecimal bd = new BigDecimal(custValues.getO2BFID());
            this.setO2bfid(bd);
        }
        
        // Copied straight through with no null check, so a null in the value object clears the
        // stored date.
        this.setMsisdnValidDate(custValues.getMsisdnValidDate());
        this.setSource(custValues.getSource());
    }

    public abstract void setDateOfBirth(final String dateOfBirth);

    public abstract void setDomain(final String domain);

    /**
     * setEntityContext
     * 
     * @param theContext
     *        the EntityContext to be used with this instance of the Entity Bean
     */
    public void setEntityContext(final EntityContext theContext)
    {
        // The setters call ctx.setRollbackOnly on failure, so the container must set the context
        // before any of them run.
        this.ctx = theContext;
    }

    public abstract void setExpiryDate(final String expiryDate);

    public abstract void setForename(final String forename);

    public abstract void setGender(final String gender);

    public abstract void setGenevaCustId(final String genevaCustId);

    public abstract void setGenevaCustName(final String genevaCustName);

    public abstract void setHasBeenBillingContact(final String hasBeenBillingContact);

    public abstract void setHasHadRole(final String hasHadRole);

    public abstract void setHouseName(final String houseName);

    public abstract void setHouseNumber(final String houseNumber);

    public abstract void setId(final String id);
     
    public abstract void setO2id(final String o2id);

    public abstract void setInitials(final String initials);

    public abstract void setIsEsmeCustomer(final String isEsmeCustomer);

    public abstract void setIssueDate(final String issueDate);

    public abstract void setIssueNo(final String issueNo);

    public abstract void setJobFunction(final String jobFunction);

    public abstract void setJobTitle(final String jobTitle);

    public abstract void setKey(final String key);

    public abstract void setLastname(final String lastname);

    public abstract void setLevelTwoPassword(final byte[] levelTwoPassword);

    public abstract void setModifiedDate(final Timestamp modifiedDate);

    public abstract void setMsisdn(final String msisdn);

    public abstract void setMsisdnValid(final String msisdnValid);
    
    public abstract void setNetwork(final String network);

    public abstract void setNoCompanyEmployees(final Integer noCompanyEmployees);

    public abstract void setOwningBusinessDivision(final String owningBusinessDivision);

    public abstract void setPartner(final String partner);

    public abstract void setPassword(final byte[] password);

    public abstract void setPhoneMake(final String phoneMake);

    public abstract void setPin(final String pin);

    public abstract void setPinFailCount(final Integer pinFailCount);

    public abstract void setPosBusinessUnit(final String posBusinessUnit);

    public abstract void setPostcode(final String postcode);

    public abstract void setPtCaps(final String ptCaps);

    public abstract void setReferral(final String referral);

    public abstract void setReferralDate(final Timestamp referralDate);

    public abstract void setRegistrationType(final String registrationType);

    public abstract void setRemindCode(final String remindCode);

    public abstract void setRemindCount(final Integer remindCount);

    public abstract void setRemindDate(final Timestamp remindDate);

    public abstract void setStartDate(final Timestamp startDate);
    
    public abstract void setRiskThreshold(final Integer riskThreshold);

    public abstract void setRiskThresholdDate(final Timestamp riskThresholdDate);

    public abstract void setSaleDate(final Timestamp saleDate);

    public abstract void setSector(final String sector);

    public abstract void setSecurityAnswer(final String securityAnswer);

    public abstract void setSecurityQuestion(final String securityQuestion);

    public abstract void setSegmentationType(final String segmentationType);

    public abstract void setStatus(final String status);

    public abstract void setStatusChangedDate(final Timestamp statusChangedDate);

    public abstract void setStatusUpdatedBy(final String statusUpdatedBy);

    public abstract void setTitle(final String title);

    public abstract void setTopUpAmt(final Float topUpAmt);

    public abstract void setTownCity(final String townCity);

    public abstract void setUssdTopUp(final String ussdTopUp);

    public abstract void setVerificationCode(final String verificationCode);

    public abstract void setWantsO2Marketing(final String wantsO2Marketing);

    public abstract void setWantsOtherMarketing(final String wantsOtherMarketing);

    public abstract void setWebTopUp(final String webTopUp);

    /**
     * setWebTopUpValues
     * 
     * Saves all the topup update details against the CustomerBean instance. Encrypts the following data: Credit Card No.
     * 
     * @param custValues
     *        the Customer data values object used to update the entity bean
     */

    public void setWebTopUpValues(final CustomerVO custValues) throws UpdateException
    {
        // Encrypt the credit card no
        final String plainCC = custValues.getCreditCardNo();

        // Writes only the card and top-up fields, leaving the rest of the customer record as it
        // was.
        try
        {
            if ((plainCC != null) && (plainCC.trim().length() > 0)) {
                final byte[] encrypted = encryptValue(plainCC);
                this.setCreditCardNo(encrypted);
            }
            else
            {
                // no card number was supplied, clear the value
                this.setCreditCardNo(null);
            }
        }
        catch (final CryptoException e) {
            // As in setCustomerValues, an encryption failure marks the transaction for rollback
            // before throwing.
            ctx.setRollbackOnly();
            throw new UpdateException("An error occurred whilst encrypting customer data. ", e);
        }

        this.setCardType(custValues.getCardType());
        this.setCardName(custValues.getCardName());
        this.setIssueNo(custValues.getIssueNo());
        this.setIssueDate(custValues.getIssueDate());
        this.setExpiryDate(custValues.getExpiryDate());
        this.setTopUpAmt(custValues.getTopUpAmt());
        this.setPinFailCount(custValues.getPinFailCount());
        this.setWebTopUp(custValues.getWebTopUp());
        this.setUssdTopUp(custValues.getUssdTopUp());
        this.setWtuSuccess(custValues.getWtuSuccess());
    }

    public abstract void setWtuSuccess(final String wtuSuccess);

    private boolean string2Boolean(final String val)
    {
        if (val != null) {
            // Case-insensitive: yes, YES and Yes give true; null, No or any other text give false.
            return (val.equalsIgnoreCase("Yes")) ? true : false;
        }

        return false;
    }

    /**
     * Required method in the EJB specification.
     */
    public void unsetEntityContext()
    {
        // Drops the context when the container retires the instance; no setter that calls
        // ctx.setRollbackOnly may run after this.
        this.ctx = null;
    }

}
