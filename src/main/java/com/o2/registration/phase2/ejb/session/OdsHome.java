package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.exception.OdsException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote home used to obtain Ods instances.
 */
public interface OdsHome extends EJBHome {

    /**
     * Generate an instance of the Ods bean. Currently this does not seem to
     * update any of the data (ie it's stateless)
     */
    public Ods create() throws CreateException, RemoteException, OdsException;
}
