package com.o2.registration.adapter.anr;

import com.o2.registration.phase2.exception.CompanionAdapterException;
import com.o2.registration.phase2.exception.InvalidQueryException;
import com.o2.registration.phase2.exception.RegistrationException;

import javax.ejb.EJBLocalObject;

/**
 *	Local interface for the CustomerSearchClient bean.
 */

public interface CustomerSearchClientLocal extends EJBLocalObject
{
	/**
	* Searches for customers and returns one page of the matches as a users XML element.
	*
	* @return the matching customers as a users XML element, or null if there are none
	* @exception CompanionAdapterException if the search fails or a customer cannot be converted to XML
	*/

	String searchCustomers(int start, int count, String forename, String surname, String email, String postcode, String username, String friendlyUsername, String domain,
			String key, String msisdn, String companyName) throws CompanionAdapterException, RegistrationException, InvalidQueryException;

	/**
	* Counts the customers that match the given criteria.
	*
	* @return the number of customers that match these criteria
	* @exception CompanionAdapterException if the search count cannot be obtained
	*/

	int getCustomerSearchCount(String forename, String surname, String email, String postcode, String username, String friendlyUsername, String domain, String key, String msisdn,
			String companyName) throws RegistrationException, InvalidQueryException, CompanionAdapterException;
}
