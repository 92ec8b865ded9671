package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.exception.UpdateException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface which provides access to the Entity Bean developed to enable storage access.
 */
public interface Customer extends EJBObject{

	/**
	 * Populates a CustomerVO object with the values contained in the bean's
     * persistent fields.
	 *
	 * @return 	a CustomerVO object containing the appropriate data.
	 *
	 * @throws ReadException
	 * 					Thrown if an error arises when accessing the persistent fields
	 * @throws RemoteException
	 */
	public CustomerVO getCustomerVO()
	throws ReadException, RemoteException;

	/**
	 * Updates the persistent fields in the bean with values supplied in the
     * CustomerVO object.
	 *
	 * @param customerValues 	a CustomerVO containing
	 * 							customerNumber,
	 * 							fullName,
	 * 							firstName,
	 * 							lastName,
	 * 							middleName,
	 * 							address1,
	 * 							address2,
	 * 							address3,
	 * 							address4,
	 * 							postcode,
	 * 							title,
	 * 							o2AllowMsg,
	 * 							o2AllowReg,
	 * 							partnerAllowMsg,
	 * 							preBillCredit,
	 * 							trialId,
	 * 							subscriptionStart,
	 * 							phoneExpireSecs,
	 * 							customerReference,
	 * 							entryPoint,
	 * 							allowHttpLogin,
	 * 							accountEnabled,
     *                          ircRating
	 *
	 * @throws UpdateException
	 * 					Thrown if an error arises during the update process
	 * @throws RemoteException
	 */
	public void setCustomerValues ( CustomerVO customerValues )
	throws UpdateException, RemoteException;
}
