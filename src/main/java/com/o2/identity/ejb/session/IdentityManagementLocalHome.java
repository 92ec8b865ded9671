/*
 * Local home whose create() gives same-JVM callers an IdentityManagementLocal reference without
 * RemoteException.
 */
package com.o2.identity.ejb.session;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface IdentityManagementLocalHome
        extends EJBLocalHome {

    public IdentityManagementLocal create()
            throws CreateException;

}
