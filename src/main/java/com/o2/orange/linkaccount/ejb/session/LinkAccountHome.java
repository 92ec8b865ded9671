/*
 * Remote home interface whose create method gives callers a LinkAccount component.
 */
package com.o2.orange.linkaccount.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface LinkAccountHome extends EJBHome {
	LinkAccount create() throws CreateException, RemoteException;
}
