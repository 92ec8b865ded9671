package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.exception.CustomerSearchException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote home used to obtain CustomerSearch instances.
 */
public interface CustomerSearchHome extends EJBHome {

    /**
     * Generate an instance of the search bean. Currently this does not seem to
     * update any of the data (ie it's stateless)
     */
    public CustomerSearch create()
    	throws CreateException, RemoteException, CustomerSearchException;
}
