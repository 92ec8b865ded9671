package com.o2.registration.broadband.ejb.entity;

import com.o2.registration.broadband.vo.BroadbandAccountVO;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * Home interface for Enterprise Bean: BroadbandAccountLocal
 */
public interface BroadbandAccountLocalHome extends EJBLocalHome {
	/**
	 * Creates an account, when a new account record is encountered using the VO
	 * 
	 * @param broadbandvo input broadbandacct vo for which entityBean to be created
	 * @return BroadbandAccountLocal 
	 * @exception FinderException
	 * @exception CreateException
	 */
	public BroadbandAccountLocal create(BroadbandAccountVO broadbandvo) throws FinderException,CreateException;
	
	/**
	 * Finds the entity BroadbandAccountLocal by Primary Key
	 * 
	 * @param broadbandAccountId primarykey
	 * @return BroadbandAccountLocal 
	 * @exception javax.ejb.FinderException
	 */
	public BroadbandAccountLocal findByPrimaryKey (Integer broadbandAccountId) throws FinderException;
}
