package com.o2.orange.authent.ejb.session;

import com.o2.orange.exception.AuthentException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
* Authentication Facade remote interface.
*/
public interface BabelfishFacade extends EJBObject
{
    /**
    * Requests verification of customers credentials. 
    * @param email The email to be used.
    * @param password The password to be used.
    * @return int Authentication code
    * @throws com.o2.orange.exception.AuthentException Launching authentication failure
    * @throws java.rmi.RemoteException remote communication exception
    */
    public int verifyUser(String email, String password)throws AuthentException,RemoteException;
}
