/*
 * Remote home interface whose create call returns a MsisdnFacade reference.
 */
package com.o2.orange.msisdn;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MsisdnFacadeHome extends EJBHome {

  MsisdnFacade create( ) throws RemoteException, CreateException ;

}
