package com.o2.reclaim.facade;

import com.o2.identity.vo.IdentityVO;
import com.o2.orange.to.MsisdnTO;
import com.o2.reclaim.exception.CredentialReminderException;
import com.o2.registration.model.UserVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * Remote facade for account recovery: it looks up users, checks their proofs of identity and
 * updates credentials. Any method may also throw RemoteException.
 */
public interface CredentialReminder extends EJBObject 
{    
   /*****************************************************************************************************
    * Name of Method: getUserByMSISDNAndUsername
    * Purpose		: This interface has abstract methods for retriving the User details by passing MSISDN
    * 				  and username as parameters.
    * @param msisdn: MSISDN of the User 
    * @param username: Username of User
    **************************************************************************************************** */  
	public CustomerVO getUserByMSISDNAndUsername(String msisdn, String username, boolean isMsisdnWithPrefix) 
			throws CredentialReminderException,RemoteException; // return User object
    
   /*****************************************************************************************************
    * Name of Method: getUserByUsernameAndDomain(String username,String domainname,boolean byO2User)
    * Purpose		: This interface has abstract methods for retriving the User details by passing 
    * 				  username and domainName as a parameters.
    * @param username Username of the user 
    * @param domainname Domain name of the user 
    **************************************************************************************************** */  
   public CustomerVO getUserByUsernameAndDomain(String username, String domainname, boolean byO2User)
   		throws CredentialReminderException, RemoteException;

   public IdentityVO getIdentityByUsername(String username)
   		throws CredentialReminderException, RemoteException;
   
/**
 * Returns every user that matches both the MSISDN and the password; the list may hold more than
 * one entry.
 */
public List getUsersForMSISDNAndPassword(String msisdn, String password)
		throws CredentialReminderException, RemoteException;

/**
 * Matches the MSISDN together with the full and family names; more than one user may match.
 */
public List getUsersForMSISDNAndFullName(String msisdn, String fullName, String familyName)
		throws CredentialReminderException, RemoteException;

/**
 * Only failures of the remote call are declared here, never CredentialReminderException.
 */
public boolean isSecQuestionStrong(CustomerVO user)
/**
 * Checks that Users security question is strong (a strong question is one
 * that appears in a list of strong questions).
 * 
 * @param user The user whose question should be checked.
 * 
 * @return boolean true if the question is strong.
 * false if is is not strong, or the user has no question to use.
 */
throws RemoteException;

public boolean isSecQuestionStrong(String username)
/**
 * Checks that Users security question is strong (a strong question is one
 * that appears in a list of strong questions).
 * 
 * @param username The username for which the question should be checked.
 * 
 * @return boolean true if the question is strong.
 * false if is is not strong, or the user has no question to use.
 */
throws RemoteException;


public boolean isSecQuestionValid(CustomerVO user)
/**
 * Checks that Users security question is valid (appears in a list of strong questions).
 * 
 * @param user The user whose question should be checked.
 * 
 * @return boolean true if the question is valid.
 * false if is is not valid.
 */
throws RemoteException;

public boolean isSecQuestionValid(String username)
/**
 * Checks that Users security question is valid (appears in a list of strong questions).
 * 
 * @param username The user whose question should be checked.
 * 
 * @return boolean true if the question is valid.
 * false if is is not valid.
 */
throws RemoteException;


/**
 * The answer is reported as an int result code rather than a boolean.
 */
public int checkSecQuestion(UserVO user, String answer)
/**
  * Checks the correctness of the security answer provided by the user.
  * 
  * @param user The user for which the question should be checked.
  * @param answer String user's answer
  * @return int checkSecurityQuestionsResult
 */
throws CredentialReminderException,RemoteException;

/**
 * Tells whether the account number may be offered as a proof for this user.
 */
public boolean isAccNoAllowed(UserVO user)
throws CredentialReminderException,RemoteException;

public boolean isGenevaAccHolder(UserVO user)
throws CredentialReminderException,RemoteException;

/**
 * Like checkCardNo, this returns a result code, not a boolean.
 */
public int checkAccNo(UserVO user, String accNo)
throws CredentialReminderException,RemoteException;

public int checkCardNo(UserVO user, String cardNo)
    throws CredentialReminderException, RemoteException;
/**
 * Updates the given users details with the new MSISDN
 * @param user 
 */
public boolean updateMsisdnValid(CustomerVO user)
		throws CredentialReminderException, RemoteException;

/**
 * Updates the Users details with the new MSISDN
 * 
 * @param msisdn New MSISDN
 * @param user CustomerVO object
 */
public boolean updateMsisdnValid(String msisdn, CustomerVO user)
		throws CredentialReminderException, RemoteException;

public boolean updatePassword(CustomerVO user)
		throws CredentialReminderException, RemoteException;


public boolean updatePassword(String username, String password)
		throws CredentialReminderException, RemoteException;


public boolean updateUser(CustomerVO user)
		throws CredentialReminderException, RemoteException;

/**
 * Updates the Users details with the new security question and answer
 * @param user CustomerVO object
 */
public boolean updateSecurityDetails(String password, CustomerVO user)
		throws CredentialReminderException, RemoteException;

/**
 * Updates the given users account number properties
 * with the new status.
 * 
 * @param user CustomerVO for which the account number properties is to be updated
 */
public boolean updateAccountNumberUsage(CustomerVO user)
		throws CredentialReminderException, RemoteException;

/**
 * Same as the CustomerVO form, keyed by username.
 */
public boolean updateAccountNumberUsage(String username)
		throws CredentialReminderException, RemoteException;

/**
 * Checks whether the given user account has been locked.
 *
 * @param username Client username
 * @param userVO Client user details
 * @return boolean
 */
public boolean isUserLocked(String username, UserVO userVO)
		throws CredentialReminderException, RemoteException;

/**
 * Counts the users bound to one MSISDN.
 */
public int getMsisdnCount(MsisdnTO msisdn)
		throws CredentialReminderException, RemoteException;

/**
 * Gives every username linked to the MSISDN.
 */
public Collection getUsernamesForMsisdn(String msisdn)
		throws CredentialReminderException, RemoteException;

}
