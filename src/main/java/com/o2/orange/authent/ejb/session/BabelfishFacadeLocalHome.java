package com.o2.orange.authent.ejb.session;

import com.o2.orange.exception.FacadeException;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
* Authentication Facade component local home interface.
*/

public interface BabelfishFacadeLocalHome extends EJBLocalHome
{
    /*
    * Create a local stateless Authentication Facade component local interface.
    * Implemented using a stateless session bean.
    * @return BabelfishFacadeLocal stateless
    * Authentication Facade component local interface
    * @throws javax.ejb.CreateException
    * @throws com.o2.orange.exception.FacadeException
    */
    public BabelfishFacadeLocal create () throws CreateException, FacadeException ;
}
