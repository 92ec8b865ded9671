/*
 * Keeps a lazily built in-memory copy of the MSISDNPREFIX table as MsisdnPrefixVO objects and
 * offers insert, update and deactivate operations on that table. One instance is obtained through
 * getInstance. Each write runs one prepared statement on a connection from ServiceLocator's
 * DataSource, then calls reload, which clears the cached Vector so that getPrefixes queries the
 * whole table again. Each refill records the current time in lastUpdatedTimeStamp, which
 * MsisdnValidator compares to decide when to rebuild its lookup maps. Naming and SQL errors are
 * wrapped in MsisdnPrefixException.
 */
package com.o2.registration.phase3.util;

import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnPrefixVO;
import com.o2.registration.phase3.exception.MsisdnPrefixException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Vector;

import javax.naming.NamingException;
import javax.sql.DataSource;

public class MsisdnPrefix
{
    //-------------------------------------------------------------------------
    // Static Attributes
    //-------------------------------------------------------------------------
    private static MsisdnPrefix _instance;
    private static ServiceLocator _locator;

    //-------------------------------------------------------------------------
    // Attributes
    //-------------------------------------------------------------------------
    private Vector msisdnPrefixList = new Vector();
    /**
     * Set at the start of each refill of msisdnPrefixList and read by MsisdnValidator to detect
     * that the list has changed.
     */
    private long lastUpdatedTimeStamp;
    //Constants
    private final String PREFIX_CODES_DBNAME    = "MSISDNPREFIX";
    /**
     * Column names shared by the SQL built in the write methods and by extractMsisdnPrefix, so a
     * column rename must be made here only.
     */
    private final String COL_PREFIXCODE = "PREFIXCODE";
    private final String COL_COMPANYNAME   = "COMPANYNAME";
    private final String COL_VALID  = "VALID";

    /**
     * Any failure here is swallowed and leaves the list empty; the next getPrefixes call queries
     * again because the list is empty.
     */
    private MsisdnPrefix()
    {
        try
        {

            _locator = ServiceLocator.getInstance();
            reload();
        }
        catch (Exception e)
        {
        }
    }

    public static MsisdnPrefix getInstance()
    {
        // Creates the instance on the first call, which also loads the table through reload.
        if (_instance == null)
            _instance = new MsisdnPrefix();
        return _instance;
    }

    public boolean addPrefix (String prefix, String companyName)
    throws
        MsisdnPrefixException
    {
        DataSource ds = null;
        Connection conn = null;
        PreparedStatement st = null;
        int iResult;
        boolean updateStatus;

        try
        {
            // New prefixes are always inserted with VALID 'Y'; only the prefix code and company
            // name come from the caller.
            String sql = "INSERT INTO " + PREFIX_CODES_DBNAME +
                                        " ( " + COL_PREFIXCODE + "," + COL_COMPANYNAME + "," + COL_VALID +
                                        ") VALUES ( " +
                                            "?," +
                                            "?," +
                                            " 'Y' )";

            ds = _locator.getDataSource();
            conn = ds.getConnection();
            st = conn.prepareStatement(sql);
            st.setString(1, prefix);
            st.setString(2, companyName);
            iResult=st.executeUpdate();

            // True only when exactly one row was affected.
            if (iResult==1)
                updateStatus=true;
            else
                updateStatus=false;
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
            // If the connection was never opened, the null close throws, and that
            // replaces the original exception.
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

        // Reached only after the statement and connection closed without error. A failure in the
        // reload throws MsisdnPrefixException even though the row was already written.
        reload();

        return updateStatus;
    }


    /**
     * Updates both the valid flag and the company name of the row with this prefix code. It
     * returns false when no row matches, and also when more than one row matches.
     */
    public boolean modifyPrefix (String prefix, String companyName, String validFlag)
    throws
        MsisdnPrefixException
    {
        DataSource ds = null;
        Connection conn = null;
        PreparedStatement st = null;
        int iResult;
        boolean updateStatus;

        try
        {
            String sql = "UPDATE " + PREFIX_CODES_DBNAME +
                        " SET " + COL_VALID + " = ?, " +
                                    COL_COMPANYNAME + " = ?" +
                                " WHERE " + COL_PREFIXCODE + " = ?";

            ds = _locator.getDataSource();
            conn = ds.getConnection();
            st = conn.prepareStatement(sql);
            // Bind order follows the SQL: flag first, then company name, then the prefix in the
            // WHERE clause.
            st.setString(1, validFlag);
            st.setString(2, companyName);
            st.setString(3, prefix);
            iResult=st.executeUpdate();

            if (iResult==1)
                updateStatus=true;
            else
                updateStatus=false;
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

        reload();

        return updateStatus;
    }


    public boolean deactivatePrefix (String prefix)
    throws
        MsisdnPrefixException
    {
        DataSource ds = null;
        Connection conn = null;
        PreparedStatement st = null;
        int iResult;
        boolean updateStatus;

        try
        {
            // Rows are flagged 'N' rather than deleted, so a deactivated prefix stays in the
            // cached list and MsisdnValidator rejects it by its flag.
            String sql = "UPDATE " + PREFIX_CODES_DBNAME +
                        " SET " + COL_VALID + " = 'N'" +
                            " WHERE " + COL_PREFIXCODE + " = ?";

            ds = _locator.getDataSource();
            conn = ds.getConnection();
            st = conn.prepareStatement(sql);
            st.setString(1, prefix);
            iResult=st.executeUpdate();
            if (iResult==1)
                updateStatus=true;
            else
                updateStatus=false;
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
        reload();

        return updateStatus;
    }

    /**
     * Returns the cached Vector itself, so a later reload clears and refills the same object that
     * callers already hold.
     */
    public Collection getPrefixes()
    throws
        MsisdnPrefixException
    {

        DataSource ds = null;
        Connection conn = null;
        Statement st = null;

        // The database is read only when the cache is empty. An empty table keeps it empty, so
        // each call queries again and moves the timestamp forward.
        if (msisdnPrefixList.isEmpty())
        {
            // Stamped before the query runs, so a failed query still changes the timestamp.
            setLastUpdatedTimeStamp();
            try
            {
                String sql = "SELECT * FROM " + PREFIX_CODES_DBNAME ;

                ds = _locator.getDataSource();
                conn = ds.getConnection();
                st = conn.createStatement();

                ResultSet rs = st.executeQuery(sql);
                while (rs.next())
                    msisdnPrefixList.add(extractMsisdnPrefix(rs));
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

        }

        return msisdnPrefixList;
    }

    /**
     * Forces a fresh read by emptying the cache before calling getPrefixes. Any failure is printed
     * to standard output and rethrown wrapped.
     */
    public void reload()
    throws
        MsisdnPrefixException
    {
        try
        {
            msisdnPrefixList.clear();
            getPrefixes();
        }
        catch(Exception e)
        {
            System.out.println("Error: Unable to reload msisdn prefixes from the datbase");
            throw new MsisdnPrefixException("Exception thrown Unable to reload msisdn prefixes from the datbase", e);
        }

    }

    public long getLastUpdatedTimeStamp()
    {
        return (this.lastUpdatedTimeStamp);
    }

    private void setLastUpdatedTimeStamp()
    {
        this.lastUpdatedTimeStamp = System.currentTimeMillis();
    }

    /**
     * Reads the columns by name, so the column order returned by SELECT * does not matter.
     */
    private MsisdnPrefixVO extractMsisdnPrefix(ResultSet rs)
    throws
        SQLException
    {

        MsisdnPrefixVO msisdnPrefixVO = new MsisdnPrefixVO();

        msisdnPrefixVO.setPrefixCode(rs.getString(COL_PREFIXCODE));
        msisdnPrefixVO.setCompanyName(rs.getString(COL_COMPANYNAME));
        msisdnPrefixVO.setValidFlag(rs.getString(COL_VALID));

        return msisdnPrefixVO;
    }
}
