/*
 * Local home that creates OdsLocal instances for callers in the same JVM, without RemoteException.
 */
package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.exception.OdsException;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface OdsLocalHome extends EJBLocalHome
{
    public OdsLocal create() throws CreateException, OdsException;
}
