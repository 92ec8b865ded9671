package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.ServiceVO;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface which provides access to the Service Entity Bean.
 */
public interface Service extends EJBObject{

	/**
	 * Populates a ServiceVO object with the values contained within the bean's persistent fields.
	 *
	 * @return 	a ServiceVO object containing the appropriate data.
	 *
	 * @throws RemoteException
	 */
	public ServiceVO getServiceVO()
	throws RemoteException;
}
