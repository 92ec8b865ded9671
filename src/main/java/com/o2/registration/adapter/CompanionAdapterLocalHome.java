/*
 * Local home interface that gives in-container callers a CompanionAdapterLocal through create(),
 * without the RemoteException the remote home declares.
 */
package com.o2.registration.adapter;

import com.o2.registration.phase2.exception.CompanionAdapterException;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home Interface for SessionBean(Stateless)
 * **/
public interface CompanionAdapterLocalHome extends EJBLocalHome {

    public CompanionAdapterLocal create() throws CreateException, CompanionAdapterException;
    
}
