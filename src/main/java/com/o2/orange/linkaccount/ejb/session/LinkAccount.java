package com.o2.orange.linkaccount.ejb.session;

import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.ManageIdentityException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for merging one identity into another. Every failure reaches callers as
 * ManageIdentityException or RemoteException.
 */
public interface LinkAccount extends EJBObject {
	/**
	 * Used to set up a link between two
	 * <code>IdentityVO</code>s  
	 * @param primaryIdentity is the identity that will be linked to
	 * @param secondaryIdentity is the identity that will be linked from, this method will attempt to convert this secondary identity into
	 * a customer of primaryIdentity
	 */
	void linkAccounts(IdentityVO primaryIdentity, IdentityVO secondaryIdentity) 
		throws ManageIdentityException, RemoteException;
}
