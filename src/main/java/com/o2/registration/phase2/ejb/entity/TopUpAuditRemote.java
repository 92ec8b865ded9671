package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.TopUpAuditVO;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface which provides access to the TopUpAudit Entity Bean.
 */
public interface TopUpAuditRemote extends EJBObject{

	/**
	 * Populates a TopUpAuditVO object with the values contained in the bean's persistent fields.
	 *
	 * @return 	a TopUpAuditVO object containing the appropriate data.
	 *
	 * @throws RemoteException
	 */
	public TopUpAuditVO getValueObject()
	throws RemoteException;
}
