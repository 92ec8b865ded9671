/*
 * Remote home interface from which clients obtain a CompanionAdapter by calling create(), which
 * can fail with CreateException, CompanionAdapterException or RemoteException.
 */
package com.o2.registration.adapter;

import com.o2.registration.phase2.exception.CompanionAdapterException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home Interface for SessionBean(Stateless)
 * **/
public interface CompanionAdapterHome extends EJBHome {

    public CompanionAdapter create() throws CreateException, CompanionAdapterException, RemoteException;
    
}
