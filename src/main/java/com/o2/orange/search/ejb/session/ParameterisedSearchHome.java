/*
 * Remote home interface whose create method returns a new remote ParameterisedSearch reference.
 */
package com.o2.orange.search.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ParameterisedSearchHome extends EJBHome {

    public ParameterisedSearch create() throws CreateException, RemoteException;
   
}
