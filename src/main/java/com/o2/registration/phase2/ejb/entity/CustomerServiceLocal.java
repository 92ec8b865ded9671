package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.CustomerServiceVO;

import javax.ejb.EJBLocalObject;

/**
 * Local component interface for the CustomerService EJB: one service of one customer.
 */
public interface CustomerServiceLocal extends EJBLocalObject{

	/**
	 * Populates a CustomerServiceVO object with the values contained within the bean's persistent
	 * fields.
	 *
	 * @return 	a CustomerServiceVO object containing the appropriate data.
	 */
	public CustomerServiceVO getCustomerServiceVO();

	/**
	 * Updates the persistent fields in the bean with values supplied in the CustomerServiceVO
	 * object: status, status reason and the service attributes.
	 *
	 * @param customerServiceValues 	a CustomerServiceVO.
	 */
	public void setCustomerServiceValues(CustomerServiceVO customerServiceValues);

	/**
	 * The customer this service belongs to.
	 *
	 * @return the related CustomerLocal
	 */
	public CustomerLocal getCustomer();

	/**
	 * The service this record registers the customer for.
	 *
	 * @return the related ServiceLocal
	 */
	public ServiceLocal getService();
}
