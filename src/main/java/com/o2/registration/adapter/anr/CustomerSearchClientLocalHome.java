package com.o2.registration.adapter.anr;

import com.o2.registration.phase2.exception.CompanionAdapterException;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 *	Local home interface for the CustomerSearchClient bean.
 */

public interface CustomerSearchClientLocalHome extends EJBLocalHome
{
	/**
	* This method creates a CustomerSearchClientLocal bean.
	*
	* @return CustomerSearchClientLocal - the customer search client bean.
	* @exception CreateException if a problem is encountered instantiating the bean  
	* @exception CompanionAdapterException if a problem is encountered instantiating the bean  
	*/

	CustomerSearchClientLocal create() throws CreateException, CompanionAdapterException;
}
