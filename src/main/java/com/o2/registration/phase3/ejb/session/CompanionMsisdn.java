/*
 * Remote client view of an EJB session bean that creates, updates and searches MSISDN records;
 * calls go through a container stub, so each can fail with RemoteException or
 * CompanionMsisdnException.
 */
package com.o2.registration.phase3.ejb.session;

import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;
import com.o2.registration.phase3.exception.CompanionMsisdnException;
import com.o2.registration.util.LogInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.ejb.EJBObject;

public interface CompanionMsisdn extends EJBObject
{
    public int createOrUpdateMsisdn(LogInfo pLogInfo, MsisdnVO pMsisdnVO)
    throws CompanionMsisdnException, RemoteException;

    public String searchByMsisdn(String msisdn)
    throws CompanionMsisdnException, RemoteException;

    /**
     * Both overloads return an untyped ArrayList, so callers must cast its elements.
     */
    public ArrayList searchForMsisdn(String pType, String pCliType)
    throws CompanionMsisdnException, RemoteException;

    public ArrayList searchForMsisdn(String pText)
	throws CompanionMsisdnException, RemoteException;
	
}
