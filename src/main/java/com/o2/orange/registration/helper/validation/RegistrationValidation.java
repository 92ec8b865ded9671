/*
 * Checks whether a registration can be created. Every check either returns normally, meaning it
 * passed, or throws a RegistrationException carrying a companion error code, so the caller only
 * has to let the exception propagate. The customer overload runs its checks in order: a space in
 * the id, id and domain uniqueness, reserved names, a barred MSISDN, and the broadband
 * secondary-account limit; the first failure stops the rest. The identity overload only checks
 * that the username and the id are unused. The boolean checks return false whenever they return at
 * all, and a FinderException from a lookup counts as "not found", which means the check passed.
 */
package com.o2.orange.registration.helper.validation;

import com.o2.identity.ejb.entity.IdentityLocalHome;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.reservedname.ejb.entity.ReservedNameRegExpLocal;
import com.o2.orange.reservedname.ejb.entity.ReservedNameRegExpLocalHome;
import com.o2.registration.adapter.CompanionAdapter;
import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.phase2.ejb.entity.BarredMsisdnLocalHome;
import com.o2.registration.phase2.ejb.entity.BarredMsisdnPK;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.ejb.entity.ReservedNameLocalHome;
import com.o2.registration.phase2.ejb.session.CustomerSearchLocal;
import com.o2.registration.phase2.ejb.session.CustomerSearchLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CustomerSearchException;
import com.o2.registration.phase2.exception.MSISDNIsBarredException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.naming.NamingException;

import org.apache.commons.lang.StringUtils;

/**
 * This class provides validations for Create Registration tasks
 */

public class RegistrationValidation {
    /**
     * Holds no state; every lookup happens inside the individual checks.
     */
    public RegistrationValidation() throws RegistrationException {
    }

    public void performCreateRegistrationValidation(CustomerVO customer,
            CustomerLocalHome customerLocalHome) throws RegistrationException {
        LogHelper.logDebugMessage("performCreateRegistrationValidation -> begin");
        String id = customer.getId();
        // StringUtils.contains returns false for a null id, so only a non-null id containing a
        // space, such as "john smith", is rejected here.
        if (StringUtils.contains(id, " ")) {
            String message = "user id contained a space [" + id + "]";
            LogHelper.logDebugMessage("RegistrationValidation.performCreateRegistrationValidation:: " + message);
            throw new RegistrationException(message, null, CompanionAdapter.RESULT_UNEXPECTED_ERROR, true);
        }
        String domain = customer.getDomain();
        // The reserved-name check below receives the id, not a username, so the portal id is what
        // gets matched against the reserved words.
        doesPortalIDAlreadyExist(id, domain, customerLocalHome);
        isUsernameReserved(id);
        isMSISDNBarred(customer);
        checkBroadbandSecondaryAccountLimit(customer, customerLocalHome, customer.getBroadbandAccount());        
    }
    
    public void performCreateRegistrationValidation(IdentityVO identity,
            IdentityLocalHome identityLocalHome) throws RegistrationException {
        LogHelper.logDebugMessage("performCreateRegistrationValidation -> begin");
        String username = identity.getUsername();
        String id = identity.getId();
        // The username is checked before the id, so when both already exist the error message
        // names the username.
        doesIdentityAlreadyExist(username, id, identityLocalHome);
    }

    public boolean doesPortalIDAlreadyExist(String id, String domain,
            CustomerLocalHome customerLocalHome) throws RegistrationException {
        LogHelper.logDebugMessage("doesPortalIDAlreadyExist -> begin");
        try {
            // An empty collection and a FinderException both mean the id and domain pair is free;
            // any row at all rejects the registration.
            Collection dbCustomers = customerLocalHome.findByIdAndDomain(id, domain);
            if (!dbCustomers.isEmpty()) {
                RegistrationException re = new RegistrationException("CreateReg failed as supplied username and domain are not "
                        + "unique. Id was " + id + " and domain was " + domain, null);
                re.setCompanionErrorCode(CompanionAdapter.RESULT_ORANGE_USER_ALREADY_EXISTS);
                throw re;
            }
        } catch (FinderException fe) {
            //case where id/domain not present in db is good - return false at end of method
        }
        return false;
    }

    public boolean doesIdentityAlreadyExist(String username, String id,
                IdentityLocalHome identityLocalHome) throws RegistrationException {
        LogHelper.logDebugMessage("doesIdentityAlreadyExist -> begin");
        try {
            // A successful find means the username is taken, so the code after this call is the
            // failure path and ends by throwing.
            identityLocalHome.findByUsername(username);
            LogHelper.logDebugMessage("doesIdentityAlreadyExist:: identity username has been found");
            LogInfo errorInfo = new LogInfo(RegistrationValidation.class.getName(), null);
            errorInfo.setSystemErrorInfo(RegistrationValidation.class.getName(), null);
            LogHelper.logSystemError(errorInfo);
            RegistrationException re = new RegistrationException("CreateReg failed as supplied identity username is not "
                    + "unique. Username was " + username, null);
            re.setCompanionErrorCode(CompanionAdapter.RESULT_ORANGE_USER_ALREADY_EXISTS);
            throw re;
        } catch (FinderException fe) {
            // username not found - go on and check the id
        }
        
        // This is reached only once the username lookup has thrown FinderException; if the id is
        // also missing, the method returns false.
        try {
            identityLocalHome.findByPrimaryKey(id);
            LogHelper.logDebugMessage("doesIdentityAlreadyExist:: identity id has been found");
            LogInfo errorInfo = new LogInfo(RegistrationValidation.class.getName(), null);
            errorInfo.setSystemErrorInfo(RegistrationValidation.class.getName(), null);
            LogHelper.logSystemError(errorInfo);
            RegistrationException re = new RegistrationException("CreateReg failed as supplied identity id is not "
                    + "unique. Id was " + id, null);
            re.setCompanionErrorCode(CompanionAdapter.RESULT_ORANGE_USER_ALREADY_EXISTS);
            throw re;
        } catch (FinderException fe) {
            return false;
        }
    }

    /**
     * Runs two stages against the same id: rows selected by name, then each stored regular
     * expression. A FinderException in either stage is ignored, so an empty lookup counts as a
     * pass, while lookup or configuration failures become unexpected-error exceptions.
     */
    public void isUsernameReserved(String id) throws RegistrationException {

        LogHelper.logDebugMessage("isUsernameReserved -> begin");
        //looks for matches on the value in ReservedName
        try {
            ServiceLocator locator = ServiceLocator.getInstance();
            try {
                ReservedNameLocalHome reservedNameLocalHome = (ReservedNameLocalHome) locator
                        .getLocalHome(ReservedNameLocalHome.class);
                // Any returned row rejects the id with the reserved-username code before the
                // regular-expression stage runs.
                Collection reservedNames = reservedNameLocalHome.selectByLikeName(id);
                if (!reservedNames.isEmpty()) {
                    RegistrationException re = new RegistrationException("CreateRegistration failed as supplied username "
                            + id + " contained reserved words", null);
                    re.setCompanionErrorCode(CompanionAdapter.RESULT_USERNAME_RESERVED);
                    throw re;
                }
            } catch (FinderException fndExp) {
            }
            // checks for the value in regular expressions in ReservedNameRegExp
            ReservedNameRegExpLocalHome reservedNameRegExpLocalHome = (ReservedNameRegExpLocalHome) locator
                    .getLocalHome(ReservedNameRegExpLocalHome.class);
            try {
                // String.matches needs the whole id to match the pattern: with the pattern
                // "admin.*", the id "admin1" is rejected but "myadmin" is not. The first matching
                // pattern ends the loop.
                for (ReservedNameRegExpLocal reservedRegExp : reservedNameRegExpLocalHome.findAll()) {
                    if (id.matches(reservedRegExp.getRegExp())) {
                        LogHelper.logDebugMessage("UserId '" + id + "' failed validation aganst regular expression '"
                                + reservedRegExp.getRegExp() + "'");
                        RegistrationException re = new RegistrationException("CreateRegistration failed as supplied username "
                                + id + " contained reserved words", null);
                        re.setCompanionErrorCode(CompanionAdapter.RESULT_USERNAME_RESERVED);
                        throw re;
                    }
                }
            } catch (FinderException fe) {
            }
        } catch (NamingException ne) {
            RegistrationException re = new RegistrationException("Could not find ReservedNamesLocalHome", ne);
            re.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            throw re;
        } catch (NamePropertiesNotFoundException npnfe) {
            RegistrationException re = new RegistrationException("Could not find NameProperties", npnfe);
            re.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            throw re;
        } catch (IOException ioe) {
            RegistrationException re = new RegistrationException("Unexpected IOException", ioe);
            re.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            throw re;
        }

    }

    /**
     * A null MSISDN skips the check. A FinderException means the number is not barred and is
     * swallowed, while the barred exception from checkForBarredMsisdn passes through.
     */
    public boolean isMSISDNBarred(CustomerVO customer) throws RegistrationException {
        LogHelper.logDebugMessage("isMSISDNBarred -> begin");
        String aMsisdn = customer.getMsisdn();
        if (aMsisdn != null) {
            try {
                checkForBarredMsisdn(customer.getMsisdn());
            }
            catch (NamingException ne) {
                RegistrationException re = new RegistrationException("Naming exception while attempting to register user "
                        + customer.getId(), ne);
                re.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
                throw re;
            }
            catch (FinderException fe) {
            }
        }
        return false;
    }

    /**
     * takes an MSISDN and looks in the barred msisdns table to see if the msisdn exists in there.  If the msisdn exists
     * in there then the msisdn is NOT available for registration and a MSISDNIsBarredException is thrown.  If the msisdn
     * is not listed in the barred msisdn table, the FinderException of the lookup is passed on.
     * @param msisdn the msisdn to look up
     * @throws NamingException
     * @throws FinderException if the msisdn is not barred
     * @throws MSISDNIsBarredException
     */
    public void checkForBarredMsisdn(String msisdn) throws NamingException, FinderException, RegistrationException {
        try {
            ServiceLocator locator = ServiceLocator.getInstance();
            BarredMsisdnLocalHome barredMsisdnLocalHome = (BarredMsisdnLocalHome) locator
                    .getLocalHome(BarredMsisdnLocalHome.class);
            BarredMsisdnPK pk = new BarredMsisdnPK(msisdn);
            // The flow is inverted: finding a row means the number is barred, and a missing row
            // escapes as FinderException, which is what the caller treats as a pass.
            barredMsisdnLocalHome.findByPrimaryKey(pk);
            MSISDNIsBarredException ex = new MSISDNIsBarredException("Barred MSISDN found while attempting to register msisdn "
                    + msisdn, null);
            ex.setCompanionErrorCode(CompanionAdapter.RESULT_MSISDN_BARRED);
            throw ex;
        }
        catch (NamePropertiesNotFoundException ne) {
            String message = "NamePropertiesNotFoundException while checkForBarredMsisdn: " + ne;
            LogHelper.logDebugMessage(message);
            // Configuration and I/O failures in the lookup are logged and turned into
            // unexpected-error exceptions, so they are never mistaken for a pass.
            throw new RegistrationException(message, ne, CompanionAdapter.RESULT_UNEXPECTED_ERROR, true);
        }
        catch (IOException ie) {
            String message = "IOException while checkForBarredMsisdn: " + ie;
            LogHelper.logDebugMessage(message);
            throw new RegistrationException(message, ie, CompanionAdapter.RESULT_UNEXPECTED_ERROR, true);
        }
    }

    /**
     * Applies only to a non-null broadband account whose account type id is 2; every other
     * customer passes without any lookup. The primary customer is loaded from the account's
     * primary customer number and then handed to the search bean to test the limit.
     */
    public void checkBroadbandSecondaryAccountLimit(CustomerVO customer, CustomerLocalHome customerLocalHome, BroadbandAccountVO broadbandvo) throws RegistrationException {
        // Each failure path appends its own detail to this prefix, so the thrown message always
        // starts with the method name.
        String message = "RegistrationBean :: checkBroadbandSecondaryAccountLimit";
        //if its Secondary Account then perform validation on how many secondary accounts 
        //a primary account can create, else not.
        if (broadbandvo != null && 2 == broadbandvo.getAccountTypeId()) {
            try
            {
                CustomerVO primaryCustomer = null;
                try {
                    //get the primaryCust detail from customernumber
                    Integer primaryCustomerNumber = new Integer(broadbandvo.getPrimaryCustnum());
                    CustomerLocal primaryCustLocal = customerLocalHome.findByPrimaryKey(primaryCustomerNumber);
                    primaryCustomer = primaryCustLocal.getCustomerVO();
                } catch (FinderException fe) {
                    message += " FinderException while fetching Primary user details of secondary customer: " + fe;
                        LogHelper.logDebugMessage(message);
                        throw new RegistrationException(message, fe, CompanionAdapter.RESULT_UNEXPECTED_ERROR, true);
                } catch (ReadException re) {
                    message += " ReadException while fetching Primary user details of secondary customer: " + re;
                    LogHelper.logDebugMessage(message);
                    throw new RegistrationException(message, re, CompanionAdapter.RESULT_UNEXPECTED_ERROR, true);
                }

                ServiceLocator locator = ServiceLocator.getInstance();
                CustomerSearchLocalHome customerSearchLocalHome = locator.getLocalHome(CustomerSearchLocalHome.class);
                CustomerSearchLocal customerSearchLocal = customerSearchLocalHome.create();
                // Hitting the limit throws a dedicated companion code and, unlike the error paths,
                // is not written to the debug log.
                if (customerSearchLocal.IsMaxSecondaryLimitReached(primaryCustomer)) {
                    message += " Cannot create more secondary users because the maximum allocated limit has reached.";
                    throw new RegistrationException(message, null, CompanionAdapter.RESULT_BB_MAX_SECONDARY_LIMIT_REACHED, true);
                }
            }
            catch (NamingException ne) {
                message += " NamingException while geting maximum limit of Secondary Broadband Customers: " + ne;
                LogHelper.logDebugMessage(message);
                throw new RegistrationException(message, ne, CompanionAdapter.RESULT_UNEXPECTED_ERROR, true);
            } catch (CustomerSearchException cse) {
                    message += " CustomerSearchException while geting maximum limit of Secondary Broadband Customers: " + cse;
                    LogHelper.logDebugMessage(message);
                    throw new RegistrationException(message, cse, CompanionAdapter.RESULT_UNEXPECTED_ERROR, true);
            } catch(CreateException ce){
                message += " CreateException while geting maximum limit of Secondary Broadband Customers: " + ce;
                LogHelper.logDebugMessage(message);
                throw new RegistrationException(message, ce, CompanionAdapter.RESULT_UNEXPECTED_ERROR, true);
            } catch (NamePropertiesNotFoundException e) {
                message += " NamePropertiesNotFoundException while geting maximum limit of Secondary Broadband Customers: " + e;
                LogHelper.logDebugMessage(message);
                throw new RegistrationException(message, e, CompanionAdapter.RESULT_UNEXPECTED_ERROR, true);
            } catch (IOException e) {
                message += " IOException while geting maximum limit of Secondary Broadband Customers: " + e;
                LogHelper.logDebugMessage(message);
                throw new RegistrationException(message, e, CompanionAdapter.RESULT_UNEXPECTED_ERROR, true);
            }
        }
    }
}
