/*
 * Local view of the same stateless session bean, for callers inside the container, with the
 * operations of CompanionAdapter and no RemoteException. Several methods here declare application
 * exceptions that the remote view leaves out, so local callers see failures such as
 * CompanionAdapterException, RegistrationException and UsernameIsReservedException directly.
 * Instances come from CompanionAdapterLocalHome.create().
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
import java.util.ArrayList;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalObject;
import javax.naming.NamingException;

/**
 * Interface For SessionBean(Stateless)
 * **/
public interface CompanionAdapterLocal extends EJBLocalObject {

    /**
     * Call the createorupdateuser WS. 
     * With the input parameter being a XML Document. 
     * Returns a status code of integer type.
     *
     * @param String xml
     * @return int
     * @throws RegistrationException 
     */
    public int createOrUpdateUser(String xml) throws CompanionAdapterException, RegistrationException, UsernameIsReservedException;
    
    /**
     * Unlike its remote counterpart, this method declares registration and reserved-username
     * failures, so the caller handles them itself rather than receiving only a status code.
     */
    public int createOrUpdateUserInWS(CustomerVO customerVO) throws CompanionAdapterException, RegistrationException, UsernameIsReservedException;	    

    /**
     * @param searchType
     * @param searchCriteria
     * @param userName
     * @return
     * @throws CompanionAdapterException
     */
    public String getUserDetails(int searchType, String searchCriteria, String userName)
        throws CompanionAdapterException, RegistrationException, RoleMaintenanceException;

    /**
     * @param user
     * @throws CompanionAdapterException
     */
    public void publish(UserVO user) throws CompanionAdapterException;

    /**
     * Local paged search, where pageNo and usersPerPage select the page, pagingCookie carries
     * paging state and the matches return as one String.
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
        String pagingCookie) throws CompanionAdapterException, RegistrationException, InvalidQueryException;

    /**
     * The sixth and ninth parameters are named alias and users here but username and pagingCookie
     * in the remote view, and Java binds them by position, so both views pass their values in the
     * same slots.
     */
    public int getSearchCount(
        String lastname,
        String firstname,
        String dob,
        String postcode,
        String telephonenumber,
        String alias,
        String accountnumber,
        String constantSearchFilter,
        String users) throws RegistrationException, InvalidQueryException;

    /**
     * Credentials and nonce go in together, and role lookup failures surface as
     * RoleMaintenanceException.
     */
    public String getRolesForCustomer(String username, String password, String nonce) throws CompanionAdapterException, RegistrationException, RoleMaintenanceException;

    /**
     * @return
     * @throws CompanionAdapterException
     */
    public String getPhoneUsers(String username) throws CompanionAdapterException, RegistrationException, RoleMaintenanceException;

    public String getAccountChoosers(String username) throws CompanionAdapterException, RegistrationException, RoleMaintenanceException;

    /**
     * @return
     * @throws CompanionAdapterException
     */
    public String getSuperChooser(String accountnumber) throws CompanionAdapterException, RegistrationException, RoleMaintenanceException;

    /**
     * Takes the role set as XML and returns an int status.
     */
    public int createOrUpdateRoleSet(String xml) throws CompanionAdapterException, RoleMaintenanceException;

    public int validateMSISDNVerificationCode(
        String verificationCode,
        String username,
        String msisdn) throws CompanionAdapterException, RegistrationException, UsernameIsReservedException;

    /**
     * Declares the same long list of checked exceptions as the remote version, minus
     * RemoteException.
     */
    public int createOrUpdateMsisdnProfile(String xml) throws CompanionAdapterException, NamePropertiesNotFoundException, RoleMaintenanceException, RegistrationException, RestBusinessException, RestTechnicalException, NamingException, IOException, CreateException, ManageIdentityException;

    public String searchByMsisdn(String msisdn) throws CompanionAdapterException;

    /**
     * The raw ArrayList return gives callers no element type, so they must cast what they read
     * from it.
     */
    ArrayList searchForMsisdn(String status, String msisdn) throws CompanionAdapterException;

    public void publishMsisdn(MsisdnVO user) throws CompanionAdapterException;
    
}
