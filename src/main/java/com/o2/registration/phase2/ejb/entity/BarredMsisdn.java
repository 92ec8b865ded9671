package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.model.BarredMsisdnVO;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface which provides access to the Entity Bean developed to enable storage access.
 */
public interface BarredMsisdn extends EJBObject{

	/**
	 * Populates a BarredMsisdnVO object with the values contained in the bean's persistent fields.
	 *
	 * @return 	a BarredMsisdnVO object containing the appropriate data.
	 *
	 * @throws RemoteException
	 */
	public BarredMsisdnVO getBarredMsisdnVO()
	throws RemoteException;

	/**
	 * Updates the persistent fields in the bean with values supplied in the BarredMsisdnVO object.
	 *
	 * @param msisdnValues 	a BarredMsisdnVO containing
	 * 							msisdn
	 * 							reason
	 * 							agentId.
	 *
	 * @throws RemoteException
	 */
	public void setBarredMsisdnValues ( BarredMsisdnVO msisdnValues )
	throws RemoteException;
}
