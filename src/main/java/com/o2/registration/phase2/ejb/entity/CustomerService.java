package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.CustomerServiceVO;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface which provides access to the Entity Bean developed to
 * enable storage access.
 */
public interface CustomerService extends EJBObject{

	/**
	 * Populates a CustomerServiceVO object with the values
	 * contained within the bean's persistent fields.
	 *
	 * @return 	a CustomerServiceVO object containing the appropriate data.
	 *
	 * @throws RemoteException
	 */
	public CustomerServiceVO getCustomerServiceVO()
	throws RemoteException;

	/**
	 * Updates the persistent fields in the bean with values supplied in the
	 * CustomerServiceVO object.
	 *
	 * @param customerServiceValues 	a CustomerServiceVO containing
	 *                      		    msisdn,
	 *                      		    servicePK,
	 *                      		    serviceID,
	 *                      		    serviceAttr1,
	 *                      		    serviceAttr2,
	 *                      		    serviceAttr3,	
	 *                      		    serviceAttr4,
	 *                      		    serviceAttr5,
	 *                      		    startDate,
	 *                      		    endDate,
	 *                      		    publicFlag.
	 *
	 * @throws RemoteException
	 */
	public void setCustomerServiceValues(CustomerServiceVO customerServiceValues)
	throws RemoteException;
}
