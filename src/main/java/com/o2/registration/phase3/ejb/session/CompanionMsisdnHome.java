/*
 * Remote EJB home interface whose create method gives clients a CompanionMsisdn session bean
 * reference.
 */
package com.o2.registration.phase3.ejb.session;

import com.o2.registration.phase3.exception.CompanionMsisdnException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CompanionMsisdnHome extends EJBHome {

	public CompanionMsisdn create() throws CreateException, CompanionMsisdnException, RemoteException ;

}
