package com.o2.registration.phase3.ejb.session;

import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.LoggerException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.phase3.ejb.entity.GenevaAccountLocal;
import com.o2.registration.phase3.ejb.entity.GenevaAccountLocalHome;
import com.o2.registration.phase3.ejb.entity.MsisdnLocal;
import com.o2.registration.phase3.ejb.entity.MsisdnLocalHome;
import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;
import com.o2.registration.phase3.exception.CompanionMsisdnException;
import com.o2.registration.util.GasLogger;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

/**
 * Stateful session bean that applies companion MSISDN messages to the msisdn and geneva account
 * tables. The write methods leave the record to publish in the msisdnVO field, which callers read
 * afterwards through getMsisdnVO.
 */
public class CompanionMsisdnBean implements SessionBean {

    private SessionContext sessionContext;

    private ServiceLocator serviceLocator;

    public static final int RETURN_SUCCESS = 1;

    public static final int RETURN_DB_ERROR = 10;

    public static final int RETURN_MSISDN_NOT_FOUND = 15;

    public static final int RETURN_CANNOT_PERFORM_SERVICE_STATUS = 20;

    public static final int RETURN_MULTIPLE_MSIDNS = 25;

    /**
     * Holds the record chosen for publishing by the last createOrUpdateMsisdn call. Each handler
     * sets or clears it, so it only has meaning straight after a call on the same bean instance.
     */
    private MsisdnVO msisdnVO = null;

    /**
     * Set on every createOrUpdateMsisdn call. If GasLogger.getLog fails the field stays null, and
     * the handlers that log will then throw a NullPointerException.
     */
    private GasLogger gasLogger = null;


    /**
     * Standard ejbCreate method
     *
     * @throws CreateException
     */
    public void ejbCreate() throws CreateException, CompanionMsisdnException {

        // All three lookup failures are wrapped in CompanionMsisdnException, so a bean without a
        // service locator is never created.
        try {
            serviceLocator = ServiceLocator.getInstance();
        } catch (NamePropertiesNotFoundException e) {
            throw new CompanionMsisdnException("CompanionMsisdn throws Name Propertes Not Found Exception", e);
        } catch (NamingException e) {
            throw new CompanionMsisdnException("CompanionMsisdn throws Naming Exception Not", e);
        } catch (IOException e) {
            throw new CompanionMsisdnException("CompanionMsisdn throws IO Exception", e);
        }
    }

    /**
     * @return MsisdnLocalHome
     * @throws CompanionMsisdnException
     */
    private MsisdnLocalHome getMsisdnLocalHome() throws CompanionMsisdnException {
        MsisdnLocalHome localHome = null;
        try {
            // Every lookup of a local home goes through the shared service locator. A naming
            // failure is rethrown rather than returning null.
            localHome = serviceLocator.getLocalHome(MsisdnLocalHome.class);
        } catch (NamingException e) {
            throw new CompanionMsisdnException("CompanionMsisdn.getMsisdnLocalHome throws Naming Exception", e);
        }
        return localHome;
    }

    /**
     * @return GenevaAccountLocalHome
     * @throws CompanionMsisdnException
     */
    private GenevaAccountLocalHome getGenevaAccountLocalHome() throws CompanionMsisdnException {
        GenevaAccountLocalHome localHome = null;
        try {
            localHome = serviceLocator.getLocalHome(GenevaAccountLocalHome.class);
        } catch (NamingException e) {
            throw new CompanionMsisdnException("CompanionMsisdn.getGenevaAccountLocalHome throws Naming Exception", e);
        }
        return localHome;
    }

    /**
     * @return CustomerLocalHome
     * @throws CompanionMsisdnException
     */
    private CustomerLocalHome getCustomerLocalHome() throws CompanionMsisdnException {
        CustomerLocalHome localHome = null;
        try {
            localHome = serviceLocator.getLocalHome(CustomerLocalHome.class);
        } catch (NamingException e) {
            throw new CompanionMsisdnException("CompanionMsisdn.getCustomerLocalHome throws Naming Exception", e);
        }
        return localHome;
    }

    /**
     * @param logInfo   The logging object to send log messages
     * @param valueObject the MsisdnVO being passed
     * @return int
     * @throws CompanionMsisdnException
     */
    public int createOrUpdateMsisdn(LogInfo logInfo, MsisdnVO valueObject) throws CompanionMsisdnException {

        // This stays 0 when the service status matches none of the five known values, so callers
        // must treat 0 as "no action taken", not as success.
        int result = 0;

        // Instantiate gasLogger object
        try {
            // A logger failure is only printed here and processing goes on. See the note on the
            // gasLogger field.
            gasLogger = GasLogger.getLog();
        } catch (LoggerException e) {
            e.printStackTrace();
        }

        /*Check the service status to determine whether we need to create or update a record*/
        if (valueObject.getServiceStatus().equalsIgnoreCase(MsisdnVO.SERVICE_STATUS[0])) {
            result = installService(logInfo, valueObject);
        } else if (valueObject.getServiceStatus().equalsIgnoreCase(MsisdnVO.SERVICE_STATUS[2])) {
            result = reconnectService(logInfo, valueObject);
        } else if (valueObject.getServiceStatus().equalsIgnoreCase(MsisdnVO.SERVICE_STATUS[3])) {
            result = portInService(logInfo, valueObject);
        } else if (valueObject.getServiceStatus().equalsIgnoreCase(MsisdnVO.SERVICE_STATUS[4])) {
            result = portOutService(logInfo, valueObject);
        } else if (valueObject.getServiceStatus().equalsIgnoreCase(MsisdnVO.SERVICE_STATUS[1])) {
            result = disconnectService(logInfo, valueObject);
        }

        return result;
    }

    /**
     * This method is executed when Phase 3 msisdn messages with a service status of installed are received.
     * The method will create a record in the msisdn table if no record matches the passed in MSISDN,
     * otherwise the matching records are updated.
     * @param logInfo - The logging object to send log messages
     * @param valueObject - the MsisdnVO being passed
     * @return int
     * @throws CompanionMsisdnException
     */
    private int installService(LogInfo logInfo, MsisdnVO valueObject) throws CompanionMsisdnException {

        // The status variable is never used. This method returns the RETURN_ constants directly.
        int status = 0;

        // if this is a new account being created, a new entry needs to be created
        // in the genevaAccount table
        if ((valueObject.getMsisdnType().equalsIgnoreCase(MsisdnVO.MSISDN_TYPE[0]))
                && (valueObject.getAccountId() == null)) {

            // Creates the account and writes the new account id back into valueObject, so the
            // msisdn rows created below carry it. A failure here throws instead of returning a
            // code.
            createGenevaAccount(logInfo, valueObject);
        }

        //Reset the msisdnVO to ensure it does not retain any values from previous transactions
        msisdnVO = null;

        //Initialising variable to reset correct active MSISDN in Geneva after updates
        MsisdnVO activeMsisdnVO = null;
        MsisdnLocal msisdnLocal = null;

        // The msisdnVO field was cleared just above. If the lookup or a later step fails,
        // getMsisdnVO returns null or a partly processed record, never the previous call's value.
        MsisdnLocalHome msisdnLocalHome = getMsisdnLocalHome();
        Collection msisdns = null;
        Iterator iterator = null;

        try {
            //Get all MSISDNs matching with input MSISDN
            msisdns = msisdnLocalHome.findByMsisdn(valueObject.getMsisdn());
            // With no rows for this MSISDN, a single new row is created and published. The
            // other-customer pass below is skipped.
            if (msisdns.isEmpty()) {

                //No MSISDN matching with input MSISDN found, so create new MSISDN
                try {
                    msisdnLocal = msisdnLocalHome.create(valueObject);
                    msisdnVO = msisdnLocal.getMsisdnVO();
                    return RETURN_SUCCESS;
                } catch (CreateException e) {
                    return RETURN_DB_ERROR;
                } catch (ReadException e) {
                }

                // Reached only when the new row was created but could not be read back, so a row
                // may exist even though an error code is returned.
                return RETURN_DB_ERROR;
            }
        } catch (FinderException e) {
            return RETURN_DB_ERROR;
        }

        //Get all MSISDNs matching with input MSISDN
        iterator = msisdns.iterator();

        boolean userFound = false;

        // Every row for this MSISDN is visited. Rows for this customer number get the incoming
        // values, and rows for other customers are set to MSISDN_STATUS[1].
        while (iterator.hasNext()) {
            // msisdnVO is overwritten on each pass, so after the loop it holds the last row read,
            // not the published one, until the else branch below sets it.
            msisdnLocal = (MsisdnLocal) iterator.next();

            try {

                //Get MSISDN from database
                msisdnVO = msisdnLocal.getMsisdnVO();
            } catch (ReadException e) {
                return RETURN_DB_ERROR;
            }

            //Log MSISDN
            logInfo.setMsisdnActionInfo("InstallService", valueObject);
            // Logs once per matching row, not once per message.
            gasLogger.logCompanionMsisdnAction(logInfo);

            // This throws a NullPointerException if a stored row has no customer number.
            if (msisdnVO.getCustNum().equals(valueObject.getCustNum())) {

                //Customer exists on database
                //Update back end with new msisdn table values
                msisdnLocal.setMsisdnValues(valueObject);

                //Get the MsisdnVO
                try {
                    // If several rows share this customer number, the last one visited wins as the
                    // published record.
                    activeMsisdnVO = msisdnLocal.getMsisdnVO();
                } catch (ReadException e) {
                    return RETURN_DB_ERROR;
                }

                LogHelper.logDebugMessage("CompanionMsisdnBean.installService - Two or more msisdn's found in the msisdn table with the same custnum.");

                userFound = true;

            } else {
                //There is a matching msisdn on the back end with another customer.

                //Update them back to disconnected status unless they are already disconnected
                LogHelper.logDebugMessage("*** MSISDN STATUS - " + msisdnVO.getStatus() + "***");
                // Rows already at MSISDN_STATUS[1] are not rewritten, which avoids a needless
                // update.
                if (!(MsisdnVO.MSISDN_STATUS[1].equals(msisdnVO.getStatus()))) {
                    msisdnVO.setStatus(MsisdnVO.MSISDN_STATUS[1]);
                    msisdnLocal.setMsisdnValues(msisdnVO);
                }


            }

        } // end of while

        // Even when other customers' rows were just disconnected, a row is created for this
        // customer if none of theirs existed.
        if (!userFound) {
            try {
                //Msisdn does not exist in the database with a matching user.
                //Create a new msisdn for the user.
                MsisdnLocal msisdnLocalForNewUser = msisdnLocalHome.create(valueObject);
                msisdnVO = msisdnLocalForNewUser.getMsisdnVO();
            } catch (CreateException e) {
                return RETURN_DB_ERROR;
            } catch (ReadException e) {
                return RETURN_DB_ERROR;
            }
        } else {

            //Reset active MSISDN for publishing
            LogHelper.logDebugMessage("CompanionMsisdnBean.installService - Reset correct MSISDN for publishing");
            msisdnVO = activeMsisdnVO;
        }

        return RETURN_SUCCESS;
    }

    /**
     * Method executed when Phase 3 messages with a service status of
     * reconnected is received.  If a single MSISDN is found in the msisdn table
     * matching the passed in MSISDN it is updated, provided an account id was passed in.
     * If several are found, the one matching the passed in CustomerId and
     * CustomerDomain is updated.
     *
     * @param logInfo - The logging object to send log messages
     * @param valueObject - the MsisdnVO being passed
     * @return int
     * @throws CompanionMsisdnException
     */
    private int reconnectService(LogInfo logInfo, MsisdnVO valueObject) throws CompanionMsisdnException {

        // Stays 0 only if the collection is non-empty but yields nothing, which findByMsisdn
        // should not produce.
        int status = 0;
        Collection msisdns = null;
        MsisdnLocal msisdnLocal = null;

        // Log the msisdn
        logInfo.setMsisdnActionInfo("ReconnectService", valueObject);
        gasLogger.logCompanionMsisdnAction(logInfo);

        // Only MSISDN_TYPE[0] messages are processed. No lookup or update happens for other types.
        if (!valueObject.getMsisdnType().equalsIgnoreCase(MsisdnVO.MSISDN_TYPE[0])) {
            // provision only genevaAccounts.
            return RETURN_CANNOT_PERFORM_SERVICE_STATUS;
        }

        try {
            MsisdnLocalHome msisdnLocalHome = getMsisdnLocalHome();
            // find the records in the current msisdn table matching the msisdn
            // sent down on this request
            msisdns = msisdnLocalHome.findByMsisdn(valueObject.getMsisdn());

            if (msisdns.isEmpty()) {
                // detect rule violation
                return RETURN_MSISDN_NOT_FOUND;
            }

            // With several rows, exactly one must match both custId and custDomain. For example, 3
            // rows with 2 matches gives RETURN_MULTIPLE_MSIDNS.
            if (msisdns.size() > 1) {
                //Multiple records returned.  Compare input field attributes
                //with nonSearchable CustomerId and CustomerDomain.
                // Exactly one record must match, otherwise a rule is violated.
                int matchingCustomers = 0;
                Integer customerMsisdnId = null;
                // rows is counted but never read.
                int rows = 0;
                MsisdnVO mVO = null;

                //If we have no details to compare with then we fail.
                if (!((valueObject.getCustId() == null) || (valueObject.getCustDomain() == null))) {

                    // interrogate the returned set and operate on the status.

                    Iterator iterator = msisdns.iterator();
                    while (iterator.hasNext()) {
                        // get the MsisdnValue Object
                        msisdnLocal = (MsisdnLocal) iterator.next();
                        mVO = msisdnLocal.getMsisdnVO();

                        if ((valueObject.getCustId().equals(mVO.getCustId())) &&
                                (valueObject.getCustDomain().equals(mVO.getCustDomain()))) {
                            // found a matching customer
                            matchingCustomers++;
                            customerMsisdnId = mVO.getMsisdnId();
                        }
                        rows++;
                    }

                    if (matchingCustomers == 1) {
                        //Can deal with this so we find the msisdn record and update it
                        msisdnLocal = msisdnLocalHome.findByPrimaryKey(customerMsisdnId);
                        mVO = msisdnLocal.getMsisdnVO();

                        // Only status and service status are copied from the message. Other stored
                        // fields keep their values.
                        mVO.setStatus(valueObject.getStatus());
                        mVO.setServiceStatus(valueObject.getServiceStatus());
                        msisdnLocal.setMsisdnValues(mVO);

                        //Reset the active MSISDN for publishing
                        msisdnVO = msisdnLocal.getMsisdnVO();
                        return RETURN_SUCCESS;
                    }
                }
                // Also reached when no rows match or when two or more rows match.
                return RETURN_MULTIPLE_MSIDNS;
            }

            // operate on the status for single instance
            // get the MsisdnValue Object
            Iterator iterator = msisdns.iterator();
            // Cleared after the multi-row branch, so that branch's published value is not touched
            // here.
            msisdnVO = null;
            if (iterator.hasNext()) {
                // get the msisdnLocal object
                msisdnLocal = (MsisdnLocal) iterator.next();
                // get the MsisdnVO
                msisdnVO = msisdnLocal.getMsisdnVO();

                // Check that the AccountId is not null and update if not so
                if (valueObject.getAccountId() == null) {
                    return RETURN_DB_ERROR;
                }

                // update with status and service status
                msisdnVO.setStatus(valueObject.getStatus());
                msisdnVO.setServiceStatus(valueObject.getServiceStatus());

                msisdnLocal.setMsisdnValues(msisdnVO);

                // if we make it to this point, everything successfully completed
                status = RETURN_SUCCESS;
            }

        } catch (FinderException e1) {
            status = RETURN_DB_ERROR;
        } catch (ReadException e) {
            status = RETURN_DB_ERROR;
        }
        return status;
    }

    /**
     * Method executed when Phase 3 messages with a service status of
     * portedin status is received.
     *
     * @param logInfo - The logging object to send log messages
     * @param valueObject - the MsisdnVO being passed
     * @return int
     * @throws CompanionMsisdnException
     */
    private int portInService(LogInfo logInfo, MsisdnVO valueObject) throws CompanionMsisdnException {

        int status = 0;

        Collection genevaAccounts;
        MsisdnLocal msisdnLocal = null;
        Collection msisdns = null;
        MsisdnLocal newMsisdnLocal = null;
        Iterator iterator = null;
        boolean activeMsisdnUpdated = false;
        MsisdnVO activeMsisdnVO = null;

        // If this is a geneva account then check to see if the account id exists in the
        // database.  If not then a new account needs to be created.
        if (valueObject.getMsisdnType().equalsIgnoreCase(MsisdnVO.MSISDN_TYPE[0])) {

            // Log the msisdn
            logInfo.setMsisdnActionInfo("PortInService", valueObject);
            gasLogger.logCompanionMsisdnAction(logInfo);

            //Check to see whether a geneva_account with that account id exists
            try {
                GenevaAccountLocalHome genevaAccountLocalHome = getGenevaAccountLocalHome();
                // Looked up by the Geneva account id, not by the internal account id that
                // installService checks.
                genevaAccounts = genevaAccountLocalHome.findByGenevaAccountId(valueObject.getGenevaAccountId());

                // createGenevaAccount writes the new account id into valueObject before any msisdn
                // row is created from it.
                if (genevaAccounts.isEmpty()) {
                    //create the geneva account
                    createGenevaAccount(logInfo, valueObject);
                }

            } catch (FinderException e) {
                return RETURN_DB_ERROR;
            }
        }

        MsisdnLocalHome msisdnLocalHome = getMsisdnLocalHome();
        try {
            //Get all MSISDNs matching with input MSISDN
            msisdns = msisdnLocalHome.findByMsisdn(valueObject.getMsisdn());
            // As in installService, an unknown MSISDN gets a new row and no other row is touched.
            if (msisdns.isEmpty()) {

                //No MSISDN matching with input MSISDN found, so create new MSISDN
                try {
                    msisdnLocal = msisdnLocalHome.create(valueObject);
                    msisdnVO = msisdnLocal.getMsisdnVO();
                    return RETURN_SUCCESS;
                } catch (CreateException e) {
                    return RETURN_DB_ERROR;
                } catch (ReadException e) {
                }
                return RETURN_DB_ERROR;
            }
        } catch (FinderException e) {
            return RETURN_DB_ERROR;
        }

        //Reset the msisdnVO to ensure it does not retain any values from previous transactions
        msisdnVO = null;

        //Get all MSISDNs matching with input MSISDN, if no matching
        //Customer, update all MSISDNs to be disconnected.
        try {

            iterator = msisdns.iterator();

            while (iterator.hasNext()) {

                //Get each msisdn from the database
                msisdnLocal = (MsisdnLocal) iterator.next();
                msisdnVO = msisdnLocal.getMsisdnVO();

                newMsisdnLocal = null;

                // This throws a NullPointerException if a stored row has no customer number.
                if (msisdnVO.getCustNum().equals(valueObject.getCustNum())) {

                    //Record matching customer so update new values
                    msisdnVO.setStatus(valueObject.getStatus());
                    msisdnVO.setServiceStatus(valueObject.getServiceStatus());

                    // update the record
                    msisdnLocal.setMsisdnValues(msisdnVO);

                    //Reset the MSISDN for publishing
                    try {
                        activeMsisdnVO = msisdnLocal.getMsisdnVO();
                        activeMsisdnUpdated = true;
                    } catch (ReadException e) {
                        return RETURN_DB_ERROR;
                    }

                } else {
                    //Msisdn record is for different customer on Phase 3 therefore
                    //update the back end unless it is already disconnected

                    //Update them back to disconnected status unless they are already disconnected
                    LogHelper.logDebugMessage("*** MSISDN STATUS - " + msisdnVO.getStatus() + "***");
                    // Unlike installService, a row for another customer also gets the incoming
                    // service status, even if its status was already MSISDN_STATUS[1].
                    if (!(MsisdnVO.MSISDN_STATUS[1].equals(msisdnVO.getStatus()))) {
                        msisdnVO.setStatus(MsisdnVO.MSISDN_STATUS[1]);
                    }

                    //Set the service status to that specified from portIn
                    msisdnVO.setServiceStatus(valueObject.getServiceStatus());
                    msisdnLocal.setMsisdnValues(msisdnVO);
                }
            }
            // The published record is the created row when the customer had none, otherwise the
            // last of this customer's rows that was updated.
            if (!(activeMsisdnUpdated)) {
                //Record does not exist for this customer, so add it
                newMsisdnLocal = msisdnLocalHome.create(valueObject);
                msisdnVO = newMsisdnLocal.getMsisdnVO();
                return RETURN_SUCCESS;
            }
            else {
                //Reset active MSISDN for publishing
                LogHelper.logDebugMessage("CompanionMsisdnBean.portInService - Reset ACTIVE MSISDN for publishing");
                msisdnVO = activeMsisdnVO;
            }

        } catch (ReadException e) {
            return RETURN_DB_ERROR;
        } catch (CreateException e) {
            return RETURN_DB_ERROR;
        }

        return RETURN_SUCCESS;
    }

    /**
     * Method executed when Phase 3 messages with a service status of portoutservice
     * is received.
     *
     * @param logInfo - The logging object to send log messages
     * @param valueObject - the MsisdnVO being passed
     * @return int
     * @throws CompanionMsisdnException
     */
    private int portOutService(LogInfo logInfo, MsisdnVO valueObject) throws CompanionMsisdnException {

        int status = 0;
        MsisdnLocalHome msisdnLocalHome;
        MsisdnLocal msisdnLocal = null;
        Collection msisdns = null;
        Iterator iterator = null;
        // Becomes true only when at least one row had MSISDN_STATUS[0]. Otherwise msisdnVO keeps
        // the last row processed.
        boolean activeMsisdnUpdated = false;
        MsisdnVO activeMsisdnVO = null;

        // Log the msisdn
        logInfo.setMsisdnActionInfo("PortOutService", valueObject);
        gasLogger.logCompanionMsisdnAction(logInfo);

        // Look for active MSISDN and update status to disconnected
        msisdnLocalHome = getMsisdnLocalHome();

        try {

            //Reset the msisdnVO to ensure it does not retain any values from previous transactions
            msisdnVO = null;

            //Get all the MSISDNs matching search MSISDN
            msisdns = msisdnLocalHome.findByMsisdn(valueObject.getMsisdn());
            if (msisdns.isEmpty()) {
                return RETURN_MSISDN_NOT_FOUND;
            }

            //Get each msisdn and update record
            iterator = msisdns.iterator();
            while (iterator.hasNext()) {
                msisdnLocal = (MsisdnLocal) iterator.next();
                msisdnVO = msisdnLocal.getMsisdnVO();

                // This throws a NullPointerException if a stored row has no status.
                if ((msisdnVO.getStatus().equals(MsisdnVO.MSISDN_STATUS[0]))) {

                    //Keep a copy of the active MSISDN for publishing
                    try {
                        // A second read of the same row, changed to match the values written
                        // below, so the published record shows the post-update state.
                        activeMsisdnVO = msisdnLocal.getMsisdnVO();
                        activeMsisdnVO.setStatus(MsisdnVO.MSISDN_STATUS[1]);
                        activeMsisdnVO.setServiceStatus(valueObject.getServiceStatus());
                        activeMsisdnUpdated = true;
                    } catch (ReadException e) {
                        return RETURN_DB_ERROR;
                    }
                }
                // Set values for all MSISDNs to disconnected
                msisdnVO.setStatus(MsisdnVO.MSISDN_STATUS[1]);

                //Set the service status to that specified from portOut
                msisdnVO.setServiceStatus(valueObject.getServiceStatus());
                msisdnLocal.setMsisdnValues(msisdnVO);

            } // end of while loop

            //Reset active msisdn in Geneva
            if (activeMsisdnUpdated) {
                LogHelper.logDebugMessage("CompanionMsisdnBean.portOutService - Reset correct MSISDN for publishing");
                msisdnVO = activeMsisdnVO;
            }

        } catch (FinderException e) {
            return RETURN_DB_ERROR;
        } catch (ReadException e) {
            return RETURN_DB_ERROR;
        }

        return RETURN_SUCCESS;
    }

    /**
     * @param logInfo - The logging object to send log messages
     * @param valueObject - the MsisdnVO being passed
     * @return int
     * @throws CompanionMsisdnException
     */
    private int disconnectService(LogInfo logInfo, MsisdnVO valueObject) throws CompanionMsisdnException {

        int status = 0;
        MsisdnLocalHome msisdnLocalHome;
        MsisdnLocal msisdnLocal = null;
        Collection msisdns = null;
        Iterator iterator = null;
        // The same pattern as portOutService. Only the service status written differs, and it
        // comes from the message.
        boolean activeMsisdnUpdated = false;
        MsisdnVO activeMsisdnVO = null;

        // Log the msisdn
        logInfo.setMsisdnActionInfo("DisconnectService", valueObject);
        gasLogger.logCompanionMsisdnAction(logInfo);

        msisdnLocalHome = getMsisdnLocalHome();

        try {

            //Reset the msisdnVO to ensure it does not retain any values from previous transactions
            msisdnVO = null;

            //Get all the MSISDNs matching with the input MSISDN
            msisdns = msisdnLocalHome.findByMsisdn(valueObject.getMsisdn());
            if (msisdns.isEmpty()) {
                return RETURN_MSISDN_NOT_FOUND;
            }

            iterator = msisdns.iterator();

            //Get each msisdn and update record
            while (iterator.hasNext()) {
                msisdnLocal = (MsisdnLocal) iterator.next();
                msisdnVO = msisdnLocal.getMsisdnVO();

                // If several rows are at MSISDN_STATUS[0], the last one visited becomes the
                // published record.
                if ((msisdnVO.getStatus().equals(MsisdnVO.MSISDN_STATUS[0]))) {

                    try {
                        activeMsisdnVO = msisdnLocal.getMsisdnVO();
                        activeMsisdnVO.setStatus(MsisdnVO.MSISDN_STATUS[1]);
                        activeMsisdnVO.setServiceStatus(valueObject.getServiceStatus());
                        activeMsisdnUpdated = true;
                    } catch (ReadException e) {
                        return RETURN_DB_ERROR;
                    }
                }

                // Set status for all MSISDNs to disconnected
                msisdnVO.setStatus(MsisdnVO.MSISDN_STATUS[1]);

                //Set the service status to that specified from disconnect
                msisdnVO.setServiceStatus(valueObject.getServiceStatus());
                msisdnLocal.setMsisdnValues(msisdnVO);


            } // end of while loop

            //Reset active msisdn in Geneva
            if (activeMsisdnUpdated) {
                LogHelper.logDebugMessage("CompanionMsisdnBean.DisconnectService - Reset correct MSISDN for publishing");
                msisdnVO = activeMsisdnVO;
            }

        } catch (FinderException e) {
            return RETURN_DB_ERROR;
        } catch (ReadException e) {
            return RETURN_DB_ERROR;
        }


        // Setting a local to null has no effect on the result.
        msisdnLocal = null;
        return RETURN_SUCCESS;

    }

    /**
     * Creates a geneva account record for the passed in MSISDN and sets the
     * new account id on it.
     * @param logInfo - The logging object to send log messages
     * @param valueObject - the MsisdnVo that contains the customer number and
     *                      geneva account id to link to
     * @return int
     * @throws CompanionMsisdnException
     */
    private int createGenevaAccount(LogInfo logInfo, MsisdnVO valueObject) throws CompanionMsisdnException {
        // Always returns 0. Failures are reported only by throwing.
        int status = 0;

        GenevaAccountLocalHome genevaAccountLocalHome = getGenevaAccountLocalHome();
        GenevaAccountLocal genevaAccountLocal = null;

        //Creating the genevaAccountVO and populating it with the relevent values
        try {
            // Only the customer number and Geneva account id are set here. The account id is read
            // back after create, so it is assigned when the row is created.
            GenevaAccountVO genevaAccountValueObject = new GenevaAccountVO();
            genevaAccountValueObject.setCustNum(valueObject.getCustNum());
            genevaAccountValueObject.setGenevaAccountId(valueObject.getGenevaAccountId());

            // call the create method with the populated genevaAccountVO
            genevaAccountLocal = genevaAccountLocalHome.create(genevaAccountValueObject);

            // retrieve the account_id of the newly created record
            genevaAccountValueObject = genevaAccountLocal.getGenevaAccountVO();

            // set the new account Id in the msisdn Value object being processed
            valueObject.setAccountId(genevaAccountValueObject.getAccountId());

            // log this creation to the database
            logInfo.setGenevaAccountActionInfo("CreateGenevaAccount", genevaAccountValueObject);
            gasLogger.logGenevaAccountAction(logInfo);

        } catch (ReadException e) {
            throw new CompanionMsisdnException("CompanionMsisdn.createGenevaAccount throws Read Exception", e);
        } catch (CreateException e) {
            throw new CompanionMsisdnException("CompanionMsisdn.createGenevaAccount throws Create Exception", e);
        }
        return status;
    }


    /**
     * Searches the Phase 3 Msisdn table for an active MSISDN.
     *
     * @param msisdn - The MSISDN to search for.
     * @return a String containing the User Id.
     * @throws CompanionMsisdnException
     */
    public String searchByMsisdn(String msisdn) throws CompanionMsisdnException {

        String userId = null;
        CustomerVO custVO = null;
        MsisdnVO mVO = null;
        Collection msisdns = null;
        Iterator iterator = null;
        MsisdnLocal msisdnLocal = null;

        MsisdnLocalHome msisdnLocalHome = getMsisdnLocalHome();

        try {

            // Only rows at MSISDN_STATUS[0] are searched. If more than one matches, only the first
            // one the finder returns is used.
            msisdns = msisdnLocalHome.findByMsisdnAndStatus(msisdn, MsisdnVO.MSISDN_STATUS[0]);
            // Should be only one entry in the collection for the specific msisdn
            if (msisdns.isEmpty()) {
                // null means no active row. A lookup failure throws instead.
                return null;
            }

            // iterate through the collection
            iterator = msisdns.iterator();

            // get the local object
            msisdnLocal = (MsisdnLocal) iterator.next();

            // get the Msisdn Value Object
            mVO = msisdnLocal.getMsisdnVO();

            // fetch the Customer Value Object
            custVO = msisdnLocal.getCustomerVO(mVO.getCustNum());

            // set User Id (none when the number is stored without a customer)
            if (custVO != null) {
                userId = custVO.getId();
            }

        } catch (FinderException e) {
            throw new CompanionMsisdnException("CompanionMsisdn.searchByMsisdn throws Finder Exception", e);
        } catch (ReadException e) {
            throw new CompanionMsisdnException("CompanionMsisdn.searchByMsisdn throws Read Exception", e);
        }

        return userId;
    }

    /**
     * @param userId  The user id (Used to search the Phase 3 Customer table.)
     * @param domain  The domain (Used to search the Phase 3 Customer table.)
     * @return Array list of msisdns
     * @throws CompanionMsisdnException
     */
    public ArrayList searchForMsisdn(String userId, String domain) throws CompanionMsisdnException {

        ArrayList msisdnArray = new ArrayList();
        Collection customers = null;
        Collection msisdns = null;
        CustomerVO customerVO = null;
        MsisdnVO msisdnVO = null;
        Iterator customer = null;
        Iterator msisdn = null;
        CustomerLocal customerLocal = null;
        CustomerLocalHome customerLocalHome = getCustomerLocalHome();
        MsisdnLocal msisdnLocal = null;
        MsisdnLocalHome msisdnLocalHome = getMsisdnLocalHome();

        try {

            customers = customerLocalHome.findByIdAndDomain(userId, domain);

            // The do-while loops rely on the collection being non-empty, so next() is called
            // before hasNext().
            if (!(customers.isEmpty())) {

                customer = customers.iterator();

                do {

                    //Get the customer VO
                    customerLocal = (CustomerLocal) customer.next();
                    customerVO = customerLocal.getCustomerVO();

                    // Get the MSISDN VO using CustomerVO
                    msisdns = msisdnLocalHome.findByCustNum(customerVO.getCustomerNumber());

                    // The same non-empty guard as for the outer do-while.
                    if (!(msisdns.isEmpty())) {
                        msisdn = msisdns.iterator();

                        do {

                            // Get Msisdn VOs
                            msisdnLocal = (MsisdnLocal) msisdn.next();
                            msisdnVO = msisdnLocal.getMsisdnVO();

                            // Add MSISDN to arraylist
                            msisdnArray.add(msisdnVO.getMsisdn());
                        } while (msisdn.hasNext());
                        // While msisdns exist for customer
                    }

                } while (customer.hasNext());
                // While customers exist in customers collection
            }

            // Return all msisdns associated with userId and domain
            return msisdnArray;

        } catch (FinderException e) {
            throw new CompanionMsisdnException("CompanionMsisdn.searchForMsisdn throws Finder Exception", e);
        } catch (ReadException e) {
            throw new CompanionMsisdnException("CompanionMsisdn.searchForMsisdn throws Read Exception", e);
        }
    }

    /**
     *
     * @param genevaAccountId - The geneva account Id (Used to search the Phase 3 msisdn table.)
     * @return Array List
     * @throws CompanionMsisdnException
     */
    public ArrayList searchForMsisdn(String genevaAccountId) throws CompanionMsisdnException {

        // Empty when the Geneva account id is unknown or has no msisdn rows. It is never null.
        ArrayList msisdnArray = new ArrayList();
        try {
            GenevaAccountLocalHome genevaAccountLocalHome = getGenevaAccountLocalHome();
            Collection genevaAccountLocals = genevaAccountLocalHome.findByGenevaAccountId(genevaAccountId);

            GenevaAccountLocal genevaAccountLocal = null;

            if (!(genevaAccountLocals.isEmpty())) {
                Iterator genevaAccountIterator = genevaAccountLocals.iterator();
                GenevaAccountVO genevaAccountVO = null;
                MsisdnLocalHome msisdnLocalHome = null;
                Collection msisdnLocals = null;
                Iterator msisdnIterator = null;
                MsisdnLocal msisdnLocal = null;
                MsisdnVO msisdnVO = null;

                while (genevaAccountIterator.hasNext()) {
                    genevaAccountLocal = (GenevaAccountLocal) genevaAccountIterator.next();
                    genevaAccountVO = genevaAccountLocal.getGenevaAccountVO();
                    // Looked up again on each account. The result is the same every time.
                    msisdnLocalHome = getMsisdnLocalHome();
                    // Searches by the internal account id, not by the Geneva id given as input.
                    msisdnLocals = msisdnLocalHome.findByAccountId(genevaAccountVO.getAccountId());
                    msisdnIterator = msisdnLocals.iterator();

                    while (msisdnIterator.hasNext()) {
                        msisdnLocal = (MsisdnLocal) msisdnIterator.next();
                        msisdnVO = msisdnLocal.getMsisdnVO();
                        msisdnArray.add(msisdnVO.getMsisdn());
                    }

                }
            }

            return msisdnArray;

        } catch (ReadException e) {
            throw new CompanionMsisdnException("CompanionMsisdn.searchForMsisdn(genevaAccountId) throws Read Exception",
                    e);
        } catch (FinderException e) {
            throw new CompanionMsisdnException("CompanionMsisdn.searchForMsisdn throws Finder Exception", e);
        }
    }

    /**
     * Returns the record chosen by the last createOrUpdateMsisdn call. It may be null, for example
     * after a not-found result or an error.
     */
    public MsisdnVO getMsisdnVO() {
        return msisdnVO;
    }

    /**
     * The container's context is not stored, so the sessionContext field stays null.
     */
    public void setSessionContext(SessionContext sessionContext) throws EJBException, RemoteException {
    }

    public void ejbRemove() throws EJBException, RemoteException {
    }

    public void ejbActivate() throws EJBException, RemoteException {
    }

    public void ejbPassivate() throws EJBException, RemoteException {
    }
}
