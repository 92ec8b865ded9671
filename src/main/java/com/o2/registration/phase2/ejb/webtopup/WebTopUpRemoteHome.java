package com.o2.registration.phase2.ejb.webtopup;

import com.o2.registration.phase2.exception.WebTopUpException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The remote home interface used to create and find instances of
 * the WebTopup bean
 */
public interface WebTopUpRemoteHome extends EJBHome {
	/**
	 * Creating the remote bean can fail with any of three exception types, so callers must handle
	 * all of them.
	 */
	WebTopUpRemote create() throws CreateException, RemoteException, WebTopUpException;
}
