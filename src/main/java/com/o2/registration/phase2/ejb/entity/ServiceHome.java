package com.o2.registration.phase2.ejb.entity;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * Home interface for the ServiceEJB Entity bean. Services are reference data, so there is no
 * create method.
 */
public interface ServiceHome extends EJBHome {

	/**
	 * Finds a Service object using its primary key.
	 *
	 * @param key the primary key for the bean.
	 *
	 * @return  the matching Service.
	 *
	 * @throws  FinderException
	 * @throws RemoteException
	 */
	public Service findByPrimaryKey(ServicePK key)
	throws FinderException, RemoteException;
}
