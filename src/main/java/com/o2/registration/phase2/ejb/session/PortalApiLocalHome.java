/*
 * Local home creating PortalApiLocal instances for same-JVM callers; create declares no
 * RemoteException, unlike PortalApiHome.
 */
package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.exception.PortalApiException;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface PortalApiLocalHome
extends EJBLocalHome
{
	public PortalApiLocal create()
	throws CreateException,
	PortalApiException;
}
