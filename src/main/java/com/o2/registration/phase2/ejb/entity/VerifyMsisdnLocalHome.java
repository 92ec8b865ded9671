/*
 * Local home that creates a verification entity keyed by its MSISDN and finds it either by that
 * key or by MSISDN together with a send date.
 */
package com.o2.registration.phase2.ejb.entity;

import java.util.Collection;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface VerifyMsisdnLocalHome extends EJBLocalHome {

	VerifyMsisdnLocal create(
		String msisdn,
		String verificationCode,
		Date sentDate,
		int sentCount)
		throws CreateException;

	VerifyMsisdnLocal findByPrimaryKey(String msisdn)
		throws FinderException;

	public Collection findByMsisdnAndSentDate(
		String msisdn,
		Date sentDtm)
		throws FinderException;

}
