/*
 * Local home for RegistrationLocal; create() returns the local reference and may fail with
 * CreateException or RoleMaintenanceException.
 */
package com.o2.registration.master;

import com.o2.registration.phase2.exception.RoleMaintenanceException;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface RegistrationLocalHome extends EJBLocalHome {
	
	public RegistrationLocal create() throws CreateException, RoleMaintenanceException;

}
