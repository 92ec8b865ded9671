package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.model.BarredMsisdnVO;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * Home interface for the BarredMsisdnEJB Entity bean.
 */
public interface BarredMsisdnHome
	extends EJBHome
{
	/**
	 * Creates a barred entry keyed on the value object's MSISDN; creating the same MSISDN twice
	 * fails with a CreateException from the container.
	 */
	public BarredMsisdn create(BarredMsisdnVO msisdnValues)
	throws CreateException, RemoteException;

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
	public BarredMsisdn findByPrimaryKey(BarredMsisdnPK key)
	throws FinderException, RemoteException;

	/**
	 * Find msisdns barred by a specific agent ID.
	 *
	 * @param agentId - the agent by whom the msisdns were barred.
	 * @return A collection of BarredMsisdn.
	 *
	 * @throws FinderException
	 * @throws RemoteException
	 */
	public Collection findByAgentId(String agentId)
	throws FinderException, RemoteException;

}
