package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.exception.RoleMaintenanceException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * This is the home interface for RoleMaintenance.  This interface is implemented by the EJB
 * server's tools-generated "stub" class.  Clients use it to perform some
 * management tasks for new service objects as well as
 * to retrieve an existing service object.
 */

public interface RoleMaintenanceHome  extends EJBHome
{
	/**
	 * create is used to generate a new service instance.
	 * @return A newly constructed Role Maintenance object
	 */
	RoleMaintenance create() throws CreateException, RemoteException, RoleMaintenanceException ;
}
