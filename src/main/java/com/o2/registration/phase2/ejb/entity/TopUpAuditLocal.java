package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.TopUpAuditVO;

import javax.ejb.EJBLocalObject;

/**
 * Local component interface for the TopUpAudit EJB: one audited web top-up action.
 */
public interface TopUpAuditLocal extends EJBLocalObject{

	/**
	 * Populates a TopUpAuditVO object with the values contained in the bean's persistent fields.
	 *
	 * @return 	a TopUpAuditVO object containing the appropriate data.
	 */
	public TopUpAuditVO getValueObject();
}
