package com.o2.orange.authent.ejb.session;

import com.o2.orange.exception.FacadeException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
* Authentication Facade component home interface
*/

public interface BabelfishFacadeHome extends EJBHome
{
    /*
    * Create a stateless Authentication Facade component remote interface. 
    * Implemented using a stateless session bean.
    * @return BabelfishFacade stateless Authentication Facade
    * component remote interface
    * @throws CreateException
    * @throws FacadeException
    * @throws RemoteException
    */
    public BabelfishFacade create () throws CreateException, FacadeException, RemoteException ;
}
