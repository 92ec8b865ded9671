/*
 * Remote interface created by PortalApiHome; PortalApiBean reads getPortalApi from the customer
 * table by id and domain.
 */
package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.ejb.valueobjects.PortalApiVO;
import com.o2.registration.phase2.exception.PortalApiException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface PortalApi extends EJBObject{


    public PortalApiVO getPortalApi(String userName, String domain)
    throws PortalApiException, RemoteException;
    
    /**
     * PortalApiBean hands this call to the WebTopUp bean and wraps any failure as
     * PortalApiException.
     */
    public PortalApiVO getWTUPortalApi(String userName, String domain)
    throws PortalApiException, RemoteException;

}
