/*
 * Home interface whose create method gives clients a remote Paf, declaring PafException besides
 * the standard EJB failures.
 */
package com.o2.registration.phase2.ejb.paf;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface PafHome
    extends EJBHome
{
    Paf create()
        throws CreateException, RemoteException, PafException;
}
