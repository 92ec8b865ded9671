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
	private volatile Vector vCacheValues ;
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
				// The new rows are collected apart and only replace the cache once the query
				// has completed, so a failed reload leaves the previous values in place.
				Vector vNewValues = new Vector() ;
				conn = ds.getConnection() ;
				st = conn.createStatement() ;
				String sql = "SELECT PARAMKEY, PARAMVALUE FROM SYSTEMPARAMETER" ;
	
				ResultSet rs = st.executeQuery(sql) ;
	
				while (rs.next())
				{
					Vector vKeyValuePair = new Vector() ;
					vKeyValuePair.addElement(rs.getString(1)) ;
					vKeyValuePair.addElement(rs.getString(2)) ;
					vNewValues.addElement(vKeyValuePair) ;
				}
				rs.close() ;
				vCacheValues = vNewValues ;
			}
			catch (SQLException se)
			{
				throw new WTUNoDataFoundException("SQLException thrown while trying to access database", se) ;
			}
			finally
			{
				try
				{
					// The connection is closed even when the statement could not be closed.
					try
					{
						if (st != null) st.close() ;
					}
					finally
					{
						if (conn != null) conn.close() ;
					}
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
		Vector vValues = vCacheValues ;
		for (int i=0; i<vValues.size(); i++)
		{
			Vector vKeyValuePair = (Vector) vValues.elementAt(i) ;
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
