/*
 * Checks that an MSISDN string has 11 characters, parses as a number and starts with a
 * five-character prefix that is listed and not flagged 'N'. It also checks whether any CUSTOMER
 * row already uses that MSISDN. Prefix lookups use two static maps shared by all instances, built
 * from MsisdnPrefix.getInstance().getPrefixes() while holding a lock on the class. Before each
 * format check, the stored timestamp is compared with the singleton's, and the maps are rebuilt if
 * the two differ, so writes made through MsisdnPrefix take effect without a new validator.
 * Uniqueness checks query the database on every call.
 */
package com.o2.registration.phase3.util;

import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnPrefixVO;
import com.o2.registration.phase3.exception.MsisdnPrefixException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.naming.NamingException;
import javax.sql.DataSource;

public class MsisdnValidator
{

    /**
     * For "07712345678" the length is 11 and the prefix looked up is the first five characters,
     * "07712".
     */
    private static int MSISDN_PREFIX_LENGTH = 5;
    private static int MSISDN_LENGTH = 11;

    private MsisdnPrefix _msisdnPrefix;
    private ServiceLocator _locator;
    /**
     * Both maps are keyed by prefix code: the first maps to the company name and the second to the
     * VALID flag. A duplicate prefix code keeps the later row's values.
     */
    private static HashMap msisdnHashMap = new HashMap();
    private static HashMap msisdnValidFlagHashMap = new HashMap();
    /**
     * Per-instance copy of MsisdnPrefix's timestamp from this validator's last rebuild, even
     * though the maps themselves are shared by all instances.
     */
    private long lastUpdatedTimeStamp;
    // constants
    private final String CUSTOMER_DBNAME = "CUSTOMER";
    private final String COL_CUSTOMER_ID = "ID";
    private final String COL_MSISDN = "MSISDN";

    public MsisdnValidator()
    throws
        MsisdnPrefixException
    {
        try
        {
            _msisdnPrefix = MsisdnPrefix.getInstance();
            _locator = ServiceLocator.getInstance();
            constructMsisdnHashMap();

            // Read after the maps are built, because building may refill the prefix list and stamp
            // a new time; reading it earlier would cause an immediate second rebuild.
            lastUpdatedTimeStamp = _msisdnPrefix.getLastUpdatedTimeStamp();

        }
        catch (Exception e)
        {
            throw new MsisdnPrefixException("Exception thrown unable to construct MsisdnValidator", e);
        }
    }

    /**
     * Failed checks print the reason to standard output and return false. A null msisdn throws
     * NullPointerException at the length check.
     */
    public boolean isValidFormatMsisdn(String msisdn)
    throws
        MsisdnPrefixException
    {

        boolean formatStatus=true;

        // Done before any check so the prefix lookup uses maps that match the latest prefix list.
        forceReloadIfMsisdnPrefixUpdated();

        if (msisdn.length()==MSISDN_LENGTH)
        {
            if (isNumeric(msisdn))
            {
                // Prefixes flagged with VALID 'N' are rejected.
                if (prefixExists(msisdn.substring(0,MSISDN_PREFIX_LENGTH)))
                {
                }
                else
                {
                    System.out.println("Error: supplied MSISDN " + msisdn + " prefix is not matched in the MSISDNPREFIX Table");
                    formatStatus=false;
                }
            }
            else
            {
                System.out.println("Error: supplied MSISDN " + msisdn + " contains characters other than numeric");
                formatStatus=false;
            }
        }
        else
        {
            System.out.println("Error: supplied MSISDN " + msisdn + " length equals " + msisdn.length());
            formatStatus=false;
        }


        return formatStatus;
    }

    /**
     * Looks for another customer with the same MSISDN, excluding the row whose ID is customerId. A
     * customer keeping its own number therefore counts as unique.
     */
    public boolean isUniqueMsisdn (String customerId, String msisdn)
    throws
        MsisdnPrefixException
    {
        boolean uniqueStatus=true;
        DataSource ds = null;
        Connection conn = null;
        PreparedStatement st = null;

        try
        {
            String sql = "SELECT * FROM " + CUSTOMER_DBNAME +
                                        " WHERE " +  COL_CUSTOMER_ID + " <> ?" +
                                        " AND " + COL_MSISDN + "= ?";

            ds = _locator.getDataSource();
            conn = ds.getConnection();
            st = conn.prepareStatement(sql);
            st.setString(1, customerId);
            st.setString(2, msisdn);
            ResultSet rs = st.executeQuery();

            // Any single matching row is enough to return false.
            if (rs.next())  // If there is a record
            {
                uniqueStatus=false;
            }
            rs.close();

        }
        catch(NamingException ne)
        {
            throw new MsisdnPrefixException("Naming Exception thrown while ServiceLocator tried to get a database connection", ne);
        }
        catch(SQLException se)
        {
            throw new MsisdnPrefixException("SQLException thrown while trying to access Customer data", se);
        }
        finally
        {
            try
            {
                if (st != null) st.close();
                conn.close();
            }
            catch(Exception e)
            {
                throw new MsisdnPrefixException("Exception thrown while trying to close the ODS data connection", e);
            }
        }

        return uniqueStatus;
    }

    /**
     * Unlike the two-argument form, this counts every customer, including the caller's own row.
     */
    public boolean isUniqueMsisdn (String msisdn)
    throws
        MsisdnPrefixException
    {
        boolean uniqueStatus=true;
        DataSource ds = null;
        Connection conn = null;
        PreparedStatement st = null;

        try
        {
            String sql = "SELECT * FROM " + CUSTOMER_DBNAME + " WHERE " + COL_MSISDN + "= ?";

            ds = _locator.getDataSource();
            conn = ds.getConnection();
            st = conn.prepareStatement(sql);
            st.setString(1, msisdn);
            ResultSet rs = st.executeQuery();

            if (rs.next())  // If there is a record
            {
                uniqueStatus=false;
            }
            rs.close();

        }
        catch(NamingException ne)
        {
            throw new MsisdnPrefixException("Naming Exception thrown while ServiceLocator tried to get a database connection", ne);
        }
        catch(SQLException se)
        {
            throw new MsisdnPrefixException("SQLException thrown while trying to access Customer data", se);
        }
        finally
        {
            try
            {
                if (st != null) st.close();
                conn.close();
            }
            catch(Exception e)
            {
                throw new MsisdnPrefixException("Exception thrown while trying to close the ODS data connection", e);
            }
        }

        return uniqueStatus;
    }

    /**
     * Long.parseLong accepts a leading sign, so "+0771234567" counts as numeric. Any 11-digit
     * value, up to 99999999999, fits in a long, so no valid-length digit string is rejected for
     * size.
     */
    private boolean isNumeric (String msisdn)
    {
        boolean isNumber=true;

        try
        {
            Long.parseLong(msisdn);
        }
        catch (NumberFormatException nfex)
        {
            isNumber=false;
        }

        return isNumber;
    }

    private boolean prefixExists(String prefix)
    {
        synchronized (MsisdnValidator.class)
        {
            // A flag stored as null becomes the string "null" through String.valueOf, so such a
            // prefix is accepted; only an exact "N" is rejected.
            return (msisdnHashMap.containsKey(prefix)
                && !"N".equals(String.valueOf(msisdnValidFlagHashMap.get(prefix))));
        }
    }

    /**
     * Both maps are cleared and refilled inside one lock on the class, so prefixExists never sees
     * one map rebuilt and the other not.
     */
    private void constructMsisdnHashMap()
    throws
        MsisdnPrefixException
    {
        synchronized (MsisdnValidator.class)
        {
            msisdnHashMap.clear();
            msisdnValidFlagHashMap.clear();

            MsisdnPrefixVO nextMsisdnPrefixVO;
            Collection c = _msisdnPrefix.getPrefixes();
            Iterator iterator = c.iterator();
            while (iterator.hasNext())
            {
                nextMsisdnPrefixVO = (MsisdnPrefixVO)iterator.next();
                msisdnHashMap.put(nextMsisdnPrefixVO.getPrefixCode(), nextMsisdnPrefixVO.getCompanyName());
                msisdnValidFlagHashMap.put(nextMsisdnPrefixVO.getPrefixCode(), nextMsisdnPrefixVO.getValidFlag());
            }
        }

    }

    private void forceReloadIfMsisdnPrefixUpdated()
    throws
        MsisdnPrefixException
    {
        // Any difference triggers a rebuild, not only a newer time. The rebuild reads the cached
        // prefix list and queries the database only if that list is empty.
        if (_msisdnPrefix.getLastUpdatedTimeStamp() != lastUpdatedTimeStamp)
        {
            this.lastUpdatedTimeStamp = _msisdnPrefix.getLastUpdatedTimeStamp();
            reload();
        }
    }

    private void reload()
    throws
        MsisdnPrefixException
    {
        constructMsisdnHashMap();
    }

}
