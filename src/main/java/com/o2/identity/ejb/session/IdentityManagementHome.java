/*
 * Remote home for the identity session bean; its no-argument create() gives clients an
 * IdentityManagement reference.
 */
package com.o2.identity.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface IdentityManagementHome
        extends EJBHome {

    public IdentityManagement create()
            throws RemoteException, CreateException;

}
