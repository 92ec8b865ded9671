package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.exception.PortalApiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote home used to obtain PortalApi instances.
 */
public interface PortalApiHome extends EJBHome {

    /**
     * Generate an instance of the Portal Api bean. Currently this does not seem to
     * update any of the data (ie it's stateless)
     */
    public PortalApi create() throws CreateException, RemoteException, PortalApiException;
}
