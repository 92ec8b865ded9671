/*
 * Serves a credential-reminder flow. It finds customers by mobile number together with a username,
 * domain, password or real name, checks security answers and account details, and writes updates
 * back. Most methods build a new CredentialReminderManger or CredentialReminderHelper on each
 * call, delegate to it, and wrap DAOException or CustomerSearchException in
 * CredentialReminderException. ejbCreate loads props, and the two list searches read their result
 * limit from it. Both list searches run the same pipeline: query CustomerDAO with the
 * international MSISDN, re-fetch each match, sort by the preferred-customer comparator,
 * de-duplicate usernames and truncate the list.
 */
package com.o2.reclaim.facade;

import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.DAOException;
import com.o2.orange.to.MsisdnTO;
import com.o2.reclaim.exception.CredentialReminderException;
import com.o2.reclaim.manager.CredentialReminderManger;
import com.o2.reclaim.securityanswer.CardSecurityAnswer;
import com.o2.reclaim.securityanswer.SecurityAnswer;
import com.o2.reclaim.util.CredentialReminderHelper;
import com.o2.registration.model.UserVO;
import com.o2.registration.phase2.dao.CustomerDAO;
import com.o2.registration.phase2.ejb.comparators.CustomerVOPreferredCustomerComparator;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CustomerSearchException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.MsisdnConverter;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class CredentialReminderBean implements SessionBean {
	
	private static final long serialVersionUID = 200804171024L;
	/**
	 * Key read on every list search in getUniqueUsernamesFromCustomerVOListAndMsisdn. Its value
	 * must be present and parse as an int, or Integer.parseInt throws NumberFormatException at
	 * search time rather than at creation.
	 */
	private static final String MAX_NUMBER_OF_USERS_TO_RETURN = "credentialreminder.numberOfUsersRetieved";
	
	/**
	 * Assigned only in ejbCreate, so it is null until the container has created the bean.
	 */
	private Properties props;

	/*
	 *  (non-Javadoc)
	 * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
	 */
	public void setSessionContext(SessionContext arg0) {
	
	}
	
	/*
	 *  (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbRemove()
	 */
	public void ejbRemove() {
	
	}
		
	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbActivate()
	 */
	public void ejbActivate() {

	}
	
	/*
	 *(non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbPassivate()
	 */
	public void ejbPassivate() {

	}

	/**
	 * Creates New Bean
	 * @throws CreateException
	 */
	public void ejbCreate() throws CreateException {
		
		// Built before the try so both catch branches can log through the same LogInfo.
		LogInfo logInfo = new LogInfo("CredentialReminderBean", null);

		try {
			// Either failure to load the properties is logged and turned into a CreateException,
			// so the container fails to create the bean instead of handing out one without props.
			props = PropertyLoader.getProperties("/SelfCare.properties");
		}
		catch (IOException e) {
			logInfo.setSystemErrorInfo(getClass().getName(), e);
			LogHelper.logSystemError(logInfo);
			// Only the message is passed on; the CreateException does not carry the original
			// exception as its cause.
			throw new CreateException(e.getMessage());
		} catch (NamePropertiesNotFoundException e) {
			logInfo.setSystemErrorInfo(getClass().getName(), e);
			LogHelper.logSystemError(logInfo);
			throw new CreateException(e.getMessage());
		}
	
	}
	
	
	/**
	 * isUserLocked
	 * @param  username
	 * @param  user
	 * @return boolean
	 */
	public boolean isUserLocked(String username, UserVO user) throws CredentialReminderException {
	 
	    LogHelper.logDebugMessage("CredentialReminderBean::isUserLocked");
		boolean isUserLocked = false;
	    // The manager is constructed inside the try because its constructor can also throw
	    // DAOException. Here the failure is wrapped without a system-error log.
	    try {
	    	CredentialReminderManger credentialReminderManger = new CredentialReminderManger();
	    	isUserLocked = credentialReminderManger.isUserLocked(username, user);		
	    } catch (DAOException dao) {
	    	throw new CredentialReminderException(dao.getMessage(), dao);
	    }
	
	    return isUserLocked;
	    
	}
	
	
	/**
	 * getUserByMSISDNAndUsername
	 * @param  msisdn
	 * @param  username
	 * @return
	 */
	public CustomerVO getUserByMSISDNAndUsername(String msisdn, String username, boolean linking) throws CredentialReminderException {

		CustomerVO user = null;
		// The international form is used only in the debug message; the lookup below receives the
		// msisdn exactly as passed in.
		String intl = MsisdnConverter.msisdnToInternational(msisdn);
		LogHelper.logDebugMessage("CredentialReminderBean: getUserByMSISDNAndUsername Searching with username " + username +  " mobile number " +intl );
		try {
			CredentialReminderManger credentialReminderManger = new CredentialReminderManger();
			user = credentialReminderManger.getUserByMSISDNAndUsername(msisdn, username, linking);

		} catch (DAOException dao) {

			// This path logs a system error before rethrowing, unlike isUserLocked and
			// getIdentityByUsername, which only wrap the exception.
			LogInfo logInfo = new LogInfo("CredentialReminder", "");
			logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),dao );
			LogHelper.logSystemError(logInfo);
			throw new CredentialReminderException(dao.getMessage(), dao);
		
		}
		
		return user;
	}
	
	
	/**
	 * getUserByUsernameAndDomain
	 * @param  username
	 * @param  domain
	 * @return
	 */
	public CustomerVO getUserByUsernameAndDomain(String username, String domain, boolean linking) throws CredentialReminderException {
		
		CustomerVO user = null;
		LogHelper.logDebugMessage("CredentialReminderBean: getUserByUsername Searching with username " + username + " domain " +domain);
		try {

			CredentialReminderManger credentialReminderManger = new CredentialReminderManger();
	        user =  credentialReminderManger.getUserByUsernameAndDomain(username, domain, linking);
	        
		} catch (DAOException dao) {

			LogInfo logInfo = new LogInfo("CredentialReminder", "");
			logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(), dao);
			LogHelper.logSystemError(logInfo);
	        throw new CredentialReminderException(dao.getMessage(), dao);
	        
	    }
		return user;
	}
	
	
	/**
	 * getIdentityByUsername - use IdentityVO instead of CustomerVO
	 * @param  username
	 * @return IdentityVO
	 * @throws CredentialReminderException
	 */
	public IdentityVO getIdentityByUsername(String username) throws CredentialReminderException {
		
		IdentityVO identityVO = null;
		LogHelper.logDebugMessage("CredentialReminderBean: getIdentityByUsername Searching with username " + username);
		try {

			CredentialReminderManger credentialReminderManger = new CredentialReminderManger();
			identityVO =  credentialReminderManger.getIdentityByUsername(username);
	        
		} catch (DAOException dao) {
	        // Wrapped without logging, so the caller must log it if a record is needed.
	        throw new CredentialReminderException(dao.getMessage(), dao);
	    }
		return identityVO;
	}
	
	
	
	/*
	 * @see com.o2.reclaim.facade.CredentialReminderLocal#getUsersForMSISDNAndPassword(java.lang.String, java.lang.String)
	 */
	public List getUsersForMSISDNAndPassword(String msisdn, String password) throws CredentialReminderException {
		
		// The password is replaced by a placeholder in the log line; only the MSISDN is written
		// out.
		LogHelper.logDebugMessage(this.getClass().getName() + "."
				+ "getUsersForMSISDNAndPassword: "
				+ "Getting unique usernames, sorted by preferred customer rules - Search criteria: " 
				+ "MSISDN=" + msisdn
				+ ", Password=(Sensitive Value)");
		
		List usernameList = null;
		String intl = MsisdnConverter.msisdnToInternational(msisdn);
		
		try {
			
			// The DAO is searched with the international form. Each result is a CustomerVO whose
			// getId is read as a username in the helper below.
			usernameList = CustomerDAO.getUsernameListByPwd(intl, password);
			
		} catch (CustomerSearchException ex) {
			
			LogInfo logInfo = new LogInfo("CredentialReminder", "");
			logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new CredentialReminderException(ex.getMessage(), ex);
		}

		// The original msisdn, not intl, is passed on, so the per-username re-fetch uses the
		// caller's format.
		List uniqueUsernameList = getUniqueUsernamesFromCustomerVOListAndMsisdn(usernameList, msisdn);
				
		return uniqueUsernameList;
		
	}
	
	
	/*
	 * @see com.o2.reclaim.facade.CredentialReminderLocal#getUsersForMSISDNAndFullName(java.lang.String, java.lang.String, java.lang.String)
	 */
	public List getUsersForMSISDNAndFullName(String msisdn, String forename, String lastname) throws CredentialReminderException {
		
		LogHelper.logDebugMessage(this.getClass().getName() + "."
				+ "getUsersForMSISDNAndFullName: "
				+ "Getting unique usernames, sorted by preferred customer rules - Search criteria: " 
				+ "MSISDN=" + msisdn
				+ ", Forename=" + forename
				+ ", Lastname=" + lastname);
		
		List usernameList = null;
		String intl = MsisdnConverter.msisdnToInternational(msisdn);
		
		try {
			
			usernameList = CustomerDAO.getUsernameListByRealName(intl, forename, lastname);
			
		} catch(CustomerSearchException ex) {
			
			LogInfo logInfo = new LogInfo("CredentialReminder:getUsersForMSISDNAndFullName", "");
			logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new CredentialReminderException(ex.getMessage(), ex);
		}
		
		// Shares the re-fetch, sort, de-duplication and truncation steps with the password search,
		// so both are capped by the same property.
		List uniqueUsernameList = getUniqueUsernamesFromCustomerVOListAndMsisdn(usernameList, msisdn);
		
		return uniqueUsernameList;
		
	}
	
	
	/**
	 * getUniqueUsernamesFromCustomerVOListAndMsisdn
	 * @param usernameList
	 * @param msisdn
	 * @return
	 * @throws CredentialReminderException
	 */
	private List getUniqueUsernamesFromCustomerVOListAndMsisdn(List usernameList, String msisdn) throws CredentialReminderException {
		
		// Declared outside the try because the constructor can throw DAOException and the loop
		// below needs the instance afterwards.
		CredentialReminderManger credentialReminderManger = null;
		CredentialReminderHelper credentialReminderHelper = new CredentialReminderHelper();
		CustomerVO currentCustomer = null;
		String currentUsername = null;
		List customerList = new ArrayList();
		
		LogHelper.logDebugMessage(this.getClass().getName() + "."
				+ "getUniqueUsernamesFromCustomerVOListAndMsisdn: "
				+ "Retrieving unique usernames from matched list.");
		
		try {
			
			credentialReminderManger = new CredentialReminderManger();
			
		} catch (DAOException ex) {
			
			LogInfo logInfo = new LogInfo("CredentialReminder", "");
			logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new CredentialReminderException(ex.getMessage(), ex);
		}
		
		// Expects a non-null list whose elements are CustomerVO; only the id of each is used.
		Iterator usernameIterator = usernameList.iterator();
		
		while(usernameIterator.hasNext()) {
			
			currentUsername = ((CustomerVO) usernameIterator.next()).getId();
			// Each username is looked up again with the MSISDN, and only non-null results are
			// kept, so matches the manager cannot resolve drop out before sorting.
			currentCustomer = credentialReminderManger.getCustomerVObyMSISDNAndUsername(msisdn, currentUsername);
			
			if(currentCustomer != null) {
				
				customerList.add(currentCustomer);
			}
		}
		
		// Sorting comes before de-duplication, so the helper receives the customers in
		// preferred-customer order.
		Collections.sort(customerList, new CustomerVOPreferredCustomerComparator());
		
		List uniqueUsernameList = credentialReminderHelper.getUniqueUsernames(customerList);

		// Read on every call, so a change to the property takes effect only if the props object
		// itself holds the new value; it is loaded once per bean in ejbCreate.
		int maxUsers = Integer.parseInt(props.getProperty(MAX_NUMBER_OF_USERS_TO_RETURN));
		LogHelper.logDebugMessage("MAX USERS: " + maxUsers);
		
		// A null list is returned as null, and a list whose size equals the limit is left whole.
		// For example, with a limit of 5 and 8 unique usernames, subList(0, 5) keeps the first
		// five in sorted order.
		if(uniqueUsernameList != null && uniqueUsernameList.size() > maxUsers) {
			
			LogHelper.logDebugMessage("Found more than " + maxUsers + " matches, truncating list");
			
			// subList returns a view backed by the helper's list rather than a separate list.
			uniqueUsernameList = uniqueUsernameList.subList(0, maxUsers);

		}
		
		return uniqueUsernameList;
	}
	
	
	/**
	 * isSecQuestionStrong
	 * @param cust
	 * @return boolean
	 */
	public boolean isSecQuestionStrong(CustomerVO cust){
		// If the helper throws, the error is logged and the question is reported as not strong.
		boolean strength = false;
		try {
			CredentialReminderHelper credentialReminderHelper = new CredentialReminderHelper();
			strength = credentialReminderHelper.isSecQuestionStrong(cust);
		} catch (CredentialReminderException cr) {
			LogInfo logInfo = new LogInfo("CredentialReminderFacade", "");
			logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),cr);
			LogHelper.logSystemError(logInfo);
		}	
		return strength;
	}
	
	
	/**
	 * isSecQuestionStrong
	 * @param question
	 * @return boolean
	 */
	public boolean isSecQuestionStrong(String question){
		// Starts at true, so a helper failure reports the text question as strong; the CustomerVO
		// overload reports false in the same case.
		boolean strength = true;
		try {
			CredentialReminderHelper credentialReminderHelper = new CredentialReminderHelper();
			strength = credentialReminderHelper.isSecQuestionStrong(question);
		} catch (CredentialReminderException cr) {
			LogInfo logInfo = new LogInfo("CredentialReminderFacade", "");
			logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),cr);
			LogHelper.logSystemError(logInfo);
		}	
		return strength;
	}
	
	
	/**
	 * isSecQuestionValid
	 * @param cust
	 * @return boolean
	 */
	public boolean isSecQuestionValid(CustomerVO cust){
		// A helper failure is logged and reported as invalid.
		boolean valid = false;
		try {
			CredentialReminderHelper credentialReminderHelper = new CredentialReminderHelper();
			valid = credentialReminderHelper.isSecQuestionValid(cust);
		} catch (CredentialReminderException cr) {
			LogInfo logInfo = new LogInfo("CredentialReminderFacade", "");
			logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),cr);
			LogHelper.logSystemError(logInfo);
		}
		return valid;
	}
	
	
	/**
	 * isSecQuestionValid
	 * @param question
	 * @return boolean
	 */
	public boolean isSecQuestionValid(String question){
		// Same fallback as the CustomerVO overload: a logged failure gives false.
		boolean valid = false;
		try {
			CredentialReminderHelper credentialReminderHelper = new CredentialReminderHelper();
			valid = credentialReminderHelper.isSecQuestionValid(question);
		} catch (CredentialReminderException cr) {
			LogInfo logInfo = new LogInfo("CredentialReminderFacade", "");
			logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),cr);
			LogHelper.logSystemError(logInfo);
		}
		return valid;
	}
	
	
	
	/**
	 * checkSecQuestion
	 * @param   user 
	 * @param   answer
	 * @return  int
	 */
	public int checkSecQuestion(UserVO user, String answer) throws CredentialReminderException{
		
		// The -1 is always replaced by the helper's return value. Helper exceptions are not caught
		// here and reach the caller.
		int ret = -1;
	    LogHelper.logDebugMessage("CredentialReminderBean::checkSecQuestion");
	    CredentialReminderHelper credentialReminderHelper = new CredentialReminderHelper();
	    ret = credentialReminderHelper.checkSecQuestion(user, answer); 
	    return ret;
	}
	
	
	/**
	 * isAccNoAllowed
	 * @param   user 
	 * @return  boolean
	 */
	public boolean isAccNoAllowed(UserVO user) throws CredentialReminderException{
		
	    LogHelper.logDebugMessage("CredentialReminderBean::isAccNoAllowed");
	    boolean isAccNoAllowed = false;
	    CredentialReminderHelper credentialReminderHelper = new CredentialReminderHelper();
	    // Helper exceptions reach the caller unlogged.
	    isAccNoAllowed  = credentialReminderHelper.isAccNoAllowed(user); 
	    return isAccNoAllowed;
		   	    
	}

	/**
	 * isGenevaAccHolder
	 * @param   user 
	 * @return  boolean
	 */
	public boolean isGenevaAccHolder(UserVO user) throws CredentialReminderException{
		
	    LogHelper.logDebugMessage("CredentialReminderBean::isGenevaAccHolder");
	    boolean isGeneAccHolder = false;
	    CredentialReminderHelper credentialReminderHelper = new CredentialReminderHelper();
	    // Delegates to the helper with no extra logic; helper exceptions propagate.
	    isGeneAccHolder  = credentialReminderHelper.isGenevaAccHolder(user); 
	    return isGeneAccHolder;
		   	    
	}

	
	/**
	 * checkAccNo
	 * @param   user 
	 * @param   accno
	 * @return  int
	 */
	public int checkAccNo(UserVO user, String accno) throws CredentialReminderException{
		
		// There is no null guard here, unlike checkCardNo; user and accno go to the helper as
		// given.
		int ret = -1;
	    CredentialReminderHelper credentialReminderHelper = new CredentialReminderHelper();
	    ret = credentialReminderHelper.checkAccNo(user, accno); 
	    return ret;
	}

	
	/**
	 * checkCardNo
	 * @param   user 
	 * @param   card
	 * @return  int, -1 if user or card is missing
	 */
	public int checkCardNo(UserVO user, String card) throws CredentialReminderException{
		
		int ret = -1;
		// A missing user or card returns -1 without building a helper.
		if(user == null || card == null)
			return ret;
		
	    CredentialReminderHelper credentialReminderHelper = new CredentialReminderHelper();
	    // The card value is wrapped in a CardSecurityAnswer and checked through the generic
	    // checkSecurityAnswer path rather than a card-specific helper method.
	    SecurityAnswer cardAnswer = new CardSecurityAnswer(user, card);
	    ret = credentialReminderHelper.checkSecurityAnswer(cardAnswer);
	    return ret;
	}

	
	/**
	 * The update methods from here on share one shape: a new manager, a single delegated call, and
	 * DAOException wrapped without a system-error log. The boolean is whatever the manager
	 * returns.
	 */
	public boolean updateMsisdnValid(CustomerVO customer) throws CredentialReminderException{
		boolean updated = false;
		LogHelper.logDebugMessage("CredentialReminderBean: updateMsisdnValid(CustomerVO customer)");
		try {		
			CredentialReminderManger credentialReminderManger = new CredentialReminderManger();
			updated = credentialReminderManger.updateMsisdnValid(customer);
		} catch (DAOException dao) {
			throw new CredentialReminderException(dao.getMessage(), dao);
		}		
		return updated;
	}
	
	
	/**
	 * This overload passes the username separately from the CustomerVO to the manager.
	 */
	public boolean updateMsisdnValid(String username, CustomerVO customer) throws CredentialReminderException{
		boolean updated = false;
		LogHelper.logDebugMessage("CredentialReminderBean: updateMsisdnValid(String username, CustomerVO customer)");
		try {
			CredentialReminderManger credentialReminderManger = new CredentialReminderManger();
			updated = credentialReminderManger.updateMsisdnValid(username, customer);
		} catch (DAOException dao) {
			throw new CredentialReminderException(dao.getMessage(), dao);
		}
		return updated;
	}
	
	
	/**
	 * Returns the manager's result; the CustomerVO is passed through unchanged.
	 */
	public boolean updatePassword(CustomerVO customer) throws CredentialReminderException{
		boolean updated = false;
		LogHelper.logDebugMessage("CredentialReminderBean: updatePassword");
		try {		
			CredentialReminderManger credentialReminderManger = new CredentialReminderManger();
			updated = credentialReminderManger.updatePassword(customer);
		} catch (DAOException dao) {
			throw new CredentialReminderException(dao.getMessage(), dao);
		}		
		return updated;
	}
	
	
	/**
	 * Passes the username and password straight to the manager; this method does not log the
	 * password.
	 */
	public boolean updatePassword(String username, String password) throws CredentialReminderException{
		boolean updated = false;
		LogHelper.logDebugMessage("CredentialReminderBean: updatePassword(String username, String password)");
		try {		
			CredentialReminderManger credentialReminderManger = new CredentialReminderManger();
			updated = credentialReminderManger.updatePassword(username, password);
		} catch (DAOException dao) {
			throw new CredentialReminderException(dao.getMessage(), dao);
		}		
		return updated;
	}
	
	
	/**
	 * Whole-user update; as with the other updates, failures surface only as
	 * CredentialReminderException.
	 */
	public boolean updateUser(CustomerVO user) throws CredentialReminderException{
		boolean updated = false;
		LogHelper.logDebugMessage("CredentialReminderBean: updateUser(CustomerVO user)");
		try {		
			CredentialReminderManger credentialReminderManger = new CredentialReminderManger();
			updated = credentialReminderManger.updateUser(user);
		} catch (DAOException dao) {
			throw new CredentialReminderException(dao.getMessage(), dao);
		}		
		return updated;
	}
	
	
	/**
	 * The username and the CustomerVO carrying the new security details go to the manager
	 * together.
	 */
	public boolean updateSecurityDetails(String username, CustomerVO user) throws CredentialReminderException{
		boolean updated = false;
		LogHelper.logDebugMessage("CredentialReminderBean: updateSecurityDetails(String username, CustomerVO user)");
		try {		
			CredentialReminderManger credentialReminderManger = new CredentialReminderManger();
			updated = credentialReminderManger.updateSecurityDetails(username, user);
		} catch (DAOException dao) {
			throw new CredentialReminderException(dao.getMessage(), dao);
		}		
		return updated;
	}
	
	/**
	 * This overload identifies the user by a CustomerVO, and the next one by username alone.
	 */
	public boolean updateAccountNumberUsage(CustomerVO user) throws CredentialReminderException{
		boolean updated = false;
		LogHelper.logDebugMessage("CredentialReminderBean: updateAccountNumberUsage(CustomerVO user)");
		try {		
			CredentialReminderManger credentialReminderManger = new CredentialReminderManger();
			updated = credentialReminderManger.updateAccountNumberUsage(user);
		} catch (DAOException dao) {
			throw new CredentialReminderException(dao.getMessage(), dao);
		}		
		return updated;
	}
	
	/**
	 * Identifies the user by username only; otherwise the same as the CustomerVO overload.
	 */
	public boolean updateAccountNumberUsage(String username) throws CredentialReminderException{
		boolean updated = false;
		LogHelper.logDebugMessage("CredentialReminderBean: updateAccountNumberUsage(String username)");
		try {		
			CredentialReminderManger credentialReminderManger = new CredentialReminderManger();
			updated = credentialReminderManger.updateAccountNumberUsage(username);
		} catch (DAOException dao) {
			throw new CredentialReminderException(dao.getMessage(), dao);
		}		
		return updated;
	}
	

	
	/**
	 * Goes straight to CustomerDAO with the transfer object's international form, with no manager
	 * or debug log. msisdn must be non-null.
	 */
	public int getMsisdnCount (MsisdnTO msisdn)throws CredentialReminderException{
		
		Collection col = null;
		try{
		
		col = CustomerDAO.getUsernamesForMsisdin(msisdn.getIntl());
		
		}catch (CustomerSearchException ex) {
			
			throw new CredentialReminderException(ex.getMessage(), ex);
		}
		// A null collection from the DAO counts as zero users.
		if(null != col){
			return col.size();
		}
		return 0;
	}
	
	
	
	public Collection getUsernamesForMsisdn(String msisdn) throws CredentialReminderException {
		
		Collection names = null;
		LogHelper.logDebugMessage("CredentialReminderBean: getUserByMSISDNAndUsername Searching with mobile number " + msisdn);
		try {
			CredentialReminderManger credentialReminderManger = new CredentialReminderManger();
			// The raw msisdn string is passed unchanged; getMsisdnCount converts through MsisdnTO
			// first.
			names = credentialReminderManger.getUsernamesForMsisdn(msisdn);
			
		} catch (DAOException dao) {

			// Logged as a system error before rethrowing, like the other lookup methods that
			// return customers.
			LogInfo logInfo = new LogInfo("CredentialReminder", "");
			logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),dao );
			LogHelper.logSystemError(logInfo);
			throw new CredentialReminderException(dao.getMessage(), dao);
		
		}
		
		return names;
	}
	
		
}
