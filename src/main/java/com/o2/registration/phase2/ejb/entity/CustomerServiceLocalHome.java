package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.CustomerServiceVO;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * Local home interface for the CustomerService EJB Entity bean.
 */
public interface CustomerServiceLocalHome
	extends EJBLocalHome
{
	/**
	 * Registers a customer for a service. The customer number and service id in the value object
	 * form the primary key and must name an existing Customer and Service.
	 */
	public CustomerServiceLocal create(CustomerServiceVO customerServiceValues)
	throws CreateException;

	/**
	 * Finds a CustomerService object using its primary key
	 *
	 * @param key the primary key for the bean.
	 *
	 * @return  the matching CustomerServiceLocal.
	 *
	 * @throws  FinderException
	 */
	public CustomerServiceLocal findByPrimaryKey(CustomerServicePK key)
	throws FinderException;

	/**
	 * Finds every service record of a customer.
	 *
	 * @param customerNumber the customer number.
	 * @return A collection of CustomerServiceLocal.
	 *
	 * @throws FinderException
	 */
	public Collection findByCustomerNumber(Integer customerNumber)
	throws FinderException;

	/**
	 * Finds the service records of a customer for the service with the given RegD name.
	 *
	 * @param customerNumber the customer number.
	 * @param regDName the RegD name of the service.
	 * @return A collection of CustomerServiceLocal.
	 *
	 * @throws FinderException
	 */
	public Collection findByCustNumAndServiceRegDName(int customerNumber, String regDName)
	throws FinderException;
}
