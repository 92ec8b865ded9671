/*
 * Gives database access for web top-up through one lazily created instance: it draws the next
 * transaction id from a database sequence, and reads or updates a value in the systemparameter
 * table by its key. Every method takes its DataSource from the ServiceLocator held since
 * construction, opens a fresh connection per call and closes it in a finally block. The public
 * methods are synchronized, so calls through the shared instance run one at a time.
 */
package com.o2.registration.phase2.ejb.webtopup;

import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.WTUNoDataFoundException;
import com.o2.registration.phase2.exception.WebTopUpException;
import com.o2.registration.phase2.util.ServiceLocator;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.NamingException;
import javax.sql.DataSource;

public class CPIValues
{
	/**
	 * Created on the first call to getInstance and then kept; it stays null if construction fails,
	 * so the next call tries again.
	 */
	private static CPIValues _instance = null ;
	private ServiceLocator locator ;
	
	/**
	 * Private so instances come only from getInstance; each ServiceLocator lookup failure is
	 * rethrown as a WebTopUpException with its cause attached.
	 */
	private CPIValues() throws WebTopUpException
	{
		// Get a reference to the service locator
		try
		{
			locator = ServiceLocator.getInstance() ;
		}
		catch (IOException ioe)
		{
			throw new WebTopUpException("ServiceLocator.getInstance in CPIValues() threw an IO Exception - check that the properties files are in the path", ioe) ;
		}
		catch (NamingException ne)
		{
			throw new WebTopUpException("Naming Exception thrown in CPIValues() while initialising the ServiceLocator", ne) ;
		}
		// handle failure in getting the service locator
		catch (NamePropertiesNotFoundException npnfe)
		{
			throw new WebTopUpException("ServiceLocator could not find it's properties Files", npnfe) ;
		}
	}

	/**
	 * Synchronized on the class so two first callers cannot both build an instance; a failed build
	 * is wrapped once more and leaves _instance null.
	 */
	public static synchronized CPIValues getInstance() throws WebTopUpException
	{
		if (_instance == null)
		{	
			try
			{
				_instance = new CPIValues() ;
			}
			catch (WebTopUpException wtu)
			{
				throw new WebTopUpException("Problem in CPIValues getInstance() ", wtu) ;
			} 	
		}
		return _instance ;
	} // end of getInstance()

	/**
	 * Returns the next topuptransaction_seq value, advancing the sequence on every call. SQL
	 * errors come back as WTUNoDataFoundException and a lookup failure as WebTopUpException.
	 */
	public synchronized int getTransId() throws WebTopUpException
	{
		try
		{	
			int transId = 0 ;
			DataSource ds = locator.getDataSource() ;
			Connection conn = null ;
			Statement st = null ;
	
			try
			{
				conn = ds.getConnection() ;
				st = conn.createStatement() ;
				String sql = "select topuptransaction_seq.nextval from dual" ;
	
				ResultSet rs = st.executeQuery(sql) ;
	
				if (rs.next())
				{
					transId = rs.getInt(1) ;
					rs.close() ;
				}
				else
				{
					// An empty result is reported as a failure rather than returning the initial
					// 0.
					throw new WebTopUpException("Unable to get next Top Up Transaction Id", null) ;
				}
				return transId ;
			}
			catch (SQLException se)
			{
				throw new WTUNoDataFoundException("SQLException thrown while trying to access database", se) ;
			}
			finally
			{
				// Runs on success and failure; if closing throws, that exception replaces whatever
				// the try block was returning or throwing.
				try
				{
					if (st != null)
					{
						st.close() ;
						st = null ;
					}
					if (conn != null)
					{
						conn.close() ;
						conn = null ;
					}
				}
				//capture anything from the finally clause to show what exception caused the stmt.close to fail
				catch (Exception e)
				{
					throw new WebTopUpException("Exception trying to close the WebTopUp data connection", e) ;
				}
			}
		}
		catch (NamingException ne)
		{
			throw new WebTopUpException("Naming Exception thrown while ServiceLocator tried to get a database connection", ne) ;
		}
	} // end of getTransId ()
	
	/**
	 * Writes token as the paramvalue of the row keyed by cpiParamKey and stamps modifieddtm with
	 * the database time. A null token skips the update, yet a connection is still opened and
	 * closed. A key matching no row updates nothing and raises no error.
	 */
	public synchronized void setAuthToken(String token, String cpiParamKey) throws WebTopUpException
	{
		try
		{
			DataSource ds = locator.getDataSource() ;
			Connection conn = null ;
			PreparedStatement st = null ;
			String sql = "" ;

			try
			{

				conn = ds.getConnection() ;
				
				if (token != null)
				{
					sql = "update systemparameter set paramvalue = ?," +
							" 	   modifieddtm = sysdate" +
							" where paramkey = ?" ;
					st = conn.prepareStatement(sql) ;
					st.setString(1, token) ;
					st.setString(2, cpiParamKey) ;
					st.executeUpdate() ;
					st.close() ;
					conn.close() ;
				}
			}
			catch (Exception e)
			{
				// Any failure in the update, SQL or otherwise, surfaces as a WebTopUpException.
				throw new WebTopUpException("Exception thrown while trying to use the WebTopUp data connection",e) ;
			}
			finally
			{
				try
				{
					if (st != null)
					{
						st.close() ;
						st = null ;
					}
					if (conn != null)
					{
						conn.close() ;
						conn = null ;
					}
				}
				//capture anything from the finally clause to show what exception caused the stmt.close to fail
				catch (SQLException se)
				{
					throw new WebTopUpException("SQLException thrown while trying to close the WebTopUp data connection", se) ;
				}
			}
		}
		catch (NamingException ne)
		{
			throw new WebTopUpException("Naming Exception thrown while ServiceLocator tried to get a database connection", ne) ;
		}
	} // end of setAuthToken()

	/**
	 * Reads the paramvalue stored under cpiParamKey; a key with no row throws WebTopUpException,
	 * while a row whose value is SQL NULL returns null.
	 */
	public synchronized String getAuthToken(String cpiParamKey) throws WebTopUpException
	{
		try
		{	
			String sAuthToken = null ;
			DataSource ds = locator.getDataSource() ;
			Connection conn = null ;
			PreparedStatement st = null ;
			try
			{
	
				conn = ds.getConnection() ;
				String sql = "select paramvalue from systemparameter where paramkey = ?" ;
				st = conn.prepareStatement(sql) ;
				st.setString(1, cpiParamKey) ;
	
				ResultSet rs = st.executeQuery() ;
	
				// Only the first row is read, so if several rows share the key just one of them is
				// returned.
				if (rs.next())
				{
					sAuthToken = rs.getString(1) ;
					rs.close() ;
				}
				else
				{					
					throw new WebTopUpException ("No parameter TRANSID found in SYSTEMPARAMETER table", null) ;
				}
				return sAuthToken ;
			}
			catch (SQLException se)
			{
				throw new WTUNoDataFoundException("SQLException thrown while trying to access database", se) ;
			}
			finally
			{
				try
				{
					// If getConnection or prepareStatement fails, st or conn is still null here,
					// so each is checked before it is closed.
					if (st != null)
					{
						st.close() ;
					}
					if (conn != null)
					{
						conn.close() ;
					}
				}
				//capture anything from the finally clause to show what exception caused the stmt.close to fail
				catch (SQLException e)
				{
					throw new WebTopUpException("Exception thrown while trying to close the WebTopUp data connection", e) ;
				}
			}
		}
		catch (NamingException ne)
		{
			throw new WebTopUpException("Naming Exception thrown while ServiceLocator tried to get a database connection", ne) ;
		}
	} // end of getAuthToken()

} // end of class
