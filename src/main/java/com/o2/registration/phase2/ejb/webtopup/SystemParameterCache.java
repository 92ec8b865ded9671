package com.o2.registration.phase2.ejb.webtopup;

import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.WTUNoDataFoundException;
import com.o2.registration.phase2.exception.WebTopUpException;
import com.o2.registration.phase2.util.ServiceLocator;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Holds every SYSTEMPARAMETER row in memory as key and value pairs; the values stay fixed until
 * reload() is called.
 */
public class SystemParameterCache
{
	private static SystemParameterCache _instance = null ;
	private ServiceLocator locator ;
	private Vector vCacheValues ;
	private static final int KEY = 0 ;
	private static final int VALUE = 1 ;


	private SystemParameterCache() throws WebTopUpException
	{
		// Get a reference to the service locator
		try
		{
			locator = ServiceLocator.getInstance() ;
			vCacheValues = new Vector () ;
			reload() ;
		}
		catch (IOException ioe)
		{
			throw new WebTopUpException("ServiceLocator.getInstance in SystemParameterCache() threw an IO Exception - check that the properties files are in the path", ioe) ;
		}
		catch (NamingException ne)
		{
			throw new WebTopUpException("Naming Exception thrown in SystemParameterCache() while initialising the ServiceLocator", ne) ;
		}
		// handle failure in getting the service locator
		catch (NamePropertiesNotFoundException npnfe)
		{
			throw new WebTopUpException("ServiceLocator could not find it's properties Files", npnfe) ;
		}
	}

	/**
	 * Not synchronized, so two first callers can each build an instance and each run a full
	 * reload.
	 */
	public static SystemParameterCache getInstance() throws WebTopUpException
	{
		if (_instance == null)
		{	
			try
			{
				_instance = new SystemParameterCache() ;
			}
			catch (WebTopUpException wtu)
			{
				throw new WebTopUpException("Problem in SystemParameterCache getInstance() ", wtu) ;
			} 	
		}
		return _instance ;
	} // end of getInstance()

	public void reload () throws WebTopUpException
	{
		try
		{	
			String sParamValue = null ;
			DataSource ds = locator.getDataSource() ;
			Connection conn = null ;
			Statement st = null ;
	
			try
			{
				// The cache is emptied before the query, so a failed reload leaves it empty or
				// partly filled, and readers can see that state while it is being refilled.
				vCacheValues.clear() ;
				conn = ds.getConnection() ;
				st = conn.createStatement() ;
				String sql = "SELECT PARAMKEY, PARAMVALUE FROM SYSTEMPARAMETER" ;
	
				ResultSet rs = st.executeQuery(sql) ;
	
				while (rs.next())
				{
					Vector vKeyValuePair = new Vector() ;
					vKeyValuePair.addElement(rs.getString(1)) ;
					vKeyValuePair.addElement(rs.getString(2)) ;
					vCacheValues.addElement(vKeyValuePair) ;
				}
				rs.close() ;
			}
			catch (SQLException se)
			{
				throw new WTUNoDataFoundException("SQLException thrown while trying to access database", se) ;
			}
			finally
			{
				try
				{
					// If getConnection fails, st is null, and the NullPointerException here is
					// reported as a close failure in place of the SQL error.
					st.close() ;
					conn.close() ;
				}
				//capture anything from the finally clause to show what exception caused the stmt.close to fail
				catch (Exception e)
				{
					throw new WebTopUpException("Exception thrown while trying to close the WebTopUp data connection", e) ;
				}
			}
		}
		catch (NamingException ne)
		{
			throw new WebTopUpException("Naming Exception thrown while ServiceLocator tried to get a database connection", ne) ;
		}
	} // end of reload ()
	
	/**
	 * A linear scan of every row that returns the first key matching exactly; null when absent. A
	 * row with a NULL key causes a NullPointerException.
	 */
	public String getParam(String paramKey)
	{
		for (int i=0; i<vCacheValues.size(); i++)
		{
			Vector vKeyValuePair = (Vector) vCacheValues.elementAt(i) ;
			String sKey = (String) vKeyValuePair.elementAt(KEY) ;
			String sValue = (String) vKeyValuePair.elementAt(VALUE) ;
			if (sKey.equals(paramKey))
			{
				return sValue ;
			}
		}
		return null ;
	} // end of getParam (String paramKey)
} // end of class
