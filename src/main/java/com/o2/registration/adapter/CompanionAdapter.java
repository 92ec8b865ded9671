/*
 * Remote component interface of a stateless session bean, giving remote clients its user, role,
 * search and MSISDN operations plus the integer result codes those operations report. Every method
 * declares RemoteException, as a remote EJB view must, and callers get an instance through
 * CompanionAdapterHome.create(). The result codes are Integer objects rather than int constants,
 * so an int result compared with one of them is unboxed, while comparing two Integer references
 * with == compares identity, not value. Most operations exchange XML or plain strings rather than
 * value objects.
 */
package com.o2.registration.adapter;

import com.o2.orange.exception.ManageIdentityException;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;
import com.o2.registration.model.UserVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CompanionAdapterException;
import com.o2.registration.phase2.exception.InvalidQueryException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.phase2.exception.UsernameIsReservedException;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.naming.NamingException;

/**
 * Interface For SessionBean(Stateless)
 * **/
public interface CompanionAdapter extends EJBObject {
    
    /**
     * Codes fall into bands by name: 0 for success, 1001 to 1008 plus 1998 and 1999 for
     * registration outcomes, 2001 to 2004 plus 2998 for LDAP outcomes, and 5001 to 5003 for the BB
     * secondary checks.
     */
    public static final Integer RESULT_SUCCESS = new Integer(0);

    public static final Integer RESULT_XML_ERROR = new Integer(1001);

    public static final Integer RESULT_ORANGE_USER_ALREADY_EXISTS = new Integer(1002);

    public static final Integer RESULT_ORANGE_USER_DOES_NOT_EXIST = new Integer(1003);

    public static final Integer RESULT_USERNAME_RESERVED = new Integer(1004);

    public static final Integer RESULT_MSISDN_BARRED = new Integer(1005);

    public static final Integer RESULT_REGD_COMMS_ERROR = new Integer(1006);

    public static final Integer RESULT_MQ_PUBLISH_ERROR = new Integer(1007);

    public static final Integer RESULT_MSISDN_VERIFICATION_EXCEEDED = new Integer(1008);

    public static final Integer RESULT_GENERAL_REGISTRATION_ERROR = new Integer(1998);

    public static final Integer RESULT_UNEXPECTED_ERROR = new Integer(1999);

    /**
     * Each band ends with a catch-all code, 1998 or 1999 for registration and 2998 for LDAP, just
     * below the next thousand.
     */
    public static final Integer RESULT_LDAP_USER_ALREADY_EXISTS = new Integer(2001);

    public static final Integer RESULT_LDAP_MAINTENANCE = new Integer(2002);

    public static final Integer RESULT_LDAP_BUSY = new Integer(2003);

    public static final Integer RESULT_INVALID_SYNTAX = new Integer(2004);

    public static final Integer RESULT_UNSPECIFIED_LDAP_REGD_ERROR = new Integer(2998);

    /**
     * The 500x codes are named as limits and confirmations about secondary entries, not as
     * failures.
     */
    public static final Integer RESULT_BB_MAX_SECONDARY_LIMIT_REACHED = new Integer(5001);

    public static final Integer RESULT_BB_CONFIRM_REMOVE_SECONDARY = new Integer(5002);

    public static final Integer RESULT_BB_CONFIRM_ADD_SECONDARY = new Integer(5003);

    /**
     * Call the createorupdateuser WS. 
     * With the input parameter being a XML Document. 
     * Returns a status code of integer type.
     *
     * @param String xml
     * @return int
     * @throws RemoteException
     */
    public int createOrUpdateUser(String xml) throws RemoteException;
    
    /**
     * Same status-code contract as createOrUpdateUser, but the customer is passed as a CustomerVO
     * instead of an XML string.
     */
    public int createOrUpdateUserInWS(CustomerVO customerVO) throws RemoteException;	

    /**
     * @param searchType
     * @param searchCriteria
     * @param userName
     * @return
     * @throws CompanionAdapterException
     */
    public String getUserDetails(int searchType, String searchCriteria, String userName)
        throws CompanionAdapterException, RegistrationException, RoleMaintenanceException, RemoteException;

    /**
     * @param user
     * @throws CompanionAdapterException
     */
    public void publish(UserVO user) throws CompanionAdapterException, RemoteException;

    /**
     * Paged search, where pageNo and usersPerPage select the page and pagingCookie carries state
     * between page requests; the result comes back as a single String.
     */
    public String search(
        int pageNo,
        int usersPerPage,
        String lastname,
        String firstname,
        String dob,
        String postcode,
        String telephonenumber,
        String username,
        String accountnumber,
        String constantSearchFilter,
        String pagingCookie) throws CompanionAdapterException, RegistrationException, InvalidQueryException, RemoteException;

    /**
     * Takes the same filters as search, without the page number and size, so that a caller can
     * size its paging before asking for pages.
     */
    public int getSearchCount(
        String lastname,
        String firstname,
        String dob,
        String postcode,
        String telephonenumber,
        String username,
        String accountnumber,
        String constantSearchFilter,
        String pagingCookie) throws RegistrationException, InvalidQueryException, RemoteException;

    /**
     * The password and nonce are sent together with the username, so the check happens behind this
     * call and not on the client.
     */
    public String getRolesForCustomer(String username, String password, String nonce) throws CompanionAdapterException, RegistrationException, RoleMaintenanceException, RemoteException;

    /**
     * @return
     * @throws CompanionAdapterException
     */
    public String getPhoneUsers(String username) throws CompanionAdapterException, RegistrationException, RoleMaintenanceException, RemoteException;

    public String getAccountChoosers(String username) throws CompanionAdapterException, RegistrationException, RoleMaintenanceException, RemoteException;

    /**
     * @return
     * @throws CompanionAdapterException
     */
    public String getSuperChooser(String accountnumber) throws CompanionAdapterException, RegistrationException, RoleMaintenanceException, RemoteException;

    /**
     * The role set arrives as XML and the outcome is an int status.
     */
    public int createOrUpdateRoleSet(String xml) throws CompanionAdapterException, RoleMaintenanceException, RemoteException;

    /**
     * The code, username and MSISDN are checked together, and a reserved username is reported
     * through its own exception.
     */
    public int validateMSISDNVerificationCode(
        String verificationCode,
        String username,
        String msisdn) throws CompanionAdapterException, RegistrationException, RemoteException, UsernameIsReservedException;

    /**
     * This declares the widest set of checked exceptions in the interface, including naming, I/O
     * and EJB creation failures, so every remote caller has to handle or rethrow each one.
     */
    public int createOrUpdateMsisdnProfile(String xml) throws CompanionAdapterException, NamePropertiesNotFoundException, RoleMaintenanceException, RegistrationException, RestBusinessException, RestTechnicalException, NamingException, IOException, CreateException, ManageIdentityException, RemoteException;

    public String searchByMsisdn(String msisdn) throws CompanionAdapterException, RemoteException;

    /**
     * Interface methods are implicitly public, so leaving out the modifier changes nothing, and
     * the raw ArrayList gives callers no element type.
     */
    ArrayList searchForMsisdn(String status, String msisdn) throws CompanionAdapterException, RemoteException;

    public void publishMsisdn(MsisdnVO user) throws CompanionAdapterException, RemoteException;

}
