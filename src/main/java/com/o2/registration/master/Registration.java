package com.o2.registration.master;

import com.o2.identity.vo.IdentityVO;
import com.o2.registration.model.BarredMsisdnVO;
import com.o2.registration.model.FeedbackVO;
import com.o2.registration.model.UserVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerServiceVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.InvalidQueryException;
import com.o2.registration.phase2.exception.MaxRemindersExceededException;
import com.o2.registration.phase2.exception.ReclaimException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.exception.UsernameIsReservedException;
import com.o2.registration.util.LogInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * The Interface Registration.
 */
public interface Registration extends EJBObject {
	/** The Constant REGD_PASSWORD_FORGOTTEN. */
	public static final int REGD_PASSWORD_FORGOTTEN = 0;

	/** The Constant REGD_PASSWORD_REMINDER. */
	public static final int REGD_PASSWORD_REMINDER = 1;

	/**
	 * Adds the service.
	 * 
	 * @param log
	 *            the log
	 * @param custId
	 *            the cust id
	 * @param serviceId
	 *            the service id
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void addService(LogInfo log, Integer custId, Integer serviceId)
			throws RegistrationException, RemoteException;

	/**
	 * Bar msisdn.
	 * 
	 * @param logInfo
	 *            the log info
	 * @param barredMsisdnVO
	 *            the barred msisdn v o
	 * @return the int
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public int barMsisdn(LogInfo logInfo, BarredMsisdnVO barredMsisdnVO)
			throws RegistrationException, RemoteException;

	/**
	 * Creates the reg.
	 * 
	 * @param log
	 *            the log
	 * @param customerVO
	 *            the customer v o
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws UsernameIsReservedException
	 *             the username is reserved exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void createReg(LogInfo log, CustomerVO customerVO)
			throws RegistrationException, UsernameIsReservedException,
			RemoteException;

	/**
	 * Creates the reg.
	 * 
	 * @param log
	 *            the log
	 * @param user
	 *            the user
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws UsernameIsReservedException
	 *             the username is reserved exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void createReg(LogInfo log, UserVO user)
			throws RegistrationException, UsernameIsReservedException,
			RemoteException;

	/**
	 * Deprovision service.
	 * 
	 * @param log
	 *            the log
	 * @param customerId
	 *            the customer id
	 * @param oldMsisdn
	 *            the old msisdn
	 * @param oldServiceCode
	 *            the old service code
	 * @param oldSubscriptionType
	 *            the old subscription type
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void deprovisionService(LogInfo log, int customerId,
			String oldMsisdn, String oldServiceCode, int oldSubscriptionType)
			throws RegistrationException, RemoteException;

	/**
	 * Find barred msisdn.
	 * 
	 * @param msisdn
	 *            the msisdn
	 * @return the barred msisdn v o
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public BarredMsisdnVO findBarredMsisdn(String msisdn)
			throws RegistrationException, RemoteException;

	/**
	 * Find barred msisdns by agent.
	 * 
	 * @param agentId
	 *            the agent id
	 * @return the array list
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public ArrayList findBarredMsisdnsByAgent(String agentId)
			throws RegistrationException, RemoteException;

	/**
	 * Flag cpds as inactive.
	 * 
	 * @param customerId
	 *            the customer id
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void flagCpdsAsInactive(int customerId)
			throws RegistrationException, RemoteException;

	/**
	 * Gets the available services.
	 * 
	 * @return the available services
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public Collection getAvailableServices() throws RegistrationException,
			RemoteException;

	/**
	 * Gets the new verification code.
	 * 
	 * @param user
	 *            the user
	 * @return the new verification code
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public String getNewVerificationCode(UserVO user)
			throws RegistrationException, RemoteException;

	/**
	 * Gets the search count.
	 * 
	 * @param title
	 *            the title
	 * @param firstname
	 *            the firstname
	 * @param surname
	 *            the surname
	 * @param address1
	 *            the address1
	 * @param address2
	 *            the address2
	 * @param town
	 *            the town
	 * @param county
	 *            the county
	 * @param postcode
	 *            the postcode
	 * @param dayMobile
	 *            the day mobile
	 * @param email
	 *            the email
	 * @param UseDisContSearch
	 *            the use dis cont search
	 * @return the search count
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws InvalidQueryException
	 *             the invalid query exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public int getSearchCount(String title, String firstname, String surname,
			String address1, String address2, String town, String county,
			String postcode, String dayMobile, String email,
			boolean UseDisContSearch) throws RegistrationException,
			InvalidQueryException, RemoteException;

	/**
	 * Gets the search count.
	 * 
	 * @param firstname
	 *            the firstname
	 * @param surname
	 *            the surname
	 * @param address1
	 *            the address1
	 * @param address2
	 *            the address2
	 * @param town
	 *            the town
	 * @param county
	 *            the county
	 * @param postcode
	 *            the postcode
	 * @param dayMobile
	 *            the day mobile
	 * @param email
	 *            the email
	 * @param UseDisContSearch
	 *            the use dis cont search
	 * @return the search count
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws InvalidQueryException
	 *             the invalid query exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public int getSearchCount(String firstname, String surname,
			String address1, String address2, String town, String county,
			String postcode, String dayMobile, String email,
			boolean UseDisContSearch) throws RegistrationException,
			InvalidQueryException, RemoteException;

	/**
	 * Gets the services.
	 * 
	 * @param customer
	 *            the customer
	 * @return the services
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public Map getServices(CustomerVO customer) throws RegistrationException,
			RemoteException;

	/**
	 * Gets the user.
	 * 
	 * @param custID
	 *            the cust id
	 * @return the user
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public CustomerVO getUser(Integer custID) throws RegistrationException,
			RemoteException;

	/**
	 * Gets the user.
	 * 
	 * @param username
	 *            the username
	 * @param password
	 *            the password
	 * @return the user
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public CustomerVO getUser(String username, String password)
			throws RegistrationException, RemoteException;

	/**
	 * Gets the users.
	 * 
	 * @param firstRow
	 *            the first row
	 * @param rowCount
	 *            the row count
	 * @param title
	 *            the title
	 * @param firstname
	 *            the firstname
	 * @param surname
	 *            the surname
	 * @param address1
	 *            the address1
	 * @param address2
	 *            the address2
	 * @param town
	 *            the town
	 * @param county
	 *            the county
	 * @param postcode
	 *            the postcode
	 * @param msisdn
	 *            the msisdn
	 * @param email
	 *            the email
	 * @param UseDisContSearch
	 *            the use dis cont search
	 * @return the users
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws InvalidQueryException
	 *             the invalid query exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public Collection getUsers(int firstRow, int rowCount, String title,
			String firstname, String surname, String address1, String address2,
			String town, String county, String postcode, String msisdn,
			String email, boolean UseDisContSearch)
			throws RegistrationException, InvalidQueryException, RemoteException;

	/**
	 * Gets the users.
	 * 
	 * @param firstRow
	 *            the first row
	 * @param rowCount
	 *            the row count
	 * @param firstname
	 *            the firstname
	 * @param surname
	 *            the surname
	 * @param address1
	 *            the address1
	 * @param address2
	 *            the address2
	 * @param town
	 *            the town
	 * @param county
	 *            the county
	 * @param postcode
	 *            the postcode
	 * @param msisdn
	 *            the msisdn
	 * @param email
	 *            the email
	 * @param UseDisContSearch
	 *            the use dis cont search
	 * @return the users
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws InvalidQueryException
	 *             the invalid query exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public Collection getUsers(int firstRow, int rowCount, String firstname,
			String surname, String address1, String address2, String town,
			String county, String postcode, String msisdn, String email,
			boolean UseDisContSearch) throws RegistrationException,
			InvalidQueryException, RemoteException;

	/**
	 * Checks if is password correct.
	 * 
	 * @param username
	 *            the username
	 * @param password
	 *            the password
	 * @return true, if is password correct
	 * @throws RemoteException
	 *             the remote exception
	 */
	public boolean isPasswordCorrect(String username, String password)
			throws RemoteException;

	/**
	 * Password reminder.
	 * 
	 * @param user
	 *            the user
	 * @param reminderType
	 *            the reminder type
	 * @param CheckSecurityAnswer
	 *            the check security answer
	 * @return the cs_vo
	 * @throws MaxRemindersExceededException
	 *             the max reminders exceeded exception
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public CustomerVO passwordReminder(UserVO user, int reminderType,
			boolean CheckSecurityAnswer) throws MaxRemindersExceededException,
			RegistrationException, RemoteException;

	/**
	 * Removes the reg.
	 * 
	 * @param log
	 *            the log
	 * @param customerID
	 *            the customer id
	 * @return true, if successful
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public boolean removeReg(LogInfo log, Integer customerID)
			throws RegistrationException, RemoteException;

	/**
	 * Removes the reg.
	 * 
	 * @param log
	 *            the log
	 * @param msisdn
	 *            the msisdn
	 * @param username
	 *            the username
	 * @return true, if successful
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public boolean removeReg(LogInfo log, String msisdn, String username)
			throws RegistrationException, RemoteException;

	/**
	 * Sets the password.
	 * 
	 * @param custID
	 *            the cust id
	 * @param password
	 *            the password
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void setPassword(String custID, String password)
			throws RegistrationException, RemoteException;

	/**
	 * Sets the password.
	 * 
	 * @param custID
	 *            the cust id
	 * @param password
	 *            the password
	 * @param params
	 *            the params
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void setPassword(String custID, String password, Map params)
			throws RegistrationException, RemoteException;

	/**
	 * Suspend cpds.
	 * 
	 * @param customerId
	 *            the customer id
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void suspendCpds(int customerId) throws RegistrationException,
			RemoteException;

	/**
	 * Suspend service.
	 * 
	 * @param custId
	 *            the cust id
	 * @param serviceId
	 *            the service id
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void suspendService(Integer custId, Integer serviceId)
			throws RegistrationException, RemoteException;

	/**
	 * Suspend service.
	 * 
	 * @param custId
	 *            the cust id
	 * @param serviceCode
	 *            the service code
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void suspendService(Integer custId, String serviceCode)
			throws RegistrationException, RemoteException;

	/**
	 * Unbar msisdn.
	 * 
	 * @param logInfo
	 *            the log info
	 * @param barredMsisdnVO
	 *            the barred msisdn v o
	 * @return the int
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public int unbarMsisdn(LogInfo logInfo, BarredMsisdnVO barredMsisdnVO)
			throws RegistrationException, RemoteException;

	/**
	 * Update customer service.
	 * 
	 * @param log
	 *            the log
	 * @param id
	 *            the id
	 * @param cs
	 *            the cs
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void updateCustomerService(LogInfo log, String id, CustomerServiceVO cs)
			throws RegistrationException, RemoteException;

	/**
	 * Update reg.
	 * 
	 * @param log
	 *            the log
	 * @param customerVO
	 *            the customer v o
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void updateReg(LogInfo log, CustomerVO customerVO)
			throws RegistrationException, RemoteException;

	/**
	 * Update reg.
	 * 
	 * @param log
	 *            the log
	 * @param user
	 *            the user
	 * @return true, if successful
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public boolean updateReg(LogInfo log, UserVO user)
			throws RegistrationException, RemoteException;

	/**
	 * Update reg no verify.
	 * 
	 * @param log
	 *            the log
	 * @param cs_vo
	 *            the cs_vo
	 * @param UpdateUser
	 *            the update user
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void updateRegNoVerify(LogInfo log, CustomerVO cs_vo, boolean UpdateUser)
			throws RegistrationException, RemoteException;

	/**
	 * Validate user.
	 * 
	 * @param user
	 *            the user
	 * @return the feedback v o
	 * @throws RegistrationException
	 *             the registration exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public FeedbackVO validateUser(UserVO user) throws RegistrationException,
			RemoteException;

	/**
	 * Like every method on an EJB remote interface, this must keep RemoteException in its throws
	 * clause, and the bean class must declare a matching method. Unlike most methods here, it does
	 * not declare RegistrationException, so callers handle only MaxRemindersExceededException,
	 * ReclaimException and RemoteException.
	 */
	public void reclaimPasswordForCustomer(CustomerVO customer, String reAuth)
			throws MaxRemindersExceededException, ReclaimException,
			RemoteException;

	/**
	 * Unlike reclaimPasswordForCustomer, this takes no reAuth argument, but it declares the same
	 * exceptions.
	 */
	public void reclaimUserNameForCustomer(CustomerVO customer)
			throws MaxRemindersExceededException, ReclaimException,
			RemoteException;

	/**
	 * The parameter names say the password and postcode arrive already hashed. Nothing in this
	 * interface hashes them, so callers pass them in that form.
	 */
	public void clearAccountMsisdns(Integer customerId, String userName,
			String hashedPassword, String postCodeHash)
			throws RegistrationException, RemoteException;

	/**
	 * Returns an int, not a boolean, as checkUniqueByCustNum does. This interface does not define
	 * what each value means.
	 */
	public int checkUnique(String msisdn) throws RegistrationException,
			RemoteException;

	public int checkUniqueByCustNum(String customerNumber)
			throws RegistrationException, RemoteException;

	/**
	 * Takes a primitive int, whereas several methods above take Integer ids. Passing a null
	 * Integer here fails with NullPointerException on unboxing, before the remote call is made.
	 */
	public boolean isPostPayCustomer(int customerId)
			throws RegistrationException, RemoteException;

	/**
	 * The generated code comes back to the caller, and sendVerificationCode takes a code as its
	 * argument. The caller therefore carries the code between the two remote calls.
	 */
	public String generateVerificationCode(String msisdn)
			throws RegistrationException, RemoteException;

	public void sendVerificationCode(String msisdn, String code)
			throws RegistrationException, RemoteException;

	/**
	 * The argument is named userName, although the method name and its neighbours work on msisdns.
	 */
	public boolean validMsisdn(String userName) throws RegistrationException,
			RemoteException;

	public void autoValidateShopMsisdn(String msisdn, String storeNo,
			String agentCode) throws RegistrationException, RemoteException;

	public boolean checkVerification(String msisdn, String code)
			throws RegistrationException, RemoteException;

	public boolean hasRemainingVerificationAttempts(String msisdn)
			throws RegistrationException, RemoteException;

	/**
	 * Remote method arguments are passed by value, and this method returns void. Changes made to
	 * cs on the server side therefore do not reach the caller.
	 */
	public void updateMsisdnValidation(CustomerVO cs)
			throws RegistrationException, RemoteException;

	/**
	 * Remote method arguments are passed by value and nothing is returned. The caller's cs is left
	 * as it was sent.
	 */
	public void updatePassword(CustomerVO cs) throws RegistrationException,
			RemoteException;

	/**
	 * Remote method arguments are passed by value and nothing is returned. The caller's cs is left
	 * as it was sent.
	 */
	public void provisionMDCustomer(CustomerVO cs)
			throws RegistrationException, RemoteException;

	/**
	 * Overloaded on the argument type, as createReg is. A call with a bare null argument is
	 * ambiguous and will not compile without a cast.
	 */
	public void createRegistration(CustomerVO customer)
			throws RegistrationException, UsernameIsReservedException,
			RemoteException;

	/**
	 * Declares UsernameIsReservedException separately from RegistrationException, so callers can
	 * catch it on its own.
	 */
	public void createRegistration(IdentityVO identityVO)
			throws RegistrationException, UsernameIsReservedException,
			RemoteException;

}
