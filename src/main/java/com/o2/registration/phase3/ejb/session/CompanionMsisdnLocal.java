package com.o2.registration.phase3.ejb.session;

import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;
import com.o2.registration.phase3.exception.CompanionMsisdnException;
import com.o2.registration.util.LogInfo;

import java.util.ArrayList;

import javax.ejb.EJBLocalObject;

/** CompanionMsisdnLocal is the local session bean interface for the CompanionMsisdn functionality.
 * */

public interface CompanionMsisdnLocal extends EJBLocalObject {

        /**
	 * Performs the createOrUpdate UC. Based on the LogInfo containing information about the operation that will be performed
	 * and on the MSISDN containing information about the MSISDN a new MSISDN gets created or an exisitng gets updated
	 * @param  LogInfo logInfo - contains information about the operation that will be performed
         * @param  MsisdnVO msisdnvo - contains information about the MSISDN
         * @return int returnCode
         * @see    LogInfo
         * @see    MsisdnVO
	 * @throws  CompanionMsisdnException - Thrown if an error occurs in the process
	 */	
	public int createOrUpdateMsisdn(LogInfo logInfo, MsisdnVO msisdnvo) throws CompanionMsisdnException;
        
	/**
	 * Performs the searchByMSISDN UC. Based on a MSISDN the search returns the status of this MSISDN as a string.
	 * @param  String MSISDN - contains the MSISDN to search for
	 * @return String status - contains the status of the MSISDN
         * @see    MsisdnVO
	 * @throws  CompanionMsisdnException - Thrown if an error occurs in the process of searching for the MSISDN

	 */
	public String searchByMsisdn(String msisdn) throws CompanionMsisdnException;
        
        /**
	 * Performs the searchForMSISDN UC based on a MSISDN and a serviceStatus.
	 * @param  String MSISDN - contains the MSISDN to search for
         * @param  String serviceStatus - contains the serviceStatus the given MSISDN is required to have
	 * @return ArrayList - the search result
         * @see    MsisdnVO
	 * @throws  CompanionMsisdnException - Thrown if an error occurs in the process of searching for the MSISDN

	 */	
	public ArrayList searchForMsisdn(String msisdn, String serviceStatus) throws CompanionMsisdnException ;
        
        /**
	 * Performs the searchForMSISDN UC based on a MSISDN.
	 * @param  String MSISDN - contains the MSISDN to search for
	 * @return ArrayList - the search result
         * @see    MsisdnVO
	 * @throws  CompanionMsisdnException - Thrown if an error occurs in the process of searching for the MSISDN

	 */	
	public ArrayList searchForMsisdn(String msisdn) throws CompanionMsisdnException;

	/**
	 * Declares no exception, unlike the other operations, so callers have no checked error to
	 * handle; the returned object may be null if none was set.
	 */
	public MsisdnVO getMsisdnVO();

}
