package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.ejb.valueobjects.PortalApiVO;
import com.o2.registration.phase2.exception.PortalApiException;

import javax.ejb.EJBLocalObject;

/**
 * This interface defines methods which are available to 'local' clients, ie EJBs running on
 * the same JVM, this side of the RMI boundry.
 */
public interface PortalApiLocal
extends EJBLocalObject
{

	/**
	 * Local form of the remote PortalApi methods, for callers in the same JVM; RemoteException is
	 * not declared.
	 */
	public PortalApiVO getPortalApi(String userName, String domain)
	throws PortalApiException; 
	
	public PortalApiVO getWTUPortalApi(String userName, String domain)
	throws PortalApiException;
	
}
