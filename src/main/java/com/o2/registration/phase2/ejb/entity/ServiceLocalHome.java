package com.o2.registration.phase2.ejb.entity;

import java.util.Collection;

import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * Local home interface for the Service EJB Entity bean. Services are reference data, so there is
 * no create method.
 */
public interface ServiceLocalHome
	extends EJBLocalHome
{
	/**
	 * Finds a Service object using its primary key
	 *
	 * @param key the primary key for the bean.
	 *
	 * @return  the matching ServiceLocal.
	 *
	 * @throws  FinderException
	 */
	public ServiceLocal findByPrimaryKey(ServicePK key)
	throws FinderException;

	/**
	 * Finds the services whose enabled flag has the given value (e.g. "Y").
	 *
	 * @param enabled the enabled flag.
	 * @return A collection of ServiceLocal.
	 *
	 * @throws FinderException
	 */
	public Collection findByEnabled(String enabled)
	throws FinderException;

	/**
	 * Finds the services with the given RegD name.
	 *
	 * @param regDName the name RegD knows the service by.
	 * @return A collection of ServiceLocal.
	 *
	 * @throws FinderException
	 */
	public Collection findByRegDName(String regDName)
	throws FinderException;
}
