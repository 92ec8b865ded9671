/*
 * Remote EJB interface for requesting the collection of addresses that match a PafVO.
 */
package com.o2.registration.phase2.ejb.paf;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

public interface Paf
    extends EJBObject
{
    Collection getAddress(PafVO pafVO)
        throws PafException, RemoteException;
}
