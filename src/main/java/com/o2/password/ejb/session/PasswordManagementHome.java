package com.o2.password.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * This class will provide the functionality to create a new password for a
 * specified user. The user can be identified using either a CustomerVO
 * object or the username and the domain.
 * 
 * This object will take care of notifying the user of the new password and
 * creating an identity for the user if it doesn't exist.
 * 
 */
public interface PasswordManagementHome extends EJBHome {

	/**
	 * Remote factory for the password session bean; the caller must handle RemoteException as well
	 * as CreateException.
	 */
	public PasswordManagement create() throws CreateException,
			RemoteException;
}
