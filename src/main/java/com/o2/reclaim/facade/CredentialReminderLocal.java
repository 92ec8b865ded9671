package com.o2.reclaim.facade;

import com.o2.identity.vo.IdentityVO;
import com.o2.orange.to.MsisdnTO;
import com.o2.reclaim.exception.CredentialReminderException;
import com.o2.registration.model.UserVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

import java.util.Collection;
import java.util.List;

import javax.ejb.EJBLocalObject;

/** 
 * Defines the local methods of the CredentialReminder session bean.
 */

public interface CredentialReminderLocal extends EJBLocalObject {

	
	
	/**
	 * getUserByMSISDNAndUsername
	 * @param  msisdn
	 * @param  username
	 * @return CustomerVO
	 */
	public CustomerVO getUserByMSISDNAndUsername(String msisdn, String username, boolean linking) throws CredentialReminderException;
	
	
	/**
	 * getUserByUsernameAndDomain
	 * @param  username
	 * @param  domain
	 * @return CustomerVO
	 */
	public CustomerVO getUserByUsernameAndDomain(String username, String domain, boolean linking) throws CredentialReminderException;
	
	
	/**
	 * getIdentityByUsername - use IdentityVO instead of CustomerVO
	 * @param  username
	 * @return IdentityVO
	 * @throws CredentialReminderException
	 */
	public IdentityVO getIdentityByUsername(String username) throws CredentialReminderException;
	
	
	/**
	 * Gets a list of unique usernames - Sorted by preferred customer rules
	 * @param msisdn
	 * @param password
	 * @return java.util.List
	 * @throws CredentialReminderException
	 */
	public List getUsersForMSISDNAndPassword(String msisdn, String password) throws CredentialReminderException;
	
	
	/**
	 * Gets a list of unique usernames - Sorted by preferred customer rules
	 * @param msisdn
	 * @param foreName
	 * @param lastName
	 * @return java.util.List
	 * @throws CredentialReminderException
	 */
	public List getUsersForMSISDNAndFullName(String msisdn, String foreName, String lastName) throws CredentialReminderException;

	
	/**
	 * isSecQuestionStrong
	 * @param cust
	 * @return boolean
	 */
	public boolean isSecQuestionStrong(CustomerVO cust);
	
	
	/**
	 * isSecQuestionStrong
	 * @param question
	 * @return boolean
	 */
	public boolean isSecQuestionStrong(String question);

	/**
	 * isSecQuestionValid
	 * @param cust
	 * @return boolean
	 */
	public boolean isSecQuestionValid(CustomerVO cust);
	
	
	/**
	 * isSecQuestionValid
	 * @param question
	 * @return boolean
	 */
	public boolean isSecQuestionValid(String question);
	

	/**
	 * checkSecQuestion
	 * @param   user 
	 * @param   answer
	 * @return  int
	 */
	public int checkSecQuestion(UserVO user, String answer) throws CredentialReminderException;

	
	
	/**
	 * isAccNoAllowed
	 * @param   user 
	 * @return  boolean
	 */
	public boolean isAccNoAllowed(UserVO user) throws CredentialReminderException;

	
	
	/**
	 * isGenevaAccHolder
	 * @param   user 
	 * @return  boolean
	 */
	public boolean isGenevaAccHolder(UserVO user) throws CredentialReminderException;
	
	
	/**
	 * checkAccNo
	 * @param   user 
	 * @param   accno
	 * @return  int
	 */
	public int checkAccNo(UserVO user, String accno) throws CredentialReminderException;
	

	/**
	 * checkCardNo
	 * @param   user 
	 * @param   card
	 * @return  int
	 */
	public int checkCardNo(UserVO user, String card) throws CredentialReminderException;

	
	
	/**
	 * The update methods all return the manager's boolean result and wrap DAO failures in
	 * CredentialReminderException.
	 */
	public boolean updateMsisdnValid(CustomerVO customer) throws CredentialReminderException;
		
	
	public boolean updateMsisdnValid(String username, CustomerVO customer) throws CredentialReminderException;

	
	public boolean updatePassword(CustomerVO customer) throws CredentialReminderException;
	
	
	public boolean updatePassword(String username, String password) throws CredentialReminderException;

	
	public boolean updateUser(CustomerVO user) throws CredentialReminderException;
	
	
	public boolean updateSecurityDetails(String username, CustomerVO user) throws CredentialReminderException;

	
	public boolean updateAccountNumberUsage(CustomerVO user) throws CredentialReminderException;

	
	public boolean updateAccountNumberUsage(String username) throws CredentialReminderException;

	
	/**
	 * isUserLocked
	 * @param  username
	 * @param  user
	 * @return boolean
	 */
	public boolean isUserLocked(String username, UserVO user) throws CredentialReminderException;
	
	/**
	 * Counts usernames held against the international form of the number; a null result from the
	 * DAO counts as zero.
	 */
	public int getMsisdnCount (MsisdnTO msisdn)throws CredentialReminderException;
	
	public Collection getUsernamesForMsisdn(String msisdn) throws CredentialReminderException; 
}
