/*
 * Remote view of the MSISDN verification entity that exposes only its MSISDN.
 */
package com.o2.registration.phase2.ejb.entity;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface VerifyMsisdn extends EJBObject {

    abstract String getMsisdn() throws RemoteException;
    
}
