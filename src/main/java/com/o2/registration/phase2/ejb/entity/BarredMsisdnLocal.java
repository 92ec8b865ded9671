package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.model.BarredMsisdnVO;

import javax.ejb.EJBLocalObject;

/**
 * Local component interface for the BarredMsisdn EJB.
 */
public interface BarredMsisdnLocal extends EJBLocalObject{

	/**
	 * Populates a BarredMsisdnVO object with the values contained in the bean's persistent fields.
	 *
	 * @return 	a BarredMsisdnVO object containing the appropriate data.
	 */
	public BarredMsisdnVO getBarredMsisdnVO();

	/**
	 * Updates the persistent fields in the bean with values supplied in the BarredMsisdnVO object.
	 *
	 * @param msisdnValues 	a BarredMsisdnVO containing
	 * 							msisdn
	 * 							reason
	 * 							agentId.
	 *
	 */
	public void setBarredMsisdnValues ( BarredMsisdnVO msisdnValues );
}
