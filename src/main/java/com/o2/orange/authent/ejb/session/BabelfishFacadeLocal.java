package com.o2.orange.authent.ejb.session;

import com.o2.orange.exception.AuthentException;

import javax.ejb.EJBLocalObject;

/**
* Local Authentication facade component component. This component
* provides a deployment and invocation strategy neutral facade to
* the running of credential verification. 
*/
public interface BabelfishFacadeLocal extends EJBLocalObject
{
    
    /*
    * Requests verification of customers credentials. 
    * @param email The email to be used.
    * @param password The password to be used.
    * @return int Authentication code
    * @throws com.o2.orange.exception.AuthentException authentication failure
    */
    public int verifyUser(String email, String password)throws AuthentException;
}
