package com.o2.orange.msisdn;

import com.o2.orange.ProcessFlow;
import com.o2.orange.exception.FacadeException;
import com.o2.orange.to.MsisdnTO;
import com.o2.registration.phase2.exception.MSISDNIsBarredException;
import com.o2.registration.phase2.exception.VerificationCodeExpiredException;
import com.o2.registration.phase2.exception.VerificationCodeTriesExceededException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote EJB interface for MSISDN checks and verification codes; every method can throw
 * RemoteException.
 */
public interface MsisdnFacade extends EJBObject {

	/**
	 * This method checks if the given msisdn is barred or not
	 */
	boolean isMsisdnBarred(MsisdnTO msisdnTO) throws RemoteException, FacadeException;

	/**
	 * This method requests a new verification code
	 */
	String requestNewVerifyCode(MsisdnTO msisdnTO, ProcessFlow processFlow) throws RemoteException, FacadeException,
	        VerificationCodeTriesExceededException;

	/**
	 * This method creates a new verification code
	 */
	String createNewVerifyCode(MsisdnTO msisdnTO, ProcessFlow processFlow) throws RemoteException, FacadeException,
	        VerificationCodeTriesExceededException;

	/**
	 * This method verifies the msisdn code
	 */
	boolean verifyMsisdnCode(MsisdnTO msisdnTO, String verifyCode, ProcessFlow procesFlow) throws RemoteException,
	        FacadeException, MSISDNIsBarredException, VerificationCodeTriesExceededException,
	        VerificationCodeExpiredException;

}
