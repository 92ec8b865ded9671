package com.o2.registration.phase2.regd;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * RegDHarness is the remote interface of the RegD test harness bean
 *
 */
public interface RegDHarness extends EJBObject
{
    /**
     * @throws    javax.ejb.EJBException
     * @throws    java.rmi.RemoteException
     */
    public int regdCreateUser(String id, String domain) throws RemoteException;

    /**
     * @throws    javax.ejb.EJBException
     * @throws    java.rmi.RemoteException
     */
    public int regdUpdateUser(String id, String domain, String forename, String lastname, String password, String altEmail, String msisdn) throws RemoteException;

    /**
     * @throws    javax.ejb.EJBException
     * @throws    java.rmi.RemoteException
     */
    public int regdDeleteUser(String id, String domain) throws RemoteException;


}
