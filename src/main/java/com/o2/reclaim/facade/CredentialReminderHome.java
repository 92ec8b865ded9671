package com.o2.reclaim.facade;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** 
 * Remote home interface for the CredentialReminder session bean.
 */

public interface CredentialReminderHome extends EJBHome {
	
	/**
	 * Remote clients obtain the bean here; a failed property load in ejbCreate surfaces as
	 * CreateException.
	 */
	public CredentialReminder create() throws CreateException, RemoteException;
	
}
