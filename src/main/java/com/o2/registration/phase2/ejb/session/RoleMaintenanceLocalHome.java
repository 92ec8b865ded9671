package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.exception.RoleMaintenanceException;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * This is the local home interface for RoleMaintenance.  This interface is implemented by the EJB
 * server's tools-generated "stub" class.  Clients use it to perform some
 * management tasks for new service objects as well as
 * to retrieve an existing service object.
 */
public interface RoleMaintenanceLocalHome  extends EJBLocalHome
{
	/**
	 * create is used to generate a new service instance.
	 * @return A newly constructed service object
	 */
	RoleMaintenanceLocal create() throws CreateException, RoleMaintenanceException ;
}
