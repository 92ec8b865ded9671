package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.ServiceVO;

import javax.ejb.EJBLocalObject;

/**
 * Local component interface for the Service EJB.
 */
public interface ServiceLocal extends EJBLocalObject{

	/**
	 * Populates a ServiceVO object with the values contained in the bean's persistent fields.
	 *
	 * @return 	a ServiceVO object containing the appropriate data.
	 */
	public ServiceVO getServiceVO();
}
