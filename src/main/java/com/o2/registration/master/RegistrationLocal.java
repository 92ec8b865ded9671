/*
 * Declares the local EJB business interface for customer registrations, obtained through
 * RegistrationLocalHome.create(). It covers creating, updating and removing registrations, paged
 * customer search with matching counts, password handling and reminders, services, MSISDN barring
 * and MSISDN verification codes. Because it extends EJBLocalObject, calls run in the caller's JVM
 * and value objects are passed by reference, so objects handed in or returned are shared with the
 * bean. Most methods report failure through RegistrationException, and some add narrower checked
 * exceptions.
 */
package com.o2.registration.master;

import com.o2.identity.vo.IdentityVO;
import com.o2.registration.model.BarredMsisdnVO;
import com.o2.registration.model.FeedbackVO;
import com.o2.registration.model.UserVO;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.valueobjects.CustomerServiceVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.InvalidQueryException;
import com.o2.registration.phase2.exception.MaxRemindersExceededException;
import com.o2.registration.phase2.exception.ReclaimException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.exception.UsernameIsReservedException;
import com.o2.registration.util.LogInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.ejb.EJBLocalObject;

public interface RegistrationLocal extends EJBLocalObject {

	/**
	 * Both createReg overloads declare UsernameIsReservedException apart from
	 * RegistrationException, so a caller can report a reserved username separately from other
	 * failures.
	 */
	public abstract void createReg(LogInfo logInfo, UserVO userVO) throws RegistrationException, UsernameIsReservedException;

	public abstract void createReg(LogInfo logInfo, CustomerVO user) throws RegistrationException, UsernameIsReservedException;

	/**
	 * The UserVO form returns a boolean, but the CustomerVO form below returns nothing, so with
	 * that form a failure shows up only as a RegistrationException.
	 */
	public abstract boolean updateReg(LogInfo logInfo, UserVO userVO) throws RegistrationException;

	public abstract void updateReg(LogInfo logInfo, CustomerVO user) throws RegistrationException;

	/**
	 * Updates a registration without verifying a changed msisdn and without publishing the
	 * change to the companions.
	 */
	public abstract void updateRegNoPublish(LogInfo logInfo, CustomerVO customer) throws RegistrationException;

	/**
	 * Removal is by username and password, or by customer number in the overload below; both
	 * return a boolean rather than void.
	 */
	public abstract boolean removeReg(LogInfo logInfo, String username, String password) throws RegistrationException;

	public abstract boolean removeReg(LogInfo logInfo, Integer customerNumber) throws RegistrationException;

	/**
	 * startRecord and maxRecords select one page of matches; this overload adds a cpdsNumber
	 * criterion that the next one lacks, and both also declare InvalidQueryException.
	 */
	public abstract Collection getUsers(int startRecord, int maxRecords, String firstName, String lastName, String surname, String postcode,
										String address, String contactNumber, String email, String userName, String customerId,
										String cpdsNumber, boolean includeMobileDirect ) throws RegistrationException, InvalidQueryException;

	public abstract Collection getUsers(int startRecord, int maxRecords, String firstName, String lastName, String surname, String postcode,
										String address, String contactNumber, String email, String userName, String customerId, boolean includeMobileDirect)
				throws RegistrationException, InvalidQueryException;

	/**
	 * Takes the same criteria as the getUsers overloads without the paging pair, so a caller can
	 * get the total number of matches to show alongside one page.
	 */
	public abstract int getSearchCount(String firstName, String lastName, String surname, String postcode, String address,
												  String contactNumber, String email, String userName, String customerId,
												  String cpdsNumber, boolean includeMobileDirect ) throws RegistrationException, InvalidQueryException;

	public abstract int getSearchCount(String firstName, String lastName, String surname, String postcode, String address,
												  String contactNumber, String email, String userName, String customerId,
												  boolean includeMobileDirect )
				throws RegistrationException, InvalidQueryException;


	/**
	 * Declares no checked exception, so the result comes back only as a boolean.
	 */
	public abstract boolean isPasswordCorrect(String username, String password);

	public abstract Map getServices(CustomerVO customer) throws RegistrationException;

	public abstract CustomerVO getUser(String username, String password) throws RegistrationException;

	public abstract CustomerVO getUser(Integer userNumber) throws RegistrationException;


	/**
	 * Two int constants declared beside passwordReminder, whose reminderType parameter is an int.
	 */
	public static final int REGD_PASSWORD_FORGOTTEN = 0;
	public static final int REGD_PASSWORD_REMINDER = 1;

	/**
	 * Declares MaxRemindersExceededException in addition to RegistrationException and returns a
	 * CustomerVO.
	 */
	public abstract CustomerVO passwordReminder(UserVO userVO, int reminderType, boolean postOrEmail) throws MaxRemindersExceededException, RegistrationException;

	public abstract Collection getAvailableServices() throws RegistrationException;

	public abstract void addService(LogInfo logInfo, Integer userNumber, Integer serviceId) throws RegistrationException;

	/**
	 * A service can be suspended by numeric id or, in the next overload, by name; unlike
	 * addService, neither overload takes a LogInfo.
	 */
	public abstract void suspendService(Integer userNumber, Integer serviceId) throws RegistrationException;

	public abstract void suspendService(Integer userNumber, String serviceName) throws RegistrationException;

	/**
	 * Takes primitive ints for the user and service ids where addService takes Integer, and also
	 * takes an order number and an item number.
	 */
	public abstract void deprovisionService(LogInfo logInfo, int userNumber, String orderNumber, String itemNumber, int serviceId) throws RegistrationException;

	public abstract void updateCustomerService(LogInfo logInfo, String mode, CustomerServiceVO customerService) throws RegistrationException;

	public abstract FeedbackVO validateUser(UserVO userVO) throws RegistrationException;

	public abstract void setPassword(String username, String password) throws RegistrationException;

	public abstract void setPassword(String username, String password, Map services) throws RegistrationException;
	
	public abstract void updatePassword(IdentityVO identityVO) throws RegistrationException;
	
	public abstract void updatePassword(CustomerVO customerVO) throws RegistrationException;

	public abstract String getNewVerificationCode(UserVO userVO) throws RegistrationException;

	/**
	 * Barring and unbarring both take a BarredMsisdnVO and return an int rather than void.
	 */
	public abstract int barMsisdn( LogInfo logInfo, BarredMsisdnVO vo ) throws RegistrationException;

	public abstract int unbarMsisdn( LogInfo logInfo, BarredMsisdnVO vo ) throws RegistrationException;

	/**
	 * Returns a raw ArrayList, while findBarredMsisdn returns a single BarredMsisdnVO for one
	 * MSISDN.
	 */
	public abstract ArrayList findBarredMsisdnsByAgent( String agentId ) throws RegistrationException;

	public abstract BarredMsisdnVO findBarredMsisdn( String msisdn ) throws RegistrationException;

	public abstract void suspendCpds(int userNumber) throws RegistrationException;

	/**
	 * The reclaim methods declare MaxRemindersExceededException and ReclaimException but not
	 * RegistrationException, so callers handle a different set of exceptions here.
	 */
	public abstract void reclaimPasswordForCustomer(CustomerVO customerVO,String msisdn) throws MaxRemindersExceededException, ReclaimException;
	
	public abstract void reclaimUserNameForCustomer(CustomerVO customerVO) throws MaxRemindersExceededException, ReclaimException;

	public abstract void clearAccountMsisdns(Integer userNumber, String accountNumber, String username, String cpdsRetry) throws RegistrationException;
	
	public abstract int checkUnique( String id ) throws RegistrationException;

	public abstract void flagCpdsAsInactive(int userNumber) throws RegistrationException;
	
	/**
	 * generateVerificationCode returns the code as a String and sendVerificationCode takes a code
	 * and an MSISDN, so the output of the first fits the input of the second.
	 */
	public abstract String generateVerificationCode ( String msisdn ) throws RegistrationException;
	
	public abstract void sendVerificationCode( String code, String msisdn ) throws RegistrationException;
	
	public abstract boolean validMsisdn( String msisdn ) throws RegistrationException;
	
	/**
	 * checkVerification takes an MSISDN and a token and returns a boolean, and
	 * hasRemainingVerificationAttempts does the same for an MSISDN alone.
	 */
	public abstract boolean checkVerification(String msisdn, String token) throws RegistrationException;
	
	public abstract boolean hasRemainingVerificationAttempts ( String msisdn ) throws RegistrationException;
	
	public abstract void updateMsisdnValidation(CustomerVO customerVO) throws RegistrationException;
	
	public abstract void provisionMDCustomer(CustomerVO cust) throws RegistrationException;
			
	/**
	 * createRegistration accepts a CustomerVO or an IdentityVO and, like createReg, declares
	 * UsernameIsReservedException.
	 */
	public abstract void createRegistration(CustomerVO customerVO)throws RegistrationException, UsernameIsReservedException;
	
	public abstract void createRegistration(IdentityVO identityVO)throws RegistrationException, UsernameIsReservedException;
	
	/**
	 * These overloads take the same two argument types as createRegistration but return a
	 * CustomerLocal entity reference instead of void.
	 */
	public abstract CustomerLocal	performEssentialCreateRegistrationTasks(IdentityVO identityVO) throws RegistrationException, UsernameIsReservedException;
	
	public abstract CustomerLocal	performEssentialCreateRegistrationTasks(CustomerVO customerVO) throws RegistrationException, UsernameIsReservedException;

}
