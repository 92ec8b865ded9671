package com.o2.registration.master;

import com.o2.registration.phase2.exception.RoleMaintenanceException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RegistrationHome extends EJBHome
{

    /**
     * Creates a new Registration
     * @return Registration
     * @throws CreateException
     * @throws RemoteException
     * @throws RoleMaintenanceException
     */
    Registration create() throws CreateException, RemoteException, RoleMaintenanceException;
}
