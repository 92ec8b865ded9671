/*
 * Local EJB home interface whose create method returns a CompanionMsisdnLocal reference without
 * declaring RemoteException.
 */
package com.o2.registration.phase3.ejb.session;

import com.o2.registration.phase3.exception.CompanionMsisdnException;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface CompanionMsisdnLocalHome extends EJBLocalHome {
    public CompanionMsisdnLocal create() throws CreateException, CompanionMsisdnException;
}
