package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.RoleVO;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.exception.UpdateException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface which provides access to the Entity Bean developed to enable storage access.
 */
public interface CustomerRole extends EJBObject{

	/**
	 * Populates a RoleVO object with the values contained in the bean's persistent fields.
	 *
	 * @return 	a RoleVO object containing the appropriate data.
	 *
	 * @throws RemoteException
	 */
	public RoleVO getRoleVO()
	throws ReadException, RemoteException;

	/**
	 * Updates the persistent fields in the bean with values supplied in the RoleVO object.
	 *
	 * @param roleValues 	a RoleVO containing
	 * 							customerRoleId,
	 * 							roleType,
	 * 							createdBy,
	 * 							msisdn,
	 * 							accountId,
	 * 							roleAttr1,
	 * 							roleAttr2,
	 * 							roleAttr3,
	 * 							roleAttr4,	
	 * 							roleAttr5.
	 *
	 * @throws RemoteException
	 */
	public void setRoleValues ( RoleVO roleValues )
	throws RemoteException, UpdateException;
}
