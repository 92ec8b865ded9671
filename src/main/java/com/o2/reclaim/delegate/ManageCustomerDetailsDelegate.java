package com.o2.reclaim.delegate;

import com.o2.reclaim.exception.SoaErrorException;
import com.o2.reclaim.exception.SoaFaultException;

import java.util.Collection;

/**
 * ManageCustomerDetailsDelegate: application interface of Reclaim Credentials
 * requests to ManageCustomerDetailsService
 */

public interface ManageCustomerDetailsDelegate

{

	/**
	 * Delegates request to getCustomerCardDetails for the Credential Reclaim
	 * Account Query request from the MSISDN by calling the method of Manage
	 * Customer Details web-service.
	 * 
	 * @param account
	 *            - Geneva account number
	 * @return list of up to two MD5 hashes of last four digits
	 * @throws SoaFaultException
	 *             if the SOA system has a fault
	 * @throws SoaErrorException
	 *             if account number is not in system
	 */
	public Collection getCustomerCardDetails(String account)
			throws SoaFaultException, SoaErrorException;

}
