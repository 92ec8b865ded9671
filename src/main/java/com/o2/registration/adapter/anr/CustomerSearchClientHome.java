package com.o2.registration.adapter.anr;

import com.o2.registration.phase2.exception.CompanionAdapterException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 *	Home interface for the CustomerSearchClient bean.
 */

public interface CustomerSearchClientHome extends EJBHome
{
	/**
	* This method creates a CustomerSearchClient bean.
	*
	* @return CustomerSearchClient - the customer search client bean.
	* @exception RemoteException if a problem is encountered instantiating the bean  
	* @exception CreateException if a problem is encountered instantiating the bean  
	* @exception CompanionAdapterException if a problem is encountered instantiating the bean  
	*/

	CustomerSearchClient create() throws CreateException, CompanionAdapterException, RemoteException;
}
