package com.o2.orange.audit.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
* Auditing components home interface.
 */
public interface AuditingHome extends EJBHome{

    /**
    * Create a stateless Auditing component remote interface.
    * Implemented using a stateless session bean.
    * @return stateless Auditing component remote interface
    * @throws javax.ejb.CreateException ejb heap full error
    * @throws java.rmi.RemoteException remote communication exception
    */
    public com.o2.orange.audit.ejb.session.Auditing create() throws CreateException, RemoteException;
}
