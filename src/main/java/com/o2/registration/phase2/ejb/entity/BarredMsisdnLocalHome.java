package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.model.BarredMsisdnVO;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * Local home interface for the BarredMsisdn EJB Entity bean.
 */
public interface BarredMsisdnLocalHome
	extends EJBLocalHome
{
	/**
	 * Local counterpart of the remote create; the MSISDN in the value object becomes the primary
	 * key, so it must be unique among barred entries.
	 */
	public BarredMsisdnLocal create(BarredMsisdnVO msisdnValues)
	throws CreateException;

	/**
	 * Finds a BarredMsisdn object using its primary key
	 *
	 * @param key the primary key for the bean.
	 *
	 * @return  an BarredMsisdn object which implements
	 * the <code>BarredMsisdn</code> interface.
	 *
	 * @throws  FinderException
	 */
	public BarredMsisdnLocal findByPrimaryKey(BarredMsisdnPK key)
	throws FinderException;

	/**
	 * Find msisdns barred by a specific agent ID.
	 *
	 * @param agentId - the agent by whom the msisdns were barred.
	 * @return A collection of BarredMsisdn.
	 *
	 * @throws FinderException
	 */
	public Collection findByAgentId(String agentId)
	throws FinderException;

}
