package com.o2.registration.phase2.ejb.entity;

import java.rmi.RemoteException;
import java.util.Collection;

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

	/**
	 * Finds the services whose enabled flag has the given value (e.g. "Y").
	 *
	 * @param enabled the enabled flag.
	 * @return A collection of Service.
	 *
	 * @throws FinderException
	 * @throws RemoteException
	 */
	public Collection findByEnabled(String enabled)
	throws FinderException, RemoteException;

	/**
	 * Finds the services with the given RegD name.
	 *
	 * @param regDName the name RegD knows the service by.
	 * @return A collection of Service.
	 *
	 * @throws FinderException
	 * @throws RemoteException
	 */
	public Collection findByRegDName(String regDName)
	throws FinderException, RemoteException;
}
