/*
 * Remote home for the MSISDN verification entity. create takes its four arguments in the order of
 * the bean's ejbCreate (MSISDN, code, send date, count), and finders work by String key or by
 * MSISDN with a send date.
 */
package com.o2.registration.phase2.ejb.entity;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface VerifyMsisdnHome extends EJBHome {

	VerifyMsisdn create(String messageID, String customerNum, Date sentInd, int count)
		throws CreateException, RemoteException;

	VerifyMsisdn findByPrimaryKey(String messageID)
		throws FinderException, RemoteException;

	Collection findByMsisdnAndSentDate(
		String msisdn,
		Date sentDtm)
		throws FinderException, RemoteException;

}
