/*
 * Local EJB business interface for in-container callers of the web top-up bean. It covers
 * security-code checks, CPI detail lookup, top-up requests, registration, update and
 * deregistration, audit retrieval, account locking, and several eligibility checks. Callers get an
 * instance from WebTopUpLocalHome.create. Every method reports failure as WebTopUpException or a
 * subtype such as WTUNoDataFoundException.
 */
package com.o2.registration.phase2.ejb.webtopup;

import com.o2.registration.phase2.ejb.valueobjects.CpiVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.PortalApiVO;
import com.o2.registration.phase2.exception.WebTopUpException;
import com.o2.registration.util.LogInfo;

import java.sql.Date;
import java.util.Collection;

import javax.ejb.EJBLocalObject;

public interface WebTopUpLocal extends EJBLocalObject {
	public int validateSecurityCode(CustomerVO customerVO,String securityCode) throws WebTopUpException;
	public void resetSecurityCode(CustomerVO customerVO) throws WebTopUpException;
	public CpiVO getUserCpiDetails(String msisdn, String username, String password) throws WebTopUpException;
	/**
	 * amount is a float, so a value such as 10.10 is held as a binary approximation, not an exact
	 * decimal.
	 */
	public CpiVO requestTopUp(CustomerVO customerVO, String msisdn,
		     float amount) throws WebTopUpException;
	public void register(CustomerVO customerVO, LogInfo storedLogInfo) throws WebTopUpException;
	public void update(CustomerVO customerVO, LogInfo storedLogInfo,
		     String forename)  throws WebTopUpException;
	public void deRegister(Integer customerId,
		     boolean nonWtuHubAccount, String odsGroupId) throws WebTopUpException;
	/**
	 * The bounds are java.sql.Date and the result is a raw Collection, so callers must cast each
	 * element to whatever type the bean fills it with.
	 */
	public Collection getTopUpAudit(Date rangeBeg, Date rangeEnd, Integer customerId)  throws WebTopUpException;
	public void lockAccount(Integer customerId)  throws WebTopUpException;
	public boolean checkO2Prepay(String msisdn) throws WebTopUpException; 
	public boolean isRegisteredWTU(CustomerVO customerVO)  throws WebTopUpException;
	public boolean isTopUpEnabled(CustomerVO customerVO)  throws WebTopUpException;
	/**
	 * customerId is a primitive int here, unlike the Integer ids taken by deRegister and
	 * lockAccount, so null cannot be passed.
	 */
	public boolean checkMsisdnForUniqueWtu(int customerId, String msisdn) throws WebTopUpException;
	public PortalApiVO canRegForWTU(String sub, String user)  throws WebTopUpException;
	boolean pingCPI() throws WebTopUpException;
}
