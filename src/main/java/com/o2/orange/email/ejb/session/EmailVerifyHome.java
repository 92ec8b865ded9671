/*
 * Remote home through which clients obtain an EmailVerify session bean.
 */
package com.o2.orange.email.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EmailVerifyHome extends EJBHome {
	
	public EmailVerify create() throws CreateException, RemoteException;

}
