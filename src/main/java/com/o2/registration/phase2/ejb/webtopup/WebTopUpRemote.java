/*
 * Remote view of the web top-up bean, declaring the same operations with the same parameters as
 * WebTopUpLocal. Each method also declares RemoteException, as EJBObject requires, so callers must
 * handle transport failures separately from WebTopUpException. Arguments and results cross the
 * remote boundary by value. Changes a remote caller makes to a CustomerVO after passing it are
 * therefore not seen by the bean, and the bean's changes are not seen by the caller. Clients
 * obtain an instance through WebTopUpRemoteHome.create.
 */
package com.o2.registration.phase2.ejb.webtopup;

import com.o2.registration.phase2.ejb.valueobjects.CpiVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.PortalApiVO;
import com.o2.registration.phase2.exception.WebTopUpException;
import com.o2.registration.util.LogInfo;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * The EJB interface ( the "remote interface" ) for all callers who would like
 * access the EJB.
 */
public interface WebTopUpRemote extends EJBObject {
	
	public int validateSecurityCode(CustomerVO customerVO,String securityCode) throws WebTopUpException,RemoteException;
	public void resetSecurityCode(CustomerVO customerVO) throws WebTopUpException,RemoteException;
	public CpiVO getUserCpiDetails(String msisdn, String username, String password) throws WebTopUpException,RemoteException;
	public CpiVO requestTopUp(CustomerVO customerVO, String msisdn,
		     float amount) throws WebTopUpException,RemoteException;
	public void register(CustomerVO customerVO, LogInfo storedLogInfo) throws WebTopUpException,RemoteException;
	public void update(CustomerVO customerVO, LogInfo storedLogInfo,
		     String forename)  throws WebTopUpException,RemoteException;
	public void deRegister(Integer customerId,
		     boolean nonWtuHubAccount, String odsGroupId) throws WebTopUpException,RemoteException;
	/**
	 * The range uses java.sql.Date and returns an untyped Collection, so elements must be cast
	 * after the remote call.
	 */
	public Collection getTopUpAudit(Date rangeBeg, Date rangeEnd, Integer customerId)  throws WebTopUpException,RemoteException;
	public void lockAccount(Integer customerId)  throws WebTopUpException,RemoteException;
	public boolean checkO2Prepay(String msisdn) throws WebTopUpException,RemoteException; 
	public boolean isRegisteredWTU(CustomerVO customerVO)  throws WebTopUpException,RemoteException;
	public boolean isTopUpEnabled(CustomerVO customerVO)  throws WebTopUpException,RemoteException;
	public boolean checkMsisdnForUniqueWtu(int customerId, String msisdn) throws WebTopUpException,RemoteException;
	public PortalApiVO canRegForWTU(String sub, String user)  throws WebTopUpException,RemoteException;
	/**
	 * This has no public modifier, but interface methods are implicitly public, so its visibility
	 * matches the others.
	 */
	boolean pingCPI() throws WebTopUpException,RemoteException;
}
