package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.exception.CustomerSearchException;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home for callers in the same JVM; unlike the remote home it does not declare
 * RemoteException.
 */
public interface CustomerSearchLocalHome
extends EJBLocalHome
{

	/**
	 * Generate an instance of the search bean. Currently this does not seem to
	 * update any of the data (ie it's stateless)
	 */
	public CustomerSearchLocal create()
	throws CreateException,
	CustomerSearchException;
}
