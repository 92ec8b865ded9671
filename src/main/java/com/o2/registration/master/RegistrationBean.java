package com.o2.registration.master;

import com.o2.identity.ejb.entity.IdentityLocalHome;
import com.o2.identity.ejb.session.IdentityManagement;
import com.o2.identity.manager.IdentityManager;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.DAOException;
import com.o2.orange.exception.remote.RemoteDelegateException;
import com.o2.orange.regd.RegDDelegate;
import com.o2.orange.registration.helper.CreateRegistrationHelper;
import com.o2.orange.registration.helper.validation.RegistrationValidation;
import com.o2.orange.remote.RemoteIdentityManagementDelegate;
import com.o2.password.ejb.session.PasswordManagementUtilities;
import com.o2.registration.adapter.CompanionAdapter;
import com.o2.registration.adapter.CompanionAdapterLocal;
import com.o2.registration.adapter.CompanionAdapterLocalHome;
import com.o2.registration.broadband.ejb.entity.BroadbandAccountLocal;
import com.o2.registration.broadband.ejb.entity.BroadbandAccountLocalHome;
import com.o2.registration.broadband.util.RollbackTO;
import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.model.BarredMsisdnVO;
import com.o2.registration.model.FeedbackVO;
import com.o2.registration.model.ReservedNameVO;
import com.o2.registration.model.UserVO;
import com.o2.registration.phase2.dao.CustomerDAO;
import com.o2.registration.phase2.ejb.entity.BarredMsisdnLocal;
import com.o2.registration.phase2.ejb.entity.BarredMsisdnLocalHome;
import com.o2.registration.phase2.ejb.entity.BarredMsisdnPK;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.ejb.entity.CustomerRoleLocal;
import com.o2.registration.phase2.ejb.entity.CustomerRoleLocalHome;
import com.o2.registration.phase2.ejb.entity.CustomerServiceLocal;
import com.o2.registration.phase2.ejb.entity.CustomerServiceLocalHome;
import com.o2.registration.phase2.ejb.entity.CustomerServicePK;
import com.o2.registration.phase2.ejb.entity.ServiceLocal;
import com.o2.registration.phase2.ejb.entity.ServiceLocalHome;
import com.o2.registration.phase2.ejb.entity.ServicePK;
import com.o2.registration.phase2.ejb.entity.VerifyMsisdnLocal;
import com.o2.registration.phase2.ejb.entity.VerifyMsisdnLocalHome;
import com.o2.registration.phase2.ejb.session.CustomerSearchLocal;
import com.o2.registration.phase2.ejb.session.CustomerSearchLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerServiceVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.ServiceVO;
import com.o2.registration.phase2.exception.CompanionAdapterException;
import com.o2.registration.phase2.exception.CustomerSearchException;
import com.o2.registration.phase2.exception.InvalidQueryException;
import com.o2.registration.phase2.exception.LoggerException;
import com.o2.registration.phase2.exception.MaxRemindersExceededException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.exception.ReclaimException;
import com.o2.registration.phase2.exception.RegDException;
import com.o2.registration.phase2.exception.RegDInterfaceException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.exception.UpdateException;
import com.o2.registration.phase2.exception.UsernameIsReservedException;
import com.o2.registration.phase2.exception.VerificationAttemptsExceededException;
import com.o2.registration.phase2.exception.VerificationCodeTriesExceededException;
import com.o2.registration.phase2.regd.RegDInterface;
import com.o2.registration.phase2.regd.RegDWrapper;
import com.o2.registration.phase2.util.BillingConstants;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.phase3.ejb.entity.MsisdnLocal;
import com.o2.registration.phase3.ejb.entity.MsisdnLocalHome;
import com.o2.registration.util.GasLogger;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Session bean handling customer registrations.
 *
 */
public class RegistrationBean implements SessionBean, BillingConstants
{
    /*** RegD sub action for a forgotten password */
    public static final int REGD_PASSWORD_FORGOTTEN = 0;

    /*** RegD sub action for a password reminder */
    public static final int REGD_PASSWORD_REMINDER = 1;

    /*** Name of the CPDS reg-d service */
	private final static String CPDS_REGD_NAME = "cpds";

    /*** A local reference to the service locator */
	private ServiceLocator locator;

    /**
     * reference to session context
     */
    private SessionContext ctx;
  
    /**
     * Loaded lazily by loadProperties and cached for the life of this bean instance.
     */
    private Properties selfCareProps = null;

    private Properties orangeConfigProps = null;
    /**
     * the maxiumum number of times a retry is to be attempted
     */
    public static final short MAX_VERIFY = 3;
    /**
     * Maximum number of verification(validation) attempts to RegD
     */
    public static final int  MAX_VERIFY_ATTEMPTS = 3;

    /**
     * Flag to use a dummy verification number used internal when debugging
     */
    public static final String USE_DUMMY_VERIFICATION = "SelfCare.servlet.debug.dummyverification";
    
    /**
     * Used internal when debugging
     */
    public static final String DUMMY_VERIFICATION_CODE = "999999";
    
    /**
     * Allow multiple attempts to process a message by RegD.
     */
    public static int REGD_MAX_RETRIES = 10;

	/**
	 * Compared with the broadband status ignoring case.
	 */
	private static final String CEASE = "Ceased";
	
	private static final String TERMINATE = "Terminated";

    /**
     * Broadband account type ids. NONE (0) is stored once an account is ceased, terminated or
     * detached from its primary.
     */
    private static final int PRIMARY_ACCOUNT = 1;

    private static final int SECONDARY_ACCOUNT = 2;
    /**
     * Represents the fact that the registration type is not specified.
     */
    private static final int NONE = 0;

    /**
     * Property to control whether the system will be run in performance testing mode.
     * Valid values are true or false.
     */
    private static final String PERFORMANCE_TEST_MODE = "orange.performancetestmode";

	private IdentityManagement identityFacade;
    /**
     * Handle to the remote LDAP identity management delegate.
     */
    private RemoteIdentityManagementDelegate remoteIdentityManagementDelegate;
    /**
     * Handle to the identity manager (which contains local LDAP access methods).
     */
    private IdentityManager identityManager;

    /**
     * Creates a new <code>RegistrationBean</code> instance - initialises local reference to the locator.
     *
     * @exception CreateException if an error occurs
     */
    public void ejbCreate() throws CreateException
    {
        try
        {
            // Any failure during setup becomes a CreateException carrying the stack trace text, so
            // the bean instance is not created.
            locator = ServiceLocator.getInstance();
            remoteIdentityManagementDelegate = new RemoteIdentityManagementDelegate();
            identityManager = new IdentityManager();
        }
        catch (IOException ioe)
        {
            LogHelper.logSystemError(ioe);
            throw new CreateException("Failed to initialize RegistrationBean: " + ExceptionUtils.getStackTrace(ioe));
        }
        catch (NamingException ne)
        {
            LogHelper.logSystemError(ne);
            throw new CreateException("Failed to initialize RegistrationBean: " + ExceptionUtils.getStackTrace(ne));
        }
        catch (NamePropertiesNotFoundException npnfe)
        {
            LogHelper.logSystemError(npnfe);
            throw new CreateException("Failed to initialize RegistrationBean: " + ExceptionUtils.getStackTrace(npnfe));
        }
        catch (DAOException daoe)
        {
            LogHelper.logSystemError(daoe);
            throw new CreateException("Failed to initialize RegistrationBean: " + ExceptionUtils.getStackTrace(daoe));
        }
    }

    /**
     * Creates a new registration.
     *
     * @param logInfo    login information
     * @param user       the user whose details are to be created
     * @exception RegistrationException if an error occurs
     */
    public void createReg(LogInfo logInfo, UserVO user) throws RegistrationException, UsernameIsReservedException
    {
        CustomerVO customer  = new CustomerVO(user);
        createRegistration(customer);
        user.applyUpdates(customer);
    }

    /**
     * Updates a registration
     *
     * @param logInfo    login information
     * @param user       the user whose details are to be updated
     * @exception RegistrationException if an error occurs
     * @return true if successful
     */
    public boolean updateReg(LogInfo logInfo, UserVO user) throws RegistrationException
    {
         CustomerVO customer = null;
         customer = new CustomerVO(user);

        updateReg(logInfo, customer);
        user.applyUpdates(customer);

        return true;
    }

    /**
     * Deletes all the roles associated with a customer
     *
     * @param theCustomer the customer to delete roles from
     * @exception RegistrationException if an error occurs
     */
    private void deleteRoles(CustomerLocal theCustomer) throws RegistrationException
    {
        // Collects the S, C and U roles, then removes them. Any failed removal marks the
        // transaction for rollback, which also undoes earlier removals.
        Vector v = new Vector();
        v.addAll(theCustomer.getRolesForCustomer("S"));
        v.addAll(theCustomer.getRolesForCustomer("C"));
        v.addAll(theCustomer.getRolesForCustomer("U"));
        v.trimToSize();
        Iterator toDelete = v.iterator();
        while (toDelete.hasNext())
        {
            CustomerRoleLocal roleLocal = (CustomerRoleLocal) toDelete.next();
            try
            {
                roleLocal.remove();
            }
            catch (RemoveException re)
            {
                ctx.setRollbackOnly();
                throw new RegistrationException("Failed to delete role for customer ", re);
            }
        }
    }

    /**
     * Update a customer service record
     *
     * @param logInfo        the login information
     * @param serviceName    the name of the service being updated
     * @param vo             customer service value object that is to be updated
     * @exception RegistrationException if an error occurs
     */
    public void updateCustomerService(LogInfo logInfo, String serviceName, CustomerServiceVO vo) throws RegistrationException
    {
        // Merges the given fields into the stored record, then sets a RegD command on the customer
        // that depends on the new status.
        CustomerServicePK pk = new CustomerServicePK(vo.getCustomerNumber(),vo.getServiceId());

        // Update our local copy
        try
        {
            CustomerServiceLocal local = getCustomerServiceLocalHome().findByPrimaryKey(pk);
            CustomerServiceVO dbVo = local.getCustomerServiceVO();
            dbVo.applyUpdates(vo);
            local.setCustomerServiceValues(dbVo);

            // Update the RegD
            if (!vo.getStatus().equals("D") && !vo.getStatus().equals("S"))
            {
                try
                {
                    // Any status other than D or S gets a create command. D and S get a delete
                    // command.
                    CustomerLocal customerLocal = getCustomerLocalHome().findByPrimaryKey(vo.getCustomerNumber());
                    CustomerVO custVo = customerLocal.getCustomerVO();
                    custVo.setAction("phase2");
                    String command = "action=create\nservice=" + serviceName + "\n";
                    custVo.setRegdCommand(command);
                }
                catch (ReadException e)
                {
                    ctx.setRollbackOnly();
                    throw new RegistrationException("Failed load data for customer " + vo.getCustomerNumber(), e);
                }
            }
            else
            {
                try
                {
                    CustomerLocal customerLocal = getCustomerLocalHome().findByPrimaryKey(vo.getCustomerNumber());
                    CustomerVO custVo = customerLocal.getCustomerVO();
                    custVo.setAction("phase2");
                    String command = "action=delete\nservice=" + serviceName + "\n";
                    custVo.setRegdCommand(command);
                }
                catch (ReadException e)
                {
                    ctx.setRollbackOnly();
                    throw new RegistrationException("Failed load data for customer " + vo.getCustomerNumber(), e);
                }
            }
        }
        catch (FinderException fe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Could not find CustomerService for customer " + vo.getCustomerNumber() + " And Service " + vo.getServiceId(), fe);
        }
    }

    /**
     * Deletes a service, sending a message to RegD to remove the service
     *
     * @param	customerNumber	int that uniquely identifies a customer
     *
     * @exception	RegistrationException	If an error occurs
     */
    private void deleteService(int customerNumber, String regDName, String reason) throws RegistrationException
    {
        try
        {
            // Soft delete: each matching row is kept with status D and the reason, and its
            // customer VO gets a RegD delete command.
            Collection coll = getCustomerServiceLocalHome().findByCustNumAndServiceRegDName(customerNumber, regDName);
            Iterator itr = coll.iterator();
            while (itr.hasNext())
            {
                CustomerServiceLocal csLocal = (CustomerServiceLocal) itr.next();
                CustomerServiceVO csVO = csLocal.getCustomerServiceVO();
                csVO.setStatus("D");
                csVO.setStatusReason(reason);
                csLocal.setCustomerServiceValues(csVO);
                CustomerVO cVO = ((CustomerLocal)csLocal.getCustomer()).getCustomerVO();
                cVO.setAction("delete_service");
                String regDCommand = buildRegDServiceDeleteNotification(regDName, cVO.getId());
                cVO.setRegdCommand(regDCommand);

            }
        }
        catch (FinderException fe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("A finder error has occurred while deleting customer service for customer number " + customerNumber + " & service regD name " + regDName,fe);
        }
        catch (ReadException e)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Failed to load data for customer " + customerNumber,e);
        }
    }

    /**
     * Deletes services
     *
     * @param services    a collection of CustomerServiceLocals for a customer
     * @exception RegistrationException if an error occurs
     */
    private void deleteServices(Collection services) throws RegistrationException
    {
        Iterator it = services.iterator();
        while (it.hasNext())
        {
            CustomerServiceLocal local = (CustomerServiceLocal) it.next();
            try
            {
                local.remove();
            }
            catch (RemoveException re)
            {
                // Ids for the message are read from the entity after its failed removal.
                Integer custnum = local.getCustomerServiceVO().getCustomerNumber();
                Integer serviceId = local.getCustomerServiceVO().getServiceId();
                ctx.setRollbackOnly();
                throw new RegistrationException("Failed to remove Service Id " + serviceId + " for custNum " + custnum, re);
            }
        }
    }

    /**
     * Retrieves a list of services that are applicable to a customer
     *
     * @param customer     the customer for whom services are to be fetched for
     * @return			   a list of services associated with the user
     * @exception RegistrationException if an error occurs
     */
    public Map getServices(CustomerVO customer) throws RegistrationException
    {
        // Keyed by service id, so each id appears once.
        HashMap results = new HashMap();
        try
        {
            Collection customerServiceLocals = getCustomerServiceLocalHome().findByCustomerNumber(customer.getCustomerNumber());
            Iterator it = customerServiceLocals.iterator();
            while (it.hasNext())
            {
                CustomerServiceLocal custServiceLocal = (CustomerServiceLocal) it.next();
                CustomerServiceVO customerServiceVO = custServiceLocal.getCustomerServiceVO();
                results.put(customerServiceVO.getServiceId(), customerServiceVO);
            }
        }
        catch (FinderException fe)
        {
            throw new RegistrationException("Finder exception caught while attempting to find services for user " + customer.getCustomerNumber() , fe);
        }
        return results;
    }

    /**
     * Retrieves a list of service values.
     *
     * @return			a list of available services
     * @exception RegistrationException if an error occurs
     */
    public Collection getAvailableServices() throws RegistrationException
    {
        Vector results = new Vector();
        try
        {
            Collection service = locator.getLocalHome(ServiceLocalHome.class).findByEnabled("Y");
            Iterator it = service.iterator();
            while (it.hasNext())
            {
                ServiceLocal serviceLocal = (ServiceLocal) it.next();
                results.addElement(serviceLocal.getServiceVO());
            }
            results.trimToSize();
        }
        catch (FinderException fe)
        {
            throw new RegistrationException("Could not find services",fe);
        }
        catch (NamingException ne)
        {
            throw new RegistrationException("Could not find services",ne);
        }
        return results;
    }

    /**
     * Deprovision a service for a customer
     *
     * @param logInfo      the login information
     * @param theCustomerNumber the o2id of the customer
     * @param theServiceRegDName reg D name of the service to be deprovisioned
     * @param theStatus    the new status of the record
     * @param theNoEscalationDays time in days when no escalation of service action is possible
     * @exception RegistrationException if an error occurs
     */
    public void deprovisionService(LogInfo logInfo, int theCustomerNumber, String theServiceRegDName, String theStatus, int theNoEscalationDays) throws RegistrationException
    {
        // If no logger is available it stays null, and the action is not logged at the end.
        GasLogger logger = null;

        try
        {
            logger = GasLogger.getLog();
        }
        catch (LoggerException le) { }

        //If the service is a CPDS, we have to handle it differently.
        if (CPDS_REGD_NAME.equals(theServiceRegDName))
        {
            // Set the CPDS record to non-active state.
            if ("I".equals(theStatus))
            {
                flagCpdsAsInactive(theCustomerNumber);
            }
            // Set the CPDS record to suspended state.
            else if ("S".equals(theStatus))
            {
                suspendCpds(theCustomerNumber);
            }
            else if ("D".equals(theStatus))
            {

                removeReg(logInfo, new Integer(theCustomerNumber));

            }
            else
            {
                // An invalid status throws before anything is logged.
                throw new RegistrationException("Attempt to process an invalid customer service status " + theStatus, null);
            }
        }
        else
        {
            //The service is not a CPDS.
            if ("S".equals(theStatus))
            {
                suspendService(new Integer(theCustomerNumber), theServiceRegDName);
            }
            else if ("D".equals(theStatus))
            {
                // Other services are soft deleted: the rows stay and get status D with this
                // reason.
                deleteService(theCustomerNumber, theServiceRegDName, "MIS Import");
            }
            else if ("I".equals(theStatus))
            {
                // An inactive status needs no processing here
            }

            else
            {
                throw new RegistrationException("Attempt to process an invalid customer service status " + theStatus, null);
            }
        }
        // Set the log information values.

        CustomerVO customerVo = new CustomerVO();
        customerVo.setCustomerNumber(new Integer(theCustomerNumber));
        ServiceVO serviceVo = new ServiceVO();
        serviceVo.setRegDName(theServiceRegDName);

        if ("I".equals(theStatus))
        {
            logInfo.setServiceActionInfo("U",customerVo, serviceVo);
        }

        else if ("S".equals(theStatus))
        {
            logInfo.setServiceActionInfo("S",customerVo, serviceVo);
        }

        else if ("D".equals(theStatus))
        {
            logInfo.setServiceActionInfo("D",customerVo, serviceVo);
        }

        if (logger != null)
        {
            logger.logServiceAction(logInfo);
        }

    }

    /**
     * Delete registration for a single user
     *
     * @param logInfo         login information
     * @param custLocal       a CustomerLocal that represents a reference to a CustomerVO
     * @exception RegistrationException if an error occurs
     */
    private boolean removeReg(LogInfo logInfo, CustomerLocal custLocal) throws RegistrationException
    {
        CustomerServiceLocalHome customerServiceLocalHome = getCustomerServiceLocalHome();
        CustomerVO customer = null;
        Integer custNum = null;
        try
        {
            // First acquire details about the customer whom is about to have his registration deleted
            // This is done so that we have customer details at the end of this method to inform the
            // companions.
            customer = custLocal.getCustomerVO();
            // The customer VO is read first because the entity is removed below, and the
            // companions still need the details afterwards.
            custNum = customer.getCustomerNumber();
            Collection services = customerServiceLocalHome.findByCustomerNumber(custNum);
            String [] regDNames = new String [services.size()];
            Iterator itr = services.iterator();
            int counter = 0;
            while (itr.hasNext())
            {
                CustomerServiceLocal serviceLocal = (CustomerServiceLocal) itr.next();
                ServiceVO sVO = ((ServiceLocal)serviceLocal.getService()).getServiceVO();
                // RegD names are collected before deleteServices removes the service entities they
                // are read from.
                regDNames[counter++] = sVO.getRegDName();
            }
            // Removes all services associated with this  user.
            deleteServices(services);

            // Removes all roles associated with this  user.
            deleteRoles(custLocal);
            // Finally remove the customer
            try
            {
                // Services and roles are removed before the customer, so no child rows remain.
                custLocal.remove();
            }
            catch (RemoveException re)
            {
                ctx.setRollbackOnly();
                throw new RegistrationException("Failed to remove customer ", re);
            }

            // Build the RegD delete command for all removed services.
            // This is done at the end so that if there is an error
            // earlier on, no command is set.
            StringBuffer command = new StringBuffer("action=delete\nservice=");
            // Names are joined with commas. For example, services with RegD names A and B give
            // "action=delete\nservice=A,B\n". No services gives an empty service line.
            for (int i = 0; i < regDNames.length; i++)
            {
                if (i > 0)
                {
                    command.append(",");
                }
                command.append(regDNames[i]);
            }
            command.append("\n");

            customer.setAction("phase2");
            customer.setRegdCommand(command.toString());

            try
            {
                // inform the companions of this removal
                CompanionAdapterLocal local = getCompanionAdapterLocalHome().create();
                // The companions receive the customer with action "Delete".
                customer.setAction("Delete");
                local.publish(customer);
            }
            catch (CreateException ce)
            {
                ctx.setRollbackOnly();
                throw new RegistrationException("Could not create companion adapter ", ce);
            }
            catch (CompanionAdapterException cae)
            {
                String user = customer.getId() + " from domain " + customer.getDomain();
                ctx.setRollbackOnly();
                throw new RegistrationException("Could not delete registration for user " + user , cae);
            }
            try
            {
                // Logging failures are ignored once the removal has completed.
                GasLogger logger = GasLogger.getLog();
                logInfo.setUserActionInfo("D",customer);
                logger.logUserAction(logInfo);

            }
            catch(LoggerException le){}
        }
        catch (FinderException fe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Failed to find associated services while attempting to delete customer " + custNum, fe);
        }
        catch (ReadException e)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Failed load data for customer " + custNum,e);
        }

        return true;
    }

    /**
     * Delete registration for a single user
     *
     * @param logInfo         login information
     * @param custNum         the customer for which the details are to be removed.
     * @exception RegistrationException if an error occurs
     */
    public boolean removeReg(LogInfo logInfo, Integer custNum) throws RegistrationException
    {
        CustomerLocalHome customerLocalHome = getCustomerLocalHome();
        CustomerLocal cust = null;
        try
        {
            cust = customerLocalHome.findByPrimaryKey(custNum);
            removeReg(logInfo, cust);
        }
        catch (FinderException fe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("removeReg - could not find customer for custNum "
                                            + custNum, fe);
        }

        return true;
    }

    /**
     * Delete registration for a single user
     *
     * @param logInfo         login information
     * @param username         the customer for which the details are to be removed.
     * @param domain         the customer for which the details are to be removed.
     * @exception RegistrationException if an error occurs
     */
    public boolean removeReg(LogInfo logInfo, String username, String domain) throws RegistrationException
    {
        CustomerLocalHome customerLocalHome = getCustomerLocalHome();
        Collection customers = null;
        try
        {
            customers = customerLocalHome.findByIdAndDomain(username, domain);
        }
        catch (FinderException fe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("removeReg - could not find customer for userId " + username + " and doman " + domain, fe);
        }
        // Every customer matching the username and domain is removed. No match removes nothing and
        // still returns true.
        Iterator it = customers.iterator();
        while(it.hasNext())
        {
            CustomerLocal cust = (CustomerLocal) it.next();
            removeReg(logInfo, cust);
        }
        return true;
    }

    /**
     * This method includes all parameters necessary for attempting to retrieve
     * accounts through inputting details such as username, firstname, etc.
     *
     * @param start		the start of the search
     * @param count		the count of the search
     * @param forename		first name search
     * @param surname		last name search
     * @param email		email search
     * @param postcode		postcode search
     * @param username		username search
     * @param domain		domain search
     * @param key		key search
     * @param companyName	The name of the company associated with a given user
     *
     * @exception	RegistrationException 	If an error occurred.
     * @return A <CODE>Collection</CODE> of <CODE>CustomerVO</CODE>.
     */
    public Collection getUsers(int start, int count, String forename, String surname, String email, String postcode,
                               String username, String domain, String key, String msisdn, String companyName,boolean includeDeleted) throws RegistrationException, InvalidQueryException
    {
      return getUsers(start,count,forename,surname,email,postcode,username,"",domain,key,msisdn,companyName, includeDeleted);

    }

    /**
       * This method includes all parameters necessary for attempting to retrieve
       * accounts through inputting details such as username, firstname, etc.
       *
       * @param start         the start of the search
       * @param count         the count of the search
       *
       * @exception   RegistrationException  If an error occurred.
       * @return A <CODE>Collection</CODE> of <CODE>CustomerVO</CODE>.
       */
    public Collection getUsers(int start, int count, String forename, String surname, String email, String postcode,
                               String username, String o2id, String domain, String key, String msisdn, String companyName, boolean includeDeleted) throws RegistrationException, InvalidQueryException
    {
        ArrayList results = new ArrayList();
        try
        {
            Collection coll = getCustomerLocalHome().searchForCustomers(forename,surname,email,postcode,username, o2id, domain,key,msisdn,companyName, start, count, includeDeleted);
            Iterator it = coll.iterator();
            while (it.hasNext())
            {
                CustomerLocal local = (CustomerLocal) it.next();
                results.add(local.getCustomerVO());
            }
        }
        catch (FinderException fe)
        {
            throw new RegistrationException("getUsers found no users for username " + username + " and domain " + domain,fe);
        }
        catch (ReadException e)
        {
            throw new RegistrationException("Failed to load data for username " + username + " and domain " + domain,e);
        }
        results.trimToSize();
        return results;
    }

    /**
     * @param forename              firstname
     * @param surname               lastname
     * @param email         email address
     * @param postcode      postcode eg the 3rd party customers postcode
     * @param username              username
     * @param domain                domain name
     * @param key           a secret key
     * @param msisdn        the msisdn, msisdn digits only (no leading + or 0)
     * @param includeDeleted        if true search over deleted users too
     * @return int representing the number of users found
     * @exception RegistrationException If an error occurred.
     */
  public int getSearchCount(String forename, String surname, String email, String postcode,
          String username, String domain, String key, String msisdn, String companyName, boolean includeDeleted) throws RegistrationException, InvalidQueryException
  {
      return getSearchCount(forename, surname, email, postcode, username, "", domain, key, msisdn, companyName, includeDeleted);
  }

    /**
     * @param forename              firstname
     * @param surname               lastname
     * @param email         email address
     * @param postcode      postcode eg the 3rd party customers postcode
     * @param username              username
     * @param domain                domain name
     * @param key           a secret key
     * @param msisdn        the msisdn, msisdn digits only (no leading + or 0)
     * @param includeDeleted        if true search over deleted users too
     * @return int representing the number of users found
     * @exception RegistrationException If an error occurred.
     */
    public int getSearchCount(String forename, String surname, String email, String postcode,
                              String username, String o2id, String domain, String key, String msisdn, String companyName, boolean includeDeleted) throws RegistrationException, InvalidQueryException
    {
        try
        {
            return getCustomerLocalHome().getSearchCount(forename,surname,email,postcode,username, o2id, domain,key,msisdn,companyName, includeDeleted);
        }
        catch (FinderException fe)
        {
            throw new RegistrationException("getUsers found no users for username " +
                                            username + " and domain " + domain,fe);
        }
    }

    /**
     * Used to check to passwords against each other
     *
     * @param oldPassword existing password
     * @param currentPassword current password
     * @return true if passwords match
     */
    public boolean isPasswordCorrect(String oldPassword, String currentPassword)
    {

        // Both null counts as a match. A null old password never matches a non-null one, and
        // otherwise the two must be equal.
        boolean doesMatch = false;

    //test if both passwords are null
    if(oldPassword==null && currentPassword==null)
      doesMatch=true;

        //test if only one of them is null then
        if(oldPassword!=null && currentPassword==null)
        {
           doesMatch=false;
        }
        else if(oldPassword != null && oldPassword.equals(currentPassword))
            {
               doesMatch=true;
            }

        return doesMatch;
    }

    /**
     * Issues a new verification code for a user
     *
     * @param user an object that represents who a verification code is being created for
     *
     * @return string that represents the verification code
     */
    public String getNewVerificationCode(UserVO user) throws RegistrationException
    {

        // Only sets the code on the VO. No send-limit record is kept, unlike
        // generateVerificationCode(String).
        String newCode = generateVerificationCode();
        user.setVerificationCode(newCode);
        return newCode;
    }

    /**
     * Validates a users details. Not implemented; always throws.
     *
     * @param user    user whose details are to be validated
     * @return never returns normally
     */
    public FeedbackVO validateUser(UserVO user) throws RegistrationException
    {
        throw new RegistrationException("Phase 1 method that has not been implemented",null);
    }

    /**
     * Generates a new six digit code for the verification of msisdns.
     *
     */
    private String generateVerificationCode()
    {
        // Returns a six-digit code. When the debug property is enabled, the fixed dummy code is
        // returned instead.
        boolean useDummyVerificationCode = false;
        String DummyVerificationCode = null;


        LogHelper.logDebugMessage("Attempting to find property: " + USE_DUMMY_VERIFICATION);

        try
        {
            DummyVerificationCode = lookupProperty(USE_DUMMY_VERIFICATION, "/SelfCare.properties");
        }
        catch (RegistrationException ex)
        {
            LogHelper.logDebugMessage("Unable to get property:" + USE_DUMMY_VERIFICATION);
            useDummyVerificationCode = false;
        }

        LogHelper.logDebugMessage(USE_DUMMY_VERIFICATION + " set to " + DummyVerificationCode);
        
        if (DummyVerificationCode != null)
            useDummyVerificationCode = (new Boolean(DummyVerificationCode)).booleanValue();

        // new Boolean(String) is true only for "true", ignoring case. Any other value, or a
        // missing property, falls back to a random code.
        if(useDummyVerificationCode == true)
        return DUMMY_VERIFICATION_CODE;

        Random random = new SecureRandom();

        // nextInt(999999) returns a value from 0 to 999998.
        int num = random.nextInt(999999);
        StringBuffer s = new StringBuffer();
        // Pads with leading zeros to six digits. For example, 4217 gives "004217" and 0 gives
        // "000000".
        for (int x=0; x<6-String.valueOf(num).length(); x++)
        {
            s.append('0');
        }
        s.append(num);
        return s.toString();
    }

    /**
     * A method to check the daily cap on resending password remind messages.
     *
     * @param user			the user/account for which the message is being sent for.
     * @param subAction		the RegD sub action.
     * @return		The CustomerVO
     */
    public CustomerVO passwordReminder(UserVO user, int subAction, boolean validate) throws MaxRemindersExceededException, RegistrationException
    {
        CustomerVO cVO = null;
        CustomerLocal cLocal = null;
        // Looks the customer up by id and domain when an id is given; no match throws
        // RegistrationException. Otherwise it looks up by customer number.
        Integer custNo = user.getCustomerNumber();
        String id = user.getId();
        String domain = user.getDomain();
        if (id != null)
        {
            cLocal = getUserObject(id, domain);
            if (cLocal == null)
            {
                throw new RegistrationException("User does not exist for " + id + ", " + domain,null);
            }
        }
        else
        {
            cLocal = getUserObject(custNo);
        }

        try
        {
            cVO = cLocal.getCustomerVO();
            String storedRemindDate = cVO.getRemindDate();
            int count = cVO.getRemindCount();

            // ddMMyy strings, taken in the server's default time zone, are equal only on the same
            // calendar day. That equality is all "same day" means here.
            SimpleDateFormat formatter = new SimpleDateFormat ("ddMMyy");
            Date now = new Date();
            String today = formatter.format(now);
            boolean isSameDay = false;
            if ((storedRemindDate != null) && (today.equals(storedRemindDate)))
            {
                isSameDay = true;
            }
            boolean isValidRequest = true;
            // The cap applies only when validate is true. With MAX_VERIFY at 3, the first three
            // reminders of a day store counts 1, 2 and 3, and the fourth call throws.
            if (validate && isSameDay &&  count >= MAX_VERIFY)
            {
                isValidRequest = false;
            }

            if (! isValidRequest)
            {
                throw new MaxRemindersExceededException("Maximum reminders exceeded.",null);
            }

            // Every accepted request gets a new code. The first request on a new day restarts the
            // count at 1.
            cVO.setRemindCode(generateVerificationCode());
            cVO.setRemindDate(today);

            if (isSameDay)
            {
                count++;
                cVO.setRemindCount(count);
            }
            else
            {
                count = 1;
                cVO.setRemindCount(count);
            }

            // The new code, date and count are stored before RegD is called, so they stay stored
            // even if the RegD call fails.
            cLocal.setCustomerValues(cVO);
            cVO.setAction("o2RemindStore");
            
            // Only non-company customers with the REGD_PASSWORD_REMINDER sub action get a RegD
            // message. A forgotten-password sub action only stores the code.
            if ((cVO.getCompanyName() == null) && (subAction == REGD_PASSWORD_REMINDER))
            {
                RegDInterface.getInstance().passwordReminder(cVO);
            }
        }
        catch (ReadException e)
        {
            throw new RegistrationException("Registration.passwordReminder : Unable to retrieve details for customer " + id + " @ " + domain + " " , e);
        }
        catch (UpdateException e)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Registration.passwordReminder : Unable to update details for customer. " + id + " @ " + domain + " " , e);
        }
        catch(RegDInterfaceException rdie)
        {
        }
        return cVO;
    }

  /** Find a list of barred msisdns for the msisdns with the specified agent id
   *
   * @param agentId - the calling agent's Id
   * @return A list of msisdns matching the agent id
   */
  public ArrayList findBarredMsisdnsByAgent(String agentId) throws RegistrationException
  {
    try
    {
        BarredMsisdnLocalHome msisdnHome = ServiceLocator.getInstance().getLocalHome(BarredMsisdnLocalHome.class);
        Collection c = msisdnHome.findByAgentId(agentId);
        ArrayList list = new ArrayList();
        Iterator it = c.iterator();
        while (it.hasNext())
        {
            BarredMsisdnLocal nextMsisdn = (BarredMsisdnLocal) it.next();
            list.add(nextMsisdn.getBarredMsisdnVO());
        }
        return list;
    }
    catch (Exception ex)
    {
        throw new RegistrationException("Found no barred msisdns for agentId " + agentId,ex);
    }
  }

      /** Find a the barred msisdn with the specified number
      *
      * @param msisdn - the msisdn
      * @return barred msisdn that matches the msisdn
      */
      public BarredMsisdnVO findBarredMsisdn (java.lang.String msisdn) throws RegistrationException
      {
          BarredMsisdnVO vo = null;
          try
          {
              BarredMsisdnPK pk = new BarredMsisdnPK(msisdn);
              BarredMsisdnLocal local =  (BarredMsisdnLocal) (ServiceLocator.getInstance().getLocalHome(BarredMsisdnLocalHome.class)).findByPrimaryKey(pk);
              // A missing msisdn returns null rather than throwing.
              vo = local.getBarredMsisdnVO();
          }
          catch (ObjectNotFoundException onfe){}
          catch (FinderException fe){}
          catch (IOException ioe)
          {
              throw new RegistrationException("IO Exception caught during search for barred msisdn",ioe);
          }
          catch (NamingException ne)
          {
              throw new RegistrationException("Naming Exception caught during search for barred msisdn",ne);
          }
          catch (NamePropertiesNotFoundException npnfe)
          {
              throw new RegistrationException("Service Locator could not find it's properties file",npnfe);
          }
          return vo;
      }

      /**
       * Encodes a password. Not implemented; always throws.
       *
       * @param passwd    the password to encode
       * @return          never returns normally
       * @exception RegistrationException always
       */
      public String encodePassword(String passwd) throws RegistrationException
      {
          ctx.setRollbackOnly();
          throw new RegistrationException("Phase 1 method that has not been implemented",null);
      }

      /**
       * Decodes a password. Not implemented; always throws.
       *
       * @param  encodedPasswd the password to be decoded
       * @return String        never returns normally
       * @exception RegistrationException always
       */
      public String decodePassword(String encodedPasswd) throws RegistrationException
      {
          ctx.setRollbackOnly();
          throw new RegistrationException("Phase 1 method that has not been implemented",null);
      }

    /**
     * Sets a barring status on a customer
     *
     * @param logInfo    existing login information
     * @param msisdn     a reference to a mobile phone number along with a barred status and last used id information.
     * @return int       decimal value of 0 for success
     * @exception RegistrationException if an error occurs
     */
    public int barMsisdn(LogInfo logInfo, BarredMsisdnVO msisdn) throws RegistrationException
    {
        msisdn.setAction("Bar MSISDN");

        try
        {
            // The bundle starts with the barred msisdn VO, followed by the affected customers.
            // RegD gets a single call after every customer row has been updated.
            Vector bundle = new Vector();
            bundle.add(msisdn);

            Collection colCustomerLocal = getCustomerLocalHome().findByMsisdn(msisdn.getMsisdn());

            Iterator iterator = colCustomerLocal.iterator();

            while (iterator.hasNext())
            {
                CustomerLocal nextUser = (CustomerLocal) iterator.next();

                CustomerVO customerVO = nextUser.getCustomerVO();

                customerVO.resetUpdatedIndicators();
                customerVO.setAction("Update");
                customerVO.setStatus("S");

                nextUser.setCustomerValues(customerVO);
                // Every matching customer is set to S, but only customers without a company name
                // are sent to RegD.
                if (customerVO.getCompanyName() == null)
                {
                    bundle.add(customerVO);
                }

                try
                {
                    GasLogger logger = GasLogger.getLog();
                    logInfo.setBarredMsisdnActionInfo("A", msisdn,customerVO);
                    logger.logMsisdnAction(logInfo);
                }
                catch(LoggerException le){}
            }

            bundle.trimToSize();
            RegDInterface.getInstance().processBundleMessage(bundle);

            return 0;
        }
        catch(Exception e)
        {
            // Any failure, including the RegD bundle call, rolls back all the status changes.
            ctx.setRollbackOnly();
            throw new RegistrationException("Exception caught in BarMsisdn",e);
        }
    }

    /**
     * Removes a msisdn barring status
     *
     * @param logInfo the login information
     * @param barredMsisdnVO the msisdn whose barring status is to be changed
     * @return int        decimal value of 0 for success
     * @exception RegistrationException if an error occurs
     */
    public int unbarMsisdn(LogInfo logInfo, BarredMsisdnVO barredMsisdnVO) throws RegistrationException
    {
        try
        {
            Vector bundle = new Vector();

            barredMsisdnVO.setAction("Unbar MSISDN");

            bundle.add(barredMsisdnVO);

            Collection colCustomerLocal = getCustomerLocalHome().findByMsisdn(barredMsisdnVO.getMsisdn());

            Iterator iterator = colCustomerLocal.iterator();

            while (iterator.hasNext())
            {
                CustomerLocal customer = (CustomerLocal) iterator.next();

                CustomerVO customerVO = customer.getCustomerVO();

                customerVO.resetUpdatedIndicators();
                customerVO.setAction("Update");
                customerVO.setStatus("A");

                customer.setCustomerValues(customerVO);

                // Every matching customer, with or without a company name, is set to A and added
                // to the bundle.
                bundle.add(customerVO);

                try
                {
                    logInfo.setBarredMsisdnActionInfo("D", barredMsisdnVO,customerVO);

                    GasLogger logger = GasLogger.getLog();
                    logger.logMsisdnAction(logInfo);
                }
                catch(LoggerException le){}
            }

            bundle.trimToSize();
            RegDInterface.getInstance().processBundleMessage(bundle);

            return 0;
        }
        catch (Exception ex)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("failed to unbar msisdn "+barredMsisdnVO.getMsisdn(), ex);
        }
    }

    /**
     * Uses the default password settings.
     */
    public void setPassword(String username, String newPassword) throws RegistrationException
    {
        try
        {
            setPassword(username, newPassword, PasswordManagementUtilities.getDefaultPasswordProps());
        }
        catch (RegistrationException ex)
        {
            // Rethrown unchanged, so the wrapped call's own rollback choice stands.
            throw ex;
        }
        catch (Exception ex)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Failed to set new password for user " + username, ex);
        }
    }
    
    
    
    /**
     * Sets a new password directly (bypasses any restrictions).
     *
     * @param   passwordProps     A Map containing configurable settings for password management.
     */

    public void setPassword(String username, String newPassword, Map passwordProps) throws RegistrationException
    {
        try
        {
            // The password is set through the utilities before the customer is looked up.
            RegistrationBeanPasswordChangeUtilities.setPassword(username, newPassword,
                    passwordProps);
            
            Collection coll = getCustomerLocalHome().findById(username);
            // More than one customer with this username rolls back and throws.
            if (coll.size() > 1)
            {
              ctx.setRollbackOnly();
              throw new RegistrationException("setPassword failed as there was more than user with a username of " + username,null);
            }

            Iterator it = coll.iterator();
            // With no match, next() throws NoSuchElementException, which the generic catch turns
            // into a RegistrationException with rollback.
            CustomerLocal customerLocal = (CustomerLocal) it.next();
            
            CustomerVO customerVo = customerLocal.getCustomerVO();
            RegistrationBeanPasswordChangeUtilities.updateIdentityAndOtherPortalAccountPasswords(customerVo,
                    passwordProps);
        }
        catch (RegistrationException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Failed to set new password for user " + username, ex);
        }
    }
    
    /**
     * Reserves a username. Not implemented; always throws.
     *
     * @param reservedName the username to reserve
     * @return never returns normally
     * @exception RegistrationException always
     */
    public int reserveName(ReservedNameVO reservedName) throws RegistrationException
    {
        ctx.setRollbackOnly();
        throw new RegistrationException("Phase 1 method that has not been implemented",null);
    }

    /**
     * Releases a reserved username. Not implemented; always throws.
     *
     * @param name the name of the reserved username
     * @return never returns normally
     * @exception RegistrationException always
     */
    public int releaseName(String name) throws RegistrationException
    {
        ctx.setRollbackOnly();
        throw new RegistrationException("Phase 1 method that has not been implemented",null);
    }

    /**
     * Adds a service to a customer.
     *
     * @param logInfo     the login information
     * @param custNum	the account id
     * @param serviceId		the service to add
     * @exception	RegistrationException 	If an error occurred.
     */
    public void addService(LogInfo logInfo, Integer custNum, Integer serviceId) throws RegistrationException
    {
        CustomerServiceLocalHome customerServiceLocalHome = getCustomerServiceLocalHome();

        // New customer services start with status "A".
        CustomerServiceVO vo = new CustomerServiceVO(
            		custNum,
            		serviceId,
            		"A",
            		null,
            		null,
            		null,
            		null,
            		null,
            		null);

        try
        {
            // If the row cannot be created, for example because it already exists, the transaction
            // is rolled back.
            customerServiceLocalHome.create(vo);
            ServiceLocalHome slh = ServiceLocator.getInstance().getLocalHome(ServiceLocalHome.class);
            ServiceLocal sl = slh.findByPrimaryKey(new ServicePK(serviceId));
            ServiceVO serviceVo = (ServiceVO) sl.getServiceVO();

            CustomerVO customerVo = new CustomerVO();
            customerVo.setCustomerNumber(custNum);
            try
            {
                GasLogger logger = GasLogger.getLog();
                logInfo.setServiceActionInfo("A", customerVo, serviceVo);
                logger.logServiceAction(logInfo);
            }
            catch (LoggerException le)
            {
                String s = null;
            }
        }
        catch (CreateException ce)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Failed to call create on customerServiceLocalHome for userId " + custNum + " and serviceId " + serviceId, ce);
        }
        catch (FinderException fe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Failed to createn service for userId " + custNum + " and serviceId " + serviceId, fe);
        }
        catch (NamingException ne)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Failed to createn service for userId " + custNum + " and serviceId " + serviceId, ne);
        }
        catch (IOException ioe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Failed to createn service for userId " + custNum + " and serviceId " + serviceId, ioe);
        }
        catch (NamePropertiesNotFoundException npnfe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Failed to createn service for userId " + custNum + " and serviceId " + serviceId, npnfe);
        }

        // Inform regD of the addition of the service
        ServicePK pk = new ServicePK(serviceId);
        try
        {
            // The service is fetched again here to build the RegD create command from its RegD
            // name.
            ServiceLocal serviceLocal = (locator.getLocalHome(ServiceLocalHome.class)).findByPrimaryKey(pk);
            ServiceVO serviceVo = serviceLocal.getServiceVO();
            CustomerLocal customerLocal = getCustomerLocalHome().findByPrimaryKey(custNum);
            CustomerVO custVo = customerLocal.getCustomerVO();
            custVo.setAction("phase2");
            String command = "action=create\nservice=" + serviceVo.getRegDName() + "\n";
            custVo.setRegdCommand(command);
        }
        catch (NamingException ne)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Failed to add service with id " + serviceId + " for customer " + custNum, ne);
        }
        catch (FinderException fe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Failed to add service with id " + serviceId + " for customer " + custNum, fe);
        }
        catch (ReadException e)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Failed load data for customer " + custNum,e);
        }
    }

    /**
     * Uses the first service with this RegD name. No match throws after the try.
     */
    private Integer getServiceId(String regdName) throws RegistrationException
    {
        try
        {
            Collection coll = (locator.getLocalHome(ServiceLocalHome.class)).findByRegDName(regdName);
            Iterator it = coll.iterator();
            if (it.hasNext())
            {
                ServiceLocal local = (ServiceLocal) it.next();
                return local.getServiceVO().getServiceId();
            }
        }
        catch (NamingException ne)
        {
            throw new RegistrationException("Could not find ServiceLocalHome", ne);
        }
        catch (FinderException fe)
        {
            throw new RegistrationException("FindByRegdName on ServiceLocalHome threw a finder exception", fe);
        }
        throw new RegistrationException("No service found with RegD name " + regdName, null);
    }

    /**
     * Resolves the service id from the RegD name, then suspends by id.
     */
    public void suspendService(Integer custNum, String regDName) throws RegistrationException
    {
        Integer serviceId = getServiceId(regDName);
        suspendService(custNum, serviceId);
    }

    /**
     * Suspends a service for a customer.
     *
     * @param custNum		account id
     * @param serviceId	the service to suspend
     *
     * @exception	RegistrationException 	If an error occurred.
     */

    public void suspendService(Integer custNum, Integer serviceId) throws RegistrationException
    {
        try
        {
            CustomerServiceLocalHome customerServiceLocalHome = getCustomerServiceLocalHome();
            CustomerServicePK pk = new CustomerServicePK(custNum,serviceId);
            CustomerServiceLocal local = customerServiceLocalHome.findByPrimaryKey(pk);
            CustomerServiceVO customerServiceVO = local.getCustomerServiceVO();
            customerServiceVO.setStatus("S");
            local.setCustomerServiceValues(customerServiceVO);

            // Inform regD of the removal of the service
            ServiceLocalHome localHome = locator.getLocalHome(ServiceLocalHome.class);
            ServicePK servicePK = new ServicePK(serviceId);
            ServiceLocal serviceLocal = localHome.findByPrimaryKey(servicePK);
            ServiceVO service = serviceLocal.getServiceVO();

            String regdName = service.getRegDName();
            CustomerLocal custLocal = getCustomerLocalHome().findByPrimaryKey(custNum);
            CustomerVO customer = custLocal.getCustomerVO();
            StringBuffer sb = new StringBuffer();
            sb.append("action=delete\n");
            sb.append("program=regD_Listener\n");
            sb.append("service=" + regdName + "\n");
            sb.append("spooler=on\n");
            sb.append("regdebug=10\n");
            // The username line is added only when the customer has an id.
            if (customer.getId() != null)
            {
                sb.append("username=" + customer.getId() + "\n");
            }
            customer.setAction("delete_service");
            customer.setRegdCommand(sb.toString());
        }
        catch (FinderException fe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("FindByPrimaryKey failed on customerServiceLocalHome for userId " + custNum + "and serviceId" + serviceId,fe);
        }
        catch (NamingException ne)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Remove failed on customerServiceLocalHome for userId " + custNum + "and serviceId" + serviceId,ne);
        }
        catch (ReadException e)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Failed to load data for userId " + custNum,e);
        }
    }

    /**
     * Suspend customer records service
     *
     * @param custNum	the customer number
     *
     * @exception	RegistrationException 	If an error occurred.
     */

    public void suspendCpds(int custNum) throws RegistrationException
    {
        //We have to also change the status of the CUSTOMER to "S".
        CustomerLocalHome customerLocalHome = getCustomerLocalHome();
        CustomerLocal local = null;
        CustomerVO cust = null;
        try
        {
            local = customerLocalHome.findByPrimaryKey(new Integer(custNum));
            cust = local.getCustomerVO();
            // Unlike flagCpdsAsInactive, the customer itself is also set to S.
            cust.setStatus("S");
        }
        catch (FinderException fe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("failed to find customer for custNum " + custNum, fe);
        }
        catch (ReadException e)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("failed to load datar for custNum " + custNum, e);
        }
        try
        {
            local.setCustomerValues(cust);
        }
        catch (UpdateException e)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("failed to find customer for custNum " + custNum, e);
        }

        //Get this user service and status change that to "S".
        CustomerServiceLocalHome customerServiceLocalHome = getCustomerServiceLocalHome();

        Collection coll = null;

        try
        {
            coll = customerServiceLocalHome.findByCustomerNumber(custNum);
        }
        catch (FinderException fe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("failed to find services for custNum " + custNum, fe);
        }
        Iterator it = coll.iterator();
        while (it.hasNext())
        {
            CustomerServiceLocal custServiceLocal = (CustomerServiceLocal) it.next();
            CustomerServiceVO custServiceVO = custServiceLocal.getCustomerServiceVO();
            custServiceVO.setStatus("S");
            custServiceLocal.setCustomerServiceValues(custServiceVO);
        }

        //Set the notification message for the customer.

        CustomerVO customer = null;
        try
        {
            // The customer is loaded again after the write, so the notification is built from the
            // stored record.
            customer = getCustomerLocalHome().findByPrimaryKey(new Integer(custNum)).getCustomerVO();
            customer.setAction("phase2");
            customer.setRegdCommand(sendRegdNotification(customer, "S"));
        }
        catch(FinderException fe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("failed to find customer for custNum " + custNum, fe);
        }
        catch (ReadException e)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("failed to read data for custNum " + custNum, e);
        }

    }

    /**
     * Change all the customers services to the 'inactive' status.
     *
     * @param userId the userId
     *
     * @exception	RegistrationException 	If an error occurred.
     */
    public void flagCpdsAsInactive(int userId) throws RegistrationException
    {
        Collection coll = null;
        try
        {
            CustomerServiceLocalHome customerServiceLocalHome = getCustomerServiceLocalHome();
            customerServiceLocalHome.findByCustomerNumber(userId);
            coll= customerServiceLocalHome.findByCustomerNumber(userId);
        }
        catch (FinderException fe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("failed to find services for custNum " + userId, fe);
        }

        Iterator it = coll.iterator();
        while (it.hasNext())
        {
            CustomerServiceLocal custServiceLocal = (CustomerServiceLocal) it.next();
            CustomerServiceVO custServiceVO = custServiceLocal.getCustomerServiceVO();
            // Only the services become inactive. The customer's own status is left unchanged.
            custServiceVO.setStatus("I");
            custServiceLocal.setCustomerServiceValues(custServiceVO);
        }

        //Set the notification message for the customer.
        try
        {
            CustomerVO customer = getCustomerLocalHome().findByPrimaryKey(new Integer(userId)).getCustomerVO();

            customer.setAction("phase2");
            customer.setRegdCommand(sendRegdNotification(customer, "I"));
        }
        catch (FinderException fe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("could not find customer for userId " + userId, fe);
        }
        catch (ReadException e)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("could not load data for customer userId " + userId, e);
        }

    }

    /**
     * Creates a new registration for a single user
     *
     * @param logInfo      the login information
     * @param customer         the user whose details are to be created
     */
    public void createReg(LogInfo logInfo, CustomerVO customer) throws RegistrationException, UsernameIsReservedException
    {
        createRegistration(customer);
    }

    /**
     * Creates the broadband account, first in RegD and then in the database. A null broadband VO
     * throws before anything is done.
     */
    private void createBroadbandAccount(CustomerVO customer,
                                        CustomerLocal customerLocal) throws CreateException,
            RegistrationException, RegDException
    {
        LogHelper.logDebugMessage("RegistrationBean :: createBroadbandAccount() starts.");

        BroadbandAccountVO broadbandvo = customer.getBroadbandAccount();

        if (null == broadbandvo)
        {
                throw new RegistrationException("BroadbandAccountVO is null",null);
        }

        LogHelper.logDebugMessage("RegistrationBean :: BroadbandAccountVO " + broadbandvo);

        //first access RegD to create the user
        boolean isBroadbandUserCreatedinRegD = false;

        RegDDelegate regDDelegate = new RegDDelegate();

       // setting the discount eligibility to Off, till it is set to on
       // from the userinterface
        if(broadbandvo.getDiscountEligibility() == null){
          // An unset discount eligibility is stored as "N".
          broadbandvo.setDiscountEligibility("N");
        }

        // Only customers with no company name are sent to RegD. For the others the flag stays
        // false, so no broadband row is written either.
        if (customer.getCompanyName() == null)
        {

            customer.setAction("Create_Broadband_User");

            // Type 1 is primary and type 2 is secondary. Any other type throws before RegD or the
            // database is touched.
            if (PRIMARY_ACCOUNT == broadbandvo.getAccountTypeId())
            {
                regDDelegate.createPrimaryBroadbandAccount(customer);
            }
            else if (SECONDARY_ACCOUNT == broadbandvo.getAccountTypeId())
            {

                    regDDelegate.createSecondaryBroadbandAccount(customer);
            }
            else
            {
                throw new RegistrationException("Broadband Account Type is not primary or secondary",null);
            }

            isBroadbandUserCreatedinRegD = true;

        }

        //Then write into the database
        if (isBroadbandUserCreatedinRegD)
        {
            //then write to the database
            try
            {
                BroadbandAccountLocalHome broadbandLocalHome = locator.getLocalHome(BroadbandAccountLocalHome.class);

                Integer customerNumber = customerLocal.getCustomerVO().getCustomerNumber();
                LogHelper.logDebugMessage("RegistrationBean :: createBroadbandAccount() - Existing Custnum:" + customerNumber);

                    // The custnum comes from the stored entity, so the new row is linked to the
                    // existing customer.
                    broadbandvo.setCustNum(customerNumber);

                BroadbandAccountLocal broadbandLocal = broadbandLocalHome.create(broadbandvo);

                customerLocal.addBroadbandAccount(broadbandLocal);
            }
            catch (NamingException ne)
            {
                LogHelper.logDebugMessage("createBroadbandAccount():: NamingException found: " + ne);

                RegistrationException registrationException = new RegistrationException("Could not find BroadbandAccountLocalHome",ne);

                registrationException.setBroadbandError(true);
                // Only a naming failure gets a companion error code. Finder and read failures
                // carry only the broadband flag.
                registrationException.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);

                throw registrationException;
            }
            catch (FinderException fe)
            {
                LogHelper.logDebugMessage("createBroadbandAccount():: FinderException found: " + fe);

                RegistrationException registrationException = new RegistrationException("Could not create broadband account for customer",fe);
                registrationException.setBroadbandError(true);

                throw registrationException;
            }
            catch (ReadException re)
            {
                LogHelper.logDebugMessage("createBroadbandAccount():: ReadException found: " + re);

                RegistrationException registrationException = new RegistrationException("Could not find customer for userId",re);
                registrationException.setBroadbandError(true);

                throw registrationException;
            }

              LogHelper.logDebugMessage("RegistrationBean::createBroadbandAccount() returns.");
        }

    }

    public void updateReg(LogInfo logInfo, CustomerVO customer) throws RegistrationException
    {
        updateReg(logInfo, customer, true, true);
    }
    /**
     * Updates a registration without verifying a changed msisdn.
     *
     * @param logInfo  the login information
     * @param customer the customer whose details are to be updated
     * @param publish  whether the update is published to the companions
     */
    public void updateRegNoVerify(LogInfo logInfo, CustomerVO customer, boolean publish) throws RegistrationException
    {
        updateReg(logInfo, customer, false, publish);
    }

    public void updateRegNoPublish(LogInfo logInfo,CustomerVO customer) throws  RegistrationException
    {
      updateReg(logInfo, customer, false, false);
    }

    /** Updates the customer account.
     *
     *    When verifyMsisdn is true, a changed msisdn is checked against the
     *    barred msisdns and a verification code is generated for it.
     *    When publish is true, the update is published to the companions.
     */
    private void updateReg(LogInfo logInfo, CustomerVO customer, boolean verifyMsisdn, boolean publish) throws RegistrationException
    {
        CustomerLocalHome customerLocalHome = null;
        CustomerLocal custLocal = null;
        CustomerVO customerDataFromDatabase = null;
        RegDDelegate regDDelegate = new RegDDelegate();

        // Load the stored data first so that changes (e.g. the password)
        // can be detected.
        try
        {
            customerLocalHome = getCustomerLocalHome();
            custLocal = customerLocalHome.findByPrimaryKey(customer.getCustomerNumber());
            customerDataFromDatabase = custLocal.getCustomerVO();
        }
        catch (FinderException fe)
        {
            ctx.setRollbackOnly();
            RegistrationException registrationException = new RegistrationException("FinderException caught while trying to lookup Customer " + customer.getId() + " in domain " + customer.getDomain(), fe);
            registrationException.setCompanionErrorCode(CompanionAdapter.RESULT_ORANGE_USER_DOES_NOT_EXIST);
            throw registrationException;
        }
        catch (ReadException e)
        {
            ctx.setRollbackOnly();
            RegistrationException registrationException = new RegistrationException("ReadException caught while trying to load data for Customer " + customer.getId() + " in domain " + customer.getDomain(), e);
            registrationException.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            throw registrationException;
        }

        //Check to see whether there has been a change in segmentation type, business division or customer type
        boolean publishMsisdn=false;
        // Segmentation type, owning business division and customer type are each compared with
        // null and empty treated alike. Setting, clearing or changing any of them sets
        // publishMsisdn. For example, stored "" and incoming null count as no change.
        if((customerDataFromDatabase.getSegmentationType() != null) && !customerDataFromDatabase.getSegmentationType().equals("")){
            if((customer.getSegmentationType() != null) && !customer.getSegmentationType().equals("")){
                if(!customerDataFromDatabase.getSegmentationType().equals(customer.getSegmentationType())){
                    publishMsisdn=true;
                }
            }
            else{
                publishMsisdn=true;
            }
        }
        else if((customer.getSegmentationType() != null) && !customer.getSegmentationType().equals(""))
        {
            publishMsisdn=true;
        }

        if((customerDataFromDatabase.getOwningBusinessDivision() != null) && !customerDataFromDatabase.getOwningBusinessDivision().equals("")){
            if((customer.getOwningBusinessDivision() != null) && !customer.getOwningBusinessDivision().equals("")){
                if(!customerDataFromDatabase.getOwningBusinessDivision().equals(customer.getOwningBusinessDivision())){
                    publishMsisdn=true;
                }
            }
            else{
                publishMsisdn=true;
            }
        }
        else if((customer.getOwningBusinessDivision() != null) && !customer.getOwningBusinessDivision().equals(""))
        {
            publishMsisdn=true;
        }

        if((customerDataFromDatabase.getCustomerType() != null) && !customerDataFromDatabase.getCustomerType().equals("")){
            if((customer.getCustomerType() != null) && !customer.getCustomerType().equals("")){
                if(!customerDataFromDatabase.getCustomerType().equals(customer.getCustomerType())){
                    publishMsisdn=true;
                }
            }
            else{
                publishMsisdn=true;
            }
        }
        else if((customer.getCustomerType() != null) && !customer.getCustomerType().equals(""))
        {
            publishMsisdn=true;
        }




    //for password comparison
    String beforePassword = customerDataFromDatabase.getPassword();

        /**
         * The user can change his mobile phone and this means: verify the new one.
         * A null or empty string indicates no msisdn was entered
         */

        if (customer.getMsisdn()!= null && !( customer.getMsisdn().equals("") && customerDataFromDatabase.getMsisdn() == null))
        {
            // Given the outer test, this is true exactly when the incoming msisdn is non-empty. An
            // empty incoming msisdn gets here only when a stored one exists, and it then takes the
            // else branch, which handles clearing the msisdn.
            if(customer.getMsisdn() != null && !customer.getMsisdn().equals("") || customerDataFromDatabase.getMsisdn() == null)
            {
              // A null stored msisdn never equals the incoming one, so giving a msisdn to an
              // account that had none counts as a change.
              if (!customer.getMsisdn().equals(customerDataFromDatabase.getMsisdn()))
              {
                if(verifyMsisdn)
                {
                  // If the user has indeed changed his msisdn then we need to
                  // check if is is valid

                  try
                  {
                    // Barred MSISDN checking Code
                    BarredMsisdnLocalHome bmlh = locator.getLocalHome(BarredMsisdnLocalHome.class);
                    BarredMsisdnPK pk = new BarredMsisdnPK(customer.getMsisdn());
                    // A successful lookup means the new msisdn is in the barred table, so the
                    // update is rolled back and refused. The FinderException path below is the
                    // normal "not barred" case. The RegistrationException thrown next is not
                    // caught by the catches of this try.
                    bmlh.findByPrimaryKey(pk);

                    // found in the barred table, so the msisdn is barred
                    ctx.setRollbackOnly();
                    RegistrationException registrationException = new RegistrationException("User has changed their msisdn to a barred msisdn in updateReg. CustNum = " + customer.getCustomerNumber(),null);

                    registrationException.setCompanionErrorCode(CompanionAdapter.RESULT_MSISDN_BARRED);
                    throw registrationException;
                  }
                  catch (NamingException ne)
                  {
                    ctx.setRollbackOnly();
                    RegistrationException registrationException = new RegistrationException("Naming exception caught while attempting to update registration for user  " + customer.getId(), ne);
                    registrationException.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
                    throw registrationException;
                  }
                  catch (FinderException fe)
                  {
                    // Not barred: generate a verification code if the
                    // msisdn has not been validated yet.
                    if (!"Yes".equals(customer.getMsisdnValid()) && customer.getMsisdn() != null && !customer.getMsisdn().equals(""))
                    {
                      // An msisdn already marked "Yes" keeps its status and gets no new code.
                      // Otherwise the code is issued under the daily send limit of
                      // generateVerificationCode(String).
                      customer.setVerificationCode(generateVerificationCode(customer.getMsisdn()));
                    }
                  }
                }


                /**
                 * Remove the WebTopUp if the msisdn has been changed.
                 */

                customer.setWebTopUp("");
                // Top-ups are cleared whenever the msisdn changes, even when verifyMsisdn is
                // false.
                customer.setUssdTopUp("");
              }
            }
            else
            {
              // Reached only when the incoming msisdn is empty and a stored one exists, that is,
              // when the msisdn is being cleared. Unlike the changed-msisdn branch, top-ups are
              // cleared here only when verifyMsisdn is true.
              if(verifyMsisdn)
              {
                if (!"Yes".equals(customer.getMsisdnValid()) && customer.getMsisdn() != null && !customer.getMsisdn().equals(""))
                {
                  customer.setVerificationCode(generateVerificationCode(customer.getMsisdn()));
                }

              /**
               * Remove the Webtopup because it is not valid anymore
               */
                customer.setWebTopUp("");
                customer.setUssdTopUp("");
              }
            }
        }

        // Detect whether the security question or answer has changed
        boolean securityQuestionOrAnswerUpdated =
            !StringUtils.equals(customer.getSecurityQuestion(), customerDataFromDatabase.getSecurityQuestion())
            || !StringUtils.equals(customer.getSecurityAnswer(), customerDataFromDatabase.getSecurityAnswer());

        customer.setAction("Update");

        String user = customer.getId() + " from domain " + customer.getDomain();

        // applyUpdates merges the request into the stored copy. The stored password and the
        // security question flag must be read before this line, because afterwards the stored copy
        // already holds the new values and no change could be detected.
        customerDataFromDatabase.applyUpdates(customer);

      //getting the existing and new broadband account type identifiers
    CustomerVO oldCustVO = null;
    BroadbandAccountVO oldBBVO = null;
    
    int OldBroadbandAccountTypeId = -1;

    try{
      // The entity is read again here and still returns the old data, because the merged copy is
      // only written further down. If that write moved above this line, the old and new account
      // types would always match and the secondary limit check would never run. If the read fails,
      // the old type stays at -1.
      oldCustVO = custLocal.getCustomerVO();
      
      oldBBVO = null;
      if(oldCustVO != null){
          oldBBVO = oldCustVO.getBroadbandAccount();
          if(oldBBVO != null){
            OldBroadbandAccountTypeId = oldBBVO.getAccountTypeId();
          }
      }
    }catch(ReadException re){
    }
    
    BroadbandAccountVO newBBVO = null;
    int NewBroadbandAccountTypeId = -1;
    
    try
    {
        newBBVO = customerDataFromDatabase.getBroadbandAccount();
        // A customer with no broadband account gives a null VO. The NullPointerException is caught
        // and the new type stays at -1, so the secondary check below does not fire.
        NewBroadbandAccountTypeId = newBBVO.getAccountTypeId();
    }
    catch (NullPointerException npe)
    {
    }

    LogHelper.logDebugMessage("RegistrationBean.updateReg:: OldBroadbandAccountTypeId = "
            + OldBroadbandAccountTypeId + ", NewBroadbandAccountTypeId = " + NewBroadbandAccountTypeId);

    // If they have changed the account type to secondary then check the
    // limit of secondary users for the primary users email address
    if ((OldBroadbandAccountTypeId != SECONDARY_ACCOUNT) &&
        (NewBroadbandAccountTypeId == SECONDARY_ACCOUNT))
    {
        RegistrationValidation regVal = new RegistrationValidation();
        // Runs whenever the type becomes secondary and was anything else before, including no
        // account (-1). It runs before any write, so a failed limit check stores nothing.
        regVal.checkBroadbandSecondaryAccountLimit(customer, customerLocalHome, customer.getBroadbandAccount());
    }

      try
      {
          custLocal.setCustomerValues(customerDataFromDatabase);
      }
      catch (UpdateException e)
      {
        ctx.setRollbackOnly();
        throw new RegistrationException("Unable to update registration for user " + user,e);
      }

      if (publish)
      {
          try
          {
            // inform the companions if this change
              CompanionAdapterLocal local = getCompanionAdapterLocalHome().create();
              // Publishes the incoming customer object, with action "Update", rather than the
              // merged copy.
              local.publish(customer);
          }
          catch (CreateException ce)
          {
              RegistrationException registrationException = new RegistrationException("Exception encountered while attempting to publish updates to customer",ce);
              registrationException.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
              throw registrationException;
          }
          catch (CompanionAdapterException cae)
          {
              ctx.setRollbackOnly();
              throw new RegistrationException("Could not create registration for user " + user , cae);
          }
      }

      try
      {
        if ( (customer.getCompanyName() == null) && (customer.isRegDUpdated()))
        {
          // RegD is told only about customers with no company name whose RegD-relevant fields
          // changed. A RegD failure is logged and the update carries on, so the database and the
          // companions can hold a change that RegD does not.
          regDDelegate.editAll(customer);
        }
      }
      catch(RegDException rde)
      {
          LogHelper.logDebugMessage("RegDException caught when attempting to notify RegD of updated details. Continuing update process.");
      }

    String afterPassword = customerDataFromDatabase.getPassword();

      //A null password is considered as the same for both the before and also
      //the after password
      boolean passwordUpdated = customer.getPassword() != null && !((beforePassword == null ? "" : beforePassword).equals(afterPassword));

      // A null incoming password never counts as a change. A stored null is read as "", so a
      // stored null and a merged "" also count as unchanged.
      if (passwordUpdated)
      {
          RegistrationBeanPasswordChangeUtilities.updateIdentityAndOtherPortalAccountPasswords(customer);
      }

      // Only update the Identity if the security question or answer have changed.
      if (securityQuestionOrAnswerUpdated)
      {
        try
        {
          // The security question and answer are pushed only when an identity exists for this
          // portal account. If there is none, the step is skipped without error. A lookup or
          // remote failure rolls back the whole update.
          IdentityVO identity = identityManager.getIdentityForPortal(customer);
          if (identity != null)
          {
            remoteIdentityManagementDelegate.updateIdentitySecurityQuestionAnswer(identity.getId(),
                                                                                       customer.getSecurityQuestion(),
                                                                                       customer.getSecurityAnswer());
          }
        }
        catch (DAOException daoe)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Could not update registration for user " + user, daoe);
        }
        catch (RemoteDelegateException rde)
        {
            ctx.setRollbackOnly();
            throw new RegistrationException("Could not update registration for user " + user, rde);
        }
      }

      // Now log all the data if everything has run smoothly
      try
      {
          GasLogger logger = GasLogger.getLog();
          logInfo.setUserActionInfo("U",customer);
          // Logging failures are ignored and never undo a completed update.
          logger.logUserAction(logInfo);
      }
      catch(LoggerException le){}

      //if e.g. segmentation type has changed then all msisdns should be marked to be published to companions.
      if(publishMsisdn){
        MsisdnLocalHome mlh = null;
        MsisdnLocal msisdnLocal = null;
        ArrayList msisdns = new ArrayList();

        try {
          mlh = locator.getLocalHome(MsisdnLocalHome.class);
          // If the lookup fails, the list stays empty and no msisdn is published. Failures in this
          // block are printed rather than thrown, so they never abort the update.
          msisdns = new ArrayList(mlh.findByCustNum(customer.getCustomerNumber()));
        } catch (NamingException e1) {
          e1.printStackTrace();
        } catch (FinderException e) {
          e.printStackTrace();
        }

        for (Iterator iter = msisdns.iterator(); iter.hasNext(); ) {
          try {
            // publish each msisdn to the companions
            CompanionAdapterLocal local = getCompanionAdapterLocalHome().create();
            msisdnLocal = (MsisdnLocal)iter.next();
            local.publishMsisdn(msisdnLocal.getMsisdnVO());
          } catch (CreateException e2) {
            e2.printStackTrace();
          } catch (CompanionAdapterException e) {
            e.printStackTrace();
          } catch (RegistrationException e) {
            e.printStackTrace();
          } catch (ReadException e) {
            e.printStackTrace();
          }
        }
      }

      // Broadband handling runs last, after the customer row, companions, RegD and identity have
      // been handled. It uses the broadband VO carried by the incoming customer.
      updateBroadbandAccount(customer, custLocal,customerLocalHome);

  }

    /**
     * Does nothing unless the request carries a broadband VO. With a stored account, it decides
     * which RegD call the change needs, then stores the request VO. With no stored account, it
     * creates one.
     */
    private void updateBroadbandAccount(CustomerVO customer, CustomerLocal custLocal,
                                        CustomerLocalHome customerLocalHome)
            throws RegistrationException
    {
        LogHelper.logDebugMessage("RegistrationBean :: updateBroadbandAccount() called");
        LogHelper.logDebugMessage("Action set to :: " + customer.getAction());

        BroadbandAccountVO broadbandvo = customer.getBroadbandAccount();
        int existingAccountType = -1;
        int accountTypeinRequest = -1;
        String message = "RegistrationBean :: updateBroadbandAccount() ";

        RegDDelegate regDDelegate = new RegDDelegate();

        if(null != broadbandvo)
        {
            LogHelper.logDebugMessage("RegistrationBean :: updateBroadbandAccount() Received BroadbandAccountVO: " + broadbandvo);

            accountTypeinRequest = broadbandvo.getAccountTypeId();

            BroadbandAccountLocal broadbandLocal = custLocal.getBroadbandAccountForCustomer();

            if(null != broadbandLocal)
            {
                BroadbandAccountVO broadbandAccountinDB = broadbandLocal.getBroadbandAccount();

                // An identical stored account means nothing is sent to RegD and nothing is
                // written.
                if(broadbandAccountinDB.equals(broadbandvo))
                {
                    return;
                }

                Integer existingCustnum = broadbandAccountinDB.getCustNum();

                LogHelper.logDebugMessage("Broadband account found for Custnum:"+existingCustnum);

                String status = broadbandvo.getStatus();

                String currStatus = broadbandAccountinDB.getStatus();

                // will be set to NONE when terminated/ceased
                int newAccountType = broadbandvo.getAccountTypeId();

                // Need to do this before I update
                if ((CEASE.equalsIgnoreCase(status) || TERMINATE.equalsIgnoreCase(status)) &&
                        !currStatus.equalsIgnoreCase(status))
                {
                    // Only a transition into Ceased or Terminated counts: the stored status must
                    // differ. The type is cleared on the request VO itself, so NONE is also what
                    // gets stored below.
                    newAccountType = NONE;
                    broadbandvo.setAccountTypeId(newAccountType);
                    customer.setAction("Delete_Broadband_User");
                }

                existingAccountType = broadbandAccountinDB.getAccountTypeId();

                LogHelper.logDebugMessage("RegistrationBean::updateBroadbandAccount 3 existingAccountType = "
                        + existingAccountType + ", accountTypeinRequest = " + accountTypeinRequest);

                // if the Discount Eligiblity sent in empty then set it to the current Eligiblity
                if (null == broadbandvo.getDiscountEligibility())
                {
                    // A missing discount eligibility keeps the stored value instead of overwriting
                    // it with null.
                    broadbandvo.setDiscountEligibility(broadbandAccountinDB.getDiscountEligibility());
                }

                LogHelper.logDebugMessage("Action set to :: " + customer.getAction());

                // The first matching branch wins, so each later test only sees requests that none
                // of the branches above handled.
                try
                {
                    // delete Primary user when it has just been ceased or terminated
                    if ( (CEASE.equalsIgnoreCase(status) || TERMINATE.equalsIgnoreCase(status)) &&
                            !currStatus.equalsIgnoreCase(status) && existingAccountType == PRIMARY_ACCOUNT)
                    {

                        // The action is switched to Update for the RegD call and then set back to
                        // Delete_Broadband_User. The check after this block relies on that value
                        // to start the cascade to secondary accounts.
                        customer.setAction("Update_Broadband_User");

                        regDDelegate.deletePrimaryBroadbandAccount(customer);

                        LogHelper.logDebugMessage("RegistrationBean::updateBroadbandAccount => After delete primary account 1.");

                        customer.setAction("Delete_Broadband_User");

                    }// delete Primary user on a cease, terminate or delete request
                    else if ((CEASE.equalsIgnoreCase(status) || TERMINATE.equalsIgnoreCase(status)||
                                      "Delete_Broadband_User".equals(customer.getAction())) &&
                             existingAccountType == PRIMARY_ACCOUNT)
                    {

                        // Covers a primary whose request is already ceased or terminated, or whose
                        // caller set the delete action. A fresh transition for a primary is
                        // handled by the branch above.
                        customer.setAction("Update_Broadband_User");

                        regDDelegate.deletePrimaryBroadbandAccount(customer);

                        LogHelper.logDebugMessage("RegistrationBean::updateBroadbandAccount => After delete primary account 2.");

                        customer.setAction("Delete_Broadband_User");

                    }

                    else if (newAccountType == PRIMARY_ACCOUNT && existingAccountType == NONE)
                    {
                        // A primary is created for an account that currently has no type.
                        customer.setAction("Update_Broadband_User");
                        regDDelegate.createPrimaryBroadbandAccount(customer);

                        LogHelper.logDebugMessage("RegistrationBean::updateBroadbandAccount => After create primary account 1.");

                    }
                    // Change a secondary account to primary
                    else if (newAccountType == PRIMARY_ACCOUNT && existingAccountType == SECONDARY_ACCOUNT)
                    {

                        customer.setAction("Update_Broadband_User");

                        regDDelegate.createPrimaryBroadbandAccount(customer);

                        LogHelper.logDebugMessage("RegistrationBean::updateBroadbandAccount => After create primary account 2.");

                    }
                    // create secondary user
                    else if (newAccountType == SECONDARY_ACCOUNT &&
                            status.equalsIgnoreCase("Secondary") && existingAccountType != accountTypeinRequest)
                    {

                        customer.setAction("Create_Broadband_User");
                        regDDelegate.createSecondaryBroadbandAccount(customer);

                        LogHelper.logDebugMessage("RegistrationBean::updateBroadbandAccount => After create secondary account.");

                    }
                    else if (broadbandvo.getBroadbandPackageTypeId() != broadbandAccountinDB.getBroadbandPackageTypeId())
                    {

                        // Reached only when none of the account-type cases above matched.
                        customer.setAction("Update_Broadband_User");
                        regDDelegate.changeBroadbandPackageType(customer);

                        LogHelper.logDebugMessage("RegistrationBean::updateBroadbandAccount => After change package type.");
                    }
                    // delete secondary user
                    else if (existingAccountType == SECONDARY_ACCOUNT&& newAccountType == NONE)
                    {

                        // Reached for example when a secondary account ceases, because the type
                        // was cleared to NONE above.
                        customer.setAction("Update_Broadband_User");
                        regDDelegate.deleteSecondaryBroadbandAccount(customer);

                        LogHelper.logDebugMessage("RegistrationBean::updateBroadbandAccount => After delete secondary account.");
                    }

                    // No change to Account type
                    else if (newAccountType == SECONDARY_ACCOUNT&&
                            status.equalsIgnoreCase("Secondary") && existingAccountType == accountTypeinRequest)
                    {
                        // No RegD call is made here; only the action changes.
                        customer.setAction("Update_Broadband_User");
                        LogHelper.logDebugMessage("RegistrationBean::updateBroadbandAccount => No update sent to RegD but customer action set to Update_Broadband_User.");
                    }

                    else
                    {
                        LogHelper.logDebugMessage("RegistrationBean::updateBroadbandAccount => No updates sent to RegD.");
                    }
                }
                catch (RegDException rde)
                {
                    message += " - RegDException Caught";
                    LogHelper.logDebugMessage(message);

                    // A RegD failure throws before the write below, so the stored broadband
                    // account is left unchanged.
                    throw new RegistrationException(message, rde, rde.getCompanionErrorCode(), true);
                }
                //now update the database

                LogHelper.logDebugMessage(" before committing to database: " + broadbandvo);
                // Stores the request VO, including any NONE type and any discount eligibility
                // copied from the stored account.
                broadbandLocal.setBroadbandAccount(broadbandvo);

            }
            else
            {
                LogHelper.logDebugMessage("Broadband account NOT found & will be created.");

                // no broadband associated to the customer so create one
                try
                {
                    // No stored account, so one is created. The helper writes the row only when
                    // RegD creation runs, which needs a customer with no company name.
                    createBroadbandAccount(customer, custLocal);
                }
                catch (RegDException rde)
                {
                    message += " RegDInterfaceException while creating account.";
                    LogHelper.logDebugMessage(message);

                    throw new RegistrationException(message, rde, rde.getCompanionErrorCode(), true);
                }
                catch (CreateException ce)
                {
                    message += " CreateException while creating broadband account. ";
                    LogHelper.logDebugMessage(message);

                    throw new RegistrationException(message, ce, CompanionAdapter.RESULT_UNEXPECTED_ERROR, true);
                }
            }

            // existingAccountType stays at -1 on the create path, so the cascade only follows the
            // deletion of a stored primary account.
            if(customer.getAction().equals("Delete_Broadband_User") && existingAccountType == PRIMARY_ACCOUNT)
            {
                cascadeDeleteSecondaryAccounts(customer, broadbandvo, broadbandLocal);
            }

            LogHelper.logDebugMessage(message + " returns");

        }
    }

    /**
     * This method searches the set of secondary customers that have the
     * same email address as the primary account. If primary has a change in
     * status (CEASE|TERMINATE) then secondary accounts need to be deleted.
     *
     * @param customer - contains details about the customer's service orders
     *                   and includes broadband account details.
     *
     * @exception RegistrationException if an error occurs resulting from
     *                                  a search of the secondary user set
     */
     private void cascadeDeleteSecondaryAccounts(CustomerVO customer,BroadbandAccountVO broadbandvo,
                                                BroadbandAccountLocal broadbandLocal)
                                                         throws RegistrationException
    {
        // retrieve the email address
        BroadbandAccountVO secondaryBroadbandAccount = null;

        String message = "RegistrationBean::cascadeDeleteSecondaryAccounts() ";

        LogHelper.logDebugMessage(message + " invoked");

        try
        {
            /* search secondary accounts that may be affected */
            CustomerLocalHome secondaryCustomerLocalHome = getCustomerLocalHome();
            CustomerSearchLocalHome customerSearchLocalHome = locator.getLocalHome(CustomerSearchLocalHome.class);
            CustomerSearchLocal customerSearchLocal = customerSearchLocalHome.create();

            // Secondary accounts are found through the email address carried by the primary's
            // request VO.
            String primaryEmailAddress = broadbandvo.getEmailAddress();

            Collection secondaryCustomers=customerSearchLocal.getAssociatedEmailAddresses(primaryEmailAddress);

            CustomerVO aSecondaryCustomer = null;
            if(secondaryCustomers.size() <= 0)
            {
                    LogHelper.logDebugMessage(message + " No secondary customer found with primary email address: "
                                +primaryEmailAddress);
            }
            else
            {
                    LogHelper.logDebugMessage(message + " Searching secondary customers associated with " +
                                "primary email address: " + primaryEmailAddress);

                    Iterator iter = secondaryCustomers.iterator();

                    while (iter.hasNext())
                    {
                        aSecondaryCustomer = (CustomerVO) iter.next();
                        // reload the full customer details for RegD
                        Integer secondaryCustnum = aSecondaryCustomer.getCustomerNumber();

                        LogHelper.logDebugMessage("Secondary custnum: "+secondaryCustnum);

                        // The search result only supplies the customer number. The full record is
                        // loaded again so that RegD gets complete details.
                        aSecondaryCustomer = getUser(secondaryCustnum);
                        LogHelper.logDebugMessage("Secondary customer details: "+aSecondaryCustomer);

                        secondaryBroadbandAccount = aSecondaryCustomer.getBroadbandAccount();
                        LogHelper.logDebugMessage("Secondary customer Broadband details : "+secondaryBroadbandAccount);

                        // setting the discount eligibility to Off, till it is set to on
                        // from the userinterface
                        if(secondaryBroadbandAccount.getDiscountEligibility() == null){
                          secondaryBroadbandAccount.setDiscountEligibility("N");
                        }

                        // The secondary is detached in the database first: primary custnum 0 and
                        // account type 0 (NONE). If the RegD delete fails afterwards, a
                        // RegistrationException is thrown.
                        secondaryBroadbandAccount.setPrimaryCustnum(0);
                        secondaryBroadbandAccount.setAccountTypeId(0);

                        CustomerLocal secondaryCustLocal =
                                        secondaryCustomerLocalHome.findByPrimaryKey(secondaryCustnum);

                        BroadbandAccountLocal secondaryBroadbandLocal =
                        secondaryCustLocal.getBroadbandAccountForCustomer();

                        secondaryBroadbandLocal.setBroadbandAccount(secondaryBroadbandAccount);

                        //set RegD user to delete
                        aSecondaryCustomer.setAction("Delete_Broadband_User");
                        // now delete secondary user from regD
                        RegDInterface.getInstance().deleteBroadbandUser(aSecondaryCustomer);

                        aSecondaryCustomer = null;
                }
            }
        } //end try
        catch(NamingException ne)
        {
            message += " NamingException while downgrading secondary customer "+
                        secondaryBroadbandAccount.getCustNum();
            LogHelper.logDebugMessage(message);
            throw new RegistrationException(message, ne,
                                            CompanionAdapter.RESULT_UNEXPECTED_ERROR,true);
        }
        catch(CustomerSearchException cse)
        {
            // The exception message must be a numeric code. A non-numeric message throws
            // NumberFormatException from here. Search errors are only logged, so the primary's
            // deletion still completes.
            int errorCode = (new Integer(cse.getMessage())).intValue();
            if(4001 == errorCode)
            {
                LogHelper.logDebugMessage("Email address not found while searching secondary users.");
            }
            else if(4002 == errorCode)
            {
                LogHelper.logDebugMessage("Email address not primary while searching secondary users.");
            }
            else
            {
                LogHelper.logDebugMessage("Unknown error while searching secondary users : " + cse);
            }
        }
        catch(CreateException ce)
        {
            message += " CreateException while searching secondary " +
                       "customers of primary user: "+customer.getCustomerNumber();
            LogHelper.logDebugMessage(message);

            throw new RegistrationException(message, ce, CompanionAdapter.RESULT_UNEXPECTED_ERROR,
                                               true);
        }
        catch(RegDInterfaceException rdie)
        {
            message += " RegDInterfaceException while deleting secondary user.";
            LogHelper.logDebugMessage(message);

            throw new RegistrationException(message, rdie, rdie.getCompanionErrorCode(),true);
        } catch (FinderException fe) {
          // The message is replaced here rather than appended to.
          message =" FinderException Unable to find secondary user of primary customer " +
                       customer.getCustomerNumber();
          LogHelper.logDebugMessage(message);
          throw new RegistrationException(message, fe, CompanionAdapter.RESULT_UNEXPECTED_ERROR,
                                             true);
        }
  }

    /**
     * Retrieve details about a user including personal details, password and username
     *
     * @param custNum      the unique identifier for a customer
     * @return CustomerVO  the associated value object for a customer
     * @exception RegistrationException if an error has occurred
     */
    public CustomerVO getUser(Integer custNum) throws RegistrationException
    {
        CustomerVO cVO = null;
        try
        {
            CustomerLocal cLocal = getUserObject(custNum);
            cVO = cLocal.getCustomerVO();
        }
        catch (ReadException e)
        {
            throw new RegistrationException("getUser could not load data for user custNum " + custNum, e);
        }
        return cVO;
    }

    /**
     * Retrieves a users details (just a wrapper)
     *
     * @param username        the username of the user whose details are being
     *                        retrieved
     * @param domain          the name of the domain in which the account is
     *                        registered
     * @return CustomerVO     an object containing the details of the user
     */
    public CustomerVO getUser(String username, String domain) throws RegistrationException
    {
        CustomerVO cVO = null;
        CustomerLocal cLocal = getUserObject(username, domain);
        try
        {
            // Returns null when no customer matches.
            if (null != cLocal)
            {
                cVO = cLocal.getCustomerVO();
            }
        }
        catch (ReadException e)
        {
            throw new RegistrationException("getUser failed to read data for user with username " + username + " and domain " + domain, e);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RegistrationException("Exception in getUser()", e);
        }
        return cVO;
    }

    /**
     * Retrieves a user object by index
     *
     * @param custNum the customer number for the user
     * @return CustomerLocal an object containing details of the customer
     */
    private CustomerLocal getUserObject(Integer custNum) throws RegistrationException
    {
        CustomerLocal local = null;
        CustomerLocalHome customerLocalHome = getCustomerLocalHome();
        try
        {
            local = customerLocalHome.findByPrimaryKey(custNum);
        }
        catch (FinderException fe)
        {
            throw new RegistrationException("getUserObject could not find user for custNum " + custNum, fe);
        }
        return local;
    }

    /**
     * Retrieves a users details
     *
     * @param username        the username of the user whose details are being
     *                        retrieved
     * @param domain          the name of the domain in which the account is
     *                        registered
     * @return CustomerLocal an object containing the details of the user
     */
    private CustomerLocal getUserObject(String username, String domain) throws RegistrationException
    {
        CustomerLocal local = null;
        CustomerLocalHome custLocal = getCustomerLocalHome();
        Collection coll = null;
        try
        {
            coll = custLocal.findByIdAndDomain(username, domain);
            Iterator it = coll.iterator();
            // Uses the first match. No match returns null, which callers must check.
            if (it.hasNext())
            {
                local = (CustomerLocal) it.next();
            }
        }
        catch (FinderException fe)
        {
            throw new RegistrationException("getUserObject failed to find user with username " + username + " and domain " + domain ,fe);
        }
        return local;
    }
    /**
     * Obtains a handle to the local CustomerService EJB Home interface
     *
     * @exception RegistrationException If a NamingException occurs
     */
    private CustomerServiceLocalHome getCustomerServiceLocalHome() throws RegistrationException
    {
        CustomerServiceLocalHome customerServiceLocalHome = null;
    try
    {
        customerServiceLocalHome = locator.getLocalHome(CustomerServiceLocalHome.class);
    }
    catch (NamingException ne)
    {
        ctx.setRollbackOnly();
        throw new RegistrationException("NamingException caught while trying to lookup ServiceLocalHome", ne);
    }
    return customerServiceLocalHome;
    }
/**
   * Obtains a handle to the local Customer EJB Home interface
   *
   * @exception RegistrationException     If a NamingException occurs
   */
  private CustomerLocalHome getCustomerLocalHome() throws RegistrationException
  {
    CustomerLocalHome customerLocalHome = null;
    try
    {
      customerLocalHome = locator.getLocalHome(CustomerLocalHome.class);
    }
    catch (NamingException ne)
    {
          ctx.setRollbackOnly();
          throw new RegistrationException("NamingException caught while trying to lookup CustomerLocalHome", ne);
    }
    return customerLocalHome;
  }

  /**
   * Obtains a handle to the local Identity EJB Home interface
   *
   * @exception RegistrationException     If a NamingException occurs
   */
  private IdentityLocalHome getIdentityLocalHome() throws RegistrationException
  {
    IdentityLocalHome identityLocalHome = null;
    try
    {
      identityLocalHome = locator.getLocalHome(IdentityLocalHome.class);
    }
    catch (NamingException ne)
    {
          ctx.setRollbackOnly();
          throw new RegistrationException("NamingException caught while trying to lookup IdentityLocalHome", ne);
    }
    return identityLocalHome;
  }

  /**
   * Obtains a handle to the local CustomerRole EJB Home interface
   *
   * @exception RegistrationException     If a NamingException occurs
   */
  private CustomerRoleLocalHome getCustomerRoleLocalHome() throws RegistrationException
  {
    CustomerRoleLocalHome customerRoleLocalHome = null;
    try
    {
      customerRoleLocalHome = locator.getLocalHome(CustomerRoleLocalHome.class);
    }
    catch (NamingException ne)
    {
          ctx.setRollbackOnly();
          throw new RegistrationException("NamingException caught while trying to lookup CustomerLocalHome", ne);
    }
    return customerRoleLocalHome;
  }

  /**
     * Obtains a handle to the local CompanionAdapter EJB Home interface
     *
     * @exception RegistrationException     If a NamingException occurs
     */
    private CompanionAdapterLocalHome getCompanionAdapterLocalHome() throws RegistrationException
    {
      CompanionAdapterLocalHome companionAdapterLocalHome = null;
      try
      {
          companionAdapterLocalHome = locator.getLocalHome(CompanionAdapterLocalHome.class);
      }
      catch (NamingException ne)
      {
            ctx.setRollbackOnly();
            throw new RegistrationException("NamingException caught while trying to lookup CustomerLocalHome", ne);
      }

      return companionAdapterLocalHome;
    }

  /**
   * Build a regD notification message to send to RegD for the purposes of deleting
   * a customer service.
   * @param serviceRegDName The RegD name of the service to be notified to
   *                        RegD for removal
   * @return A string that represents the text of a notification for the removal of the customer service given the service regD name
   */
  private String buildRegDServiceDeleteNotification(String serviceRegDName, String customerId)
  {
    StringBuffer sb = new StringBuffer();
    sb.append("action=delete\n");
    sb.append("program=regD_Listener\n");
    sb.append("service=");
    sb.append(serviceRegDName);
    sb.append("\n");
    sb.append("spooler=on\n");
    sb.append("regdebug=10\n");
    sb.append("username=");
    sb.append(customerId);
    sb.append("\n");
    // The message ends with this terminator line.
    sb.append("MESSAGE ENDS\n");
    return sb.toString();
  }

  /**
   * Builds a RegD notification message for the customer.
   */


  private String sendRegdNotification(CustomerVO customer, String action)
  {
    StringBuffer sb = new StringBuffer();
	// Contact medium null, S or P gives an "ntype" line. "e" with an alternative email gives
	// "ttype", and "e" without one gives "ntype". Any other medium gives no service line at all.
	sb.append("action=notify\n");
	String medium = customer.getContactMedium();
	if(medium != null && !medium.equalsIgnoreCase("S") && !medium.equalsIgnoreCase("P"))
	{
		if(medium.equalsIgnoreCase("e"))
		{
			if(customer.getAlternativeEmail() != null)
			{
				sb.append("service=notify\n");
				sb.append("ttype=" + action + "\n");
			}
			else
			{
				sb.append("service=notify\n");
				sb.append("ntype=" + action + "\n");
			}
		}	
	}
	else
	{
		sb.append("service=notify\n");
		sb.append("ntype=" + action + "\n");
	}
    // Null fields are written as the text "null".
    sb.append("username=" + customer.getId() + "\n");
    sb.append("password=" + customer.getPassword() + "\n");
    sb.append("o2msisdn=" + customer.getMsisdn() + "\n");
    sb.append("o2verificationCode=" + customer.getVerificationCode() + "\n");
    return sb.toString();
  }

  public void reclaimPasswordForCustomer(CustomerVO customerVO, String enteredMsisdn) throws MaxRemindersExceededException, ReclaimException
  {
    String storedRemindDate = customerVO.getRemindDate();
    int count = customerVO.getRemindCount();
    customerVO.getMsisdnValid();

    SimpleDateFormat formatter = new SimpleDateFormat ("ddMMyy");
    Date now = new Date();
    String today = formatter.format(now);

    // a different day, reset remindCount and remindDate
    if (!today.equals(storedRemindDate))
    {
      // A null stored date also counts as a new day.
      count = 0;
      customerVO.setRemindDate(today);
    }

    // Three reclaims per day: counts 0, 1 and 2 pass and become 1, 2 and 3, and the next call
    // throws. Nothing is stored when it throws.
    if (count >= MAX_VERIFY) throw new MaxRemindersExceededException("Max reminders for customer exceeded. Number of reminders sent: " + count,null);

    count++;
    customerVO.setRemindCount(count);

    try
    {
      String storedMsisdn = customerVO.getMsisdn();
      // The entered msisdn is swapped in only for the RegD call and the stored one is restored
      // before persisting, so the database keeps the original. If RegD throws, the VO still holds
      // the entered msisdn, and nothing is stored, including the incremented count.
      customerVO.setMsisdn(enteredMsisdn);
      RegDInterface regDInterface = RegDInterface.getInstance();
      regDInterface.reclaimPasswordForUser(customerVO);
      customerVO.setMsisdn(storedMsisdn);
      updateCustomer(customerVO);
    }
    catch (RegDInterfaceException e)
    {
      throw new ReclaimException(e.getMessage(), e);
    }
  }

  public void reclaimUserNameForCustomer(CustomerVO customerVO) throws MaxRemindersExceededException, ReclaimException
  {
    String storedRemindDate = customerVO.getRemindDate();
    int count = customerVO.getRemindCount();
    customerVO.getMsisdnValid();

    SimpleDateFormat formatter = new SimpleDateFormat ("ddMMyy");
    Date now = new Date();
    String today = formatter.format(now);

    // a different day, reset remindCount and remindDate
    if (!today.equals(storedRemindDate))
    {
      count = 0;
      customerVO.setRemindDate(today);
    }

    if (count >= MAX_VERIFY) throw new MaxRemindersExceededException("Max reminders for customer exceeded. Number of reminders sent: " + count,null);

    count++;
    customerVO.setRemindCount(count);

    try
    {
      RegDInterface regDInterface = RegDInterface.getInstance();
      // As with the password reclaim, the count and date are stored only after RegD accepts the
      // request.
      regDInterface.reclaimUserNameForUser(customerVO);
      updateCustomer(customerVO);
    }
    catch (RegDInterfaceException e)
    {
      throw new ReclaimException(e.getMessage(), e);
    }

  }

  /**
   * Writes the whole VO over the stored customer. Every lookup failure is reported as "Could not
   * find customer".
   */
  private void updateCustomer(CustomerVO customerVO) throws ReclaimException
  {
    try
    {
      CustomerLocalHome customerLocalHome = ServiceLocator.getInstance().getLocalHome(CustomerLocalHome.class);
      CustomerLocal customer = customerLocalHome.findByPrimaryKey(customerVO.getCustomerNumber());
      customer.setCustomerValues(customerVO);
    }
    catch (FinderException e)
    { throw new ReclaimException("Could not find customer.",e); }
    catch (NamePropertiesNotFoundException e)
    { throw new ReclaimException("Could not find customer.",e); }
    catch (NamingException e)
    { throw new ReclaimException("Could not find customer.",e); }
    catch (IOException e)
    { throw new ReclaimException("Could not find customer.",e); }
    catch (UpdateException e)
    { throw new ReclaimException("Could not update customer.",e); }
  }

  /**
   * Obtains a handle to the local VerifyMsisdn EJB Home interface
   *
   * @exception RegistrationException     If a NamingException occurs
   */
  private VerifyMsisdnLocalHome getVerifyMsisdnLocalHome() throws RegistrationException
  {
    VerifyMsisdnLocalHome verifyMsisdnLocalHome = null;
    try
    {
      verifyMsisdnLocalHome = locator.getLocalHome(VerifyMsisdnLocalHome.class);
    }
    catch (NamingException ne)
    {
          ctx.setRollbackOnly();
          throw new RegistrationException("NamingException caught while trying to lookup CustomerLocalHome", ne);
    }

    return verifyMsisdnLocalHome;
  }

  /**
   * Currently has no effect.
   * @param custnum    super-user custnum
   * @param msisdnToFind  secondary user's msisdn
   * @param idToKeep      super-user account's own ID
   * @param domainToKeep super-user account's portal
   */
  public void clearAccountMsisdns(Integer custnum, String msisdnToFind, String idToKeep, String domainToKeep)
                                  throws RegistrationException
  {

  }

  /**
   * This method seeks at the database for an entry
   * with a matching msisdn in order to verify whether
   * the msisdn is unique or not.
   * @param msisdn   a string to represent the msisdn being checked
   * @return int     the uniqueness result from the DAO
   */
  public int checkUnique(String msisdn) throws RegistrationException
  {
    CustomerDAO dao = new CustomerDAO();
    int toReturn = 0;

    try
    {
      toReturn = dao.chequeUnique(msisdn);
    }
    catch(Exception e)
    {
      throw new RegistrationException("CustomerDAO threw exception", e);
    }
    return toReturn;
  }

        /**
         * This method seeks at the database for an entry
         * with a matching customer number in order to verify whether the
         * customer number is unique or not.
         * @param custNum       a string to represent a customer number begin checked for uniqueness
         * @return int     the uniqueness result from the DAO
         */
  public int checkUniqueByCustNum(String custNum) throws RegistrationException
  {
    CustomerDAO dao = new CustomerDAO();
    int toReturn = 0;
    try
    {
      toReturn = dao.checkUniqueByCustNum(custNum);
    }
    catch(Exception e)
    {
      throw new RegistrationException("CustomerDAO threw exception", e);
    }
    return toReturn;
  }

    /**
     * Determines whether a given customer is postpay or not
     * @param custNum    the customer number of the customer whose type is being checked for
     *
     */
    public boolean isPostPayCustomer(int custNum) throws RegistrationException
    {
        String[] roleTypes = {"S","C"};   // S = Salesperson, C = Contact
        String[] owningBusinessDivisions = {"O2UK", "Online"};
        // Postpay if the customer has any S or C role, or registered within the last 2 days in
        // either listed business division.
        if (getCustomerRoleEntries(custNum,roleTypes).isEmpty() && (getNewRegistrations(custNum, 2, owningBusinessDivisions).isEmpty()))
        {
            return false;
        }
        else return true;
    }

    /**
     * Returns the role entries of the given types for a customer.
     *
     * @param custNum    the customer number of the customer whose roles are being looked up
     * @param roleTypes  the role types to look for:
     *     S = Sales role
     *     C = Contact role
     *
     * @return will return a collection for roles being found
     */

    private Collection getCustomerRoleEntries(int custNum, String[] roleTypes) throws RegistrationException
    {
        CustomerRoleLocalHome customerRoleLocalHome = getCustomerRoleLocalHome();
        Collection coll = new ArrayList();
        try
        {
            for (int i = 0; i < roleTypes.length; i++)
            {
                coll.addAll(customerRoleLocalHome.findByRoleTypeAndCustnum(roleTypes[i], custNum));
            }
        }
        catch(FinderException fe)
        {
            throw new RegistrationException("Finder Exception caught in getCustomerRoleEntries during customerRoleLocalHome.findByRoleTypeAndCustnum for custnum " + custNum,fe);
        }

        return coll;
    }

    /**
     * Returns a collection of customers for a given custNum matching the new
     * registration criteria for a given period of time ago
     *
     * @param custNum    the customer number
     * @param daysOld    the number of days that will be used to determine a new registration
     * @return will return a collection of the customers found
     */
    private Collection getNewRegistrations(int custNum, int daysOld, String[] owningBusinessDivisions) throws RegistrationException
    {
        CustomerLocalHome customerLocalHome = getCustomerLocalHome();
        Collection coll = new ArrayList();
        Calendar cal = Calendar.getInstance();
        // The cutoff is now minus daysOld days. For example, 2 matches registrations made after
        // the same time two days ago.
        cal.add(Calendar.DATE, (daysOld * -1));
        try
        {
            for (int i = 0; i < owningBusinessDivisions.length; i++)
            {
                coll.addAll(customerLocalHome.findByNewRegistrationCriteria(custNum, (new Timestamp(cal.getTimeInMillis())), owningBusinessDivisions[i]));
            }
        }
        catch(FinderException fe)
        {
            throw new RegistrationException("Finder Exception caught in getCustomerRoleEntries during customerRoleLocalHome.findByNewRegistrationCriteria for custnum " + custNum,fe);
        }

        return coll;
    }

    /**
     * Attempts remain if the last send is more than a day old, or if the send count within the day
     * is below the limit.
     */
    private boolean hasRemainingVerificationAttempts(VerifyMsisdnLocal msisdn, int maxVerificationCount)
    {
        Date sentDate = msisdn.getSentDate();
        new Date();
        GregorianCalendar cal = new GregorianCalendar();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterday = cal.getTime();

        //not sent within the last day
        if (!yesterday.before(sentDate))
        {
            return true;
        }
        //sent within the last day
        //sent count is less than the maximum
        else if (msisdn.getSentCount() < maxVerificationCount)
        {
            return true;
        }
        //sent count is greater than or equal to the maximum
        else
        {
            return false;
        }
    }

    /**
     * Get a new verification code for this msisdn - to be used before sending
     * @param msisdn       the msisdn that the code is being sent to
     * @throw RegistrationException
     * @return String        the code to be sent to the phone
     */
    public String generateVerificationCode(String msisdn) throws RegistrationException
    {
        // The code is generated before the lookup. If the daily limit below throws, that code is
        // discarded.
        String code = generateVerificationCode();
        Date now = new Date();

        VerifyMsisdnLocalHome localHome = getVerifyMsisdnLocalHome();
        try
        {
            VerifyMsisdnLocal local = localHome.findByPrimaryKey(msisdn);
            Date sendDate = local.getSentDate();
            int count = local.getSentCount();
            GregorianCalendar cal = new GregorianCalendar();
            cal.add(Calendar.DAY_OF_MONTH, -1);
            Date yesterday = cal.getTime();

            // The window is one calendar day back from now, measured against the last send.
            if (yesterday.before(sendDate))
            {
                //sent within the last day
                //check we haven't exceeded daily limit
                count++;
                // Example: three sends within the window give a count of 4 on the next call, and 4
                // > 3 throws. Performance mode lifts the cap.
                if ((count > MAX_VERIFY) && (!this.isPerformanceMode()))
                {
                    throw new VerificationCodeTriesExceededException(msisdn,null);
                }
                local.setSentCount(count);
                local.setSentDate(now);
                local.setVerificationCode(code);
                // Each new code resets the verification count and time, so failed checks against
                // an earlier code do not count against this one.
                local.setVerifycnt(0);
                local.setVerifydtm(null);
            }
            else
            {
                //last sent more than a day ago
                local.setSentDate(now);
                local.setVerificationCode(code);
                local.setSentCount(1);
                local.setVerifycnt(0);
                local.setVerifydtm(null);
            }
        }
        catch (FinderException e)
        {
            //this is the first time the customer has tried to verify this msisdn
            try
            {
                // No record means this msisdn has never been sent a code. The send count starts at
                // 1.
                localHome.create(msisdn, code, now, 1);
            }

            catch (CreateException e1)
            {
                throw new RegistrationException("CreateException during new msisdn processing", e1);
            }
        }
        return code;
    }

    /**
     * Get this code sent to msisdn by calling RegD
     * @param code the code to be sent to the mobile phone
     * @param msisdn the phone number that the code is to be sent to
     * @throw RegistrationException
     */

    public void sendVerificationCode(String msisdn, String code) throws RegistrationException
    {
        try
        {
            if (! this.isPerformanceMode())
            {
                RegDInterface.getInstance().sendVerification(msisdn, code);
            }
        }
        catch(RegDException e1)
        {
            throw new RegistrationException("RegD interface error", e1);
        }
    }

    /**
     * Determines whether a msisdn is well formed and not barred
     *
     * @param msisdn       the msisdn to check
     * @throw RegistrationException
     */
    public boolean validMsisdn(String msisdn) throws RegistrationException
    {
        boolean toReturn = true;

        // Must be exactly 12 characters and start with "447", e.g. "447700900123".
        if (msisdn.length() != 12 || !msisdn.startsWith("447"))
        {
          toReturn = false;
        }

        RE chars;
        try
        {
          // "\D" matches any non-digit anywhere in the string, so a single letter or "+" makes it
          // invalid.
          chars = new RE("\\D");
          if (chars.match(msisdn))
          {
            toReturn = false;
          }
        }
        catch (RESyntaxException e)
        {
          throw new RegistrationException("Regular expression syntax invalid", e);
        }

        if (toReturn)
        {
            try
            {
              RegistrationValidation regVal = new RegistrationValidation();
              regVal.checkForBarredMsisdn(msisdn);
              // A normal return from the barred check means the msisdn is barred, so it is
              // invalid. FinderException means it is not barred. The check runs only when the
              // format passes.
              toReturn = false;
            }
            catch (NamingException e1)
            {
              throw new RegistrationException("NamingException caught while attempting to check for a barred msisdn", e1);
            }
            catch (FinderException e1)
            {
              toReturn = true;
            }
        }
        return toReturn;
    }

    /** Allow direct update to personal details from the web site
     *
     * @param msisdn msisdn supplied by the user on the re-registration page in an attempt to verify their account
     * @param id username of the account that is being verified
     * @param domain the domain for thr username being verified
     * @throw RegistrationException if the customer is not found
     */
    public void autoValidateShopMsisdn(String msisdn, String id, String domain) throws RegistrationException
    {
        CustomerLocalHome clh = getCustomerLocalHome();

        try
        {
            Collection coll = clh.findByIdAndDomain(id, domain);

            Iterator it = coll.iterator();

            if (it.hasNext())
            {
                CustomerLocal local = (CustomerLocal) it.next();

                CustomerVO vo = local.getCustomerVO();

                String customerMsisdn = vo.getMsisdn();

                // Only accounts with no msisdn are filled in. An existing msisdn is left alone and
                // no error is raised.
                if (customerMsisdn == null || "".equals(customerMsisdn))
                {
                    int response = checkUnique(msisdn);

                    // Only the DAO results 1 and 4 lead to an update. Any other result returns
                    // without change or error.
                    if (response == 1 || response == 4)
                    {
                        vo.setMsisdn(msisdn);
                        // The msisdn is marked "Yes" before updateReg, so the update creates no
                        // verification code. The two-argument updateReg still checks for barring
                        // and publishes.
                        vo.setMsisdnValid("Yes");

                        LogInfo info = new LogInfo("CM","Orange");
                        updateReg(info, vo);
                      }
                }
            }
            else
            {
                // Only the first customer matching id and domain is used. No match throws.
                throw new RegistrationException("Customer not found",null);
            }
        }

        catch (FinderException e)
        {
            throw new RegistrationException("Customer not found",e);
        }
        catch (ReadException e)
        {
            throw new RegistrationException("Read exception caught while reading customer VO",e);
        }
    }

    /**
     * Checks to see whether the code matches a msisdn already sent
     *
     * @param msisdn       the msisdn to check against
     * @param verificationCode     the code to be verified
     * @throw RegistrationException if no code was sent or too many attempts were made
     */
    public boolean checkVerification(String msisdn, String verificationCode) throws RegistrationException
    {
        boolean verified = false;
        Date now = new Date();

        try
        {
            VerifyMsisdnLocalHome verifyMsisdnLocalHome = getVerifyMsisdnLocalHome();

            VerifyMsisdnLocal verify = verifyMsisdnLocalHome.findByPrimaryKey(msisdn);
            Date verifyDtm = verify.getVerifydtm();
            int verifyCnt = verify.getVerifycnt();
            GregorianCalendar cal = new GregorianCalendar();

            cal.add(Calendar.DAY_OF_MONTH, -1);

            Date yesterday = cal.getTime();

            //last verification attempt within the last day
            if ( (verifyDtm != null) && (yesterday.before(verifyDtm)) )
            {
                // if the property is not set, fall back to the default value
                int maxVerifyAttempts = MAX_VERIFY_ATTEMPTS;
                // The property overrides the default of 3. Missing or empty keeps the default. A
                // non-numeric value throws NumberFormatException.
                String propValue = lookupProperty("verification.attempt.count", "/SelfCare.properties");

                if( (propValue != null) && ( ! propValue.equals("") ) )
                    maxVerifyAttempts = new Integer(propValue).intValue();

                // The attempt is counted before the code is compared, so right and wrong codes
                // both use one. With a limit of 3, attempts one to three pass and the fourth
                // within the window throws. Each attempt moves the window to its own time, so
                // attempts less than a day apart keep adding up.
                verifyCnt++;

                if (verifyCnt> maxVerifyAttempts )
                {
                    throw new VerificationAttemptsExceededException(msisdn,null);
                }
                verify.setVerifydtm(now);
                verify.setVerifycnt(verifyCnt);

                if (verify.getVerificationCode().equals(verificationCode) )
                {
                  verified = true;
                }
            }
            else
            {
                // No attempt in the last day, or none ever, restarts the count at 1.
                verify.setVerifydtm(now);
                verify.setVerifycnt(1);

                if ( (verify.getVerificationCode().equals(verificationCode)) )
                {
                    verified = true;
                }
            }
        }
        catch (FinderException fe)
        {
            // No stored record means no code was ever sent, so the transaction is rolled back.
            ctx.setRollbackOnly();
            throw new RegistrationException("No verification code sent to msisdn " + msisdn, fe);
        }
        return verified;

    }


    /**
     * Determines whether a msisdn has exceeded it's verification code tries
     * @param msisdn       the msisdn to check for exceeded failed verification code tries for
     * @throw RegistrationException
     */
    public boolean hasRemainingVerificationAttempts(String msisdn) throws RegistrationException
    {
        boolean retVal = false;

        int maxVerifyAttempts = MAX_VERIFY_ATTEMPTS;
        String propValue = lookupProperty("verification.attempt.count", "/SelfCare.properties");

        if( (propValue != null) && ( ! propValue.equals("") ) )
            maxVerifyAttempts = new Integer(propValue).intValue();

        try
        {
            VerifyMsisdnLocalHome verifyMsisdnLocalHome = getVerifyMsisdnLocalHome();
            VerifyMsisdnLocal verify = verifyMsisdnLocalHome.findByPrimaryKey(msisdn);

            // Passes the attempt limit read above to the check against the stored record.
            return hasRemainingVerificationAttempts(verify, maxVerifyAttempts);
        }
        catch (ObjectNotFoundException e)
        {
            //there is no record for the msisdn in the table
            //no verification codes have been sent and
            //thereore it has not exceeded failed attempts
            retVal = true;
        }
        catch(FinderException fe)
        {
            throw new RegistrationException("Could not find MSISDN. ", fe);
        }
        return retVal;
    }

  /**
   * Only the two known file names are read. Any other name returns "".
   */
  protected String lookupProperty(String property, String propsFile) throws RegistrationException
  {
      String value = "";

      loadProperties(propsFile);

      if (propsFile.equals("/SelfCare.properties"))
          value = selfCareProps.getProperty(property);
      else if (propsFile.equals("/orange_config.properties"))
          value = orangeConfigProps.getProperty(property);

      return value;
  }

  private void loadProperties(String propsFile)
  {
      if (propsFile.equals("/SelfCare.properties"))
      {
          // Each file is loaded once per bean instance. If loading fails, an empty Properties
          // stays cached and is never reloaded, so every lookup returns null.
          if (selfCareProps == null)
          {
              selfCareProps = new Properties();

              try
              {
                  selfCareProps = PropertyLoader.getProperties(propsFile);
              }
              catch (Exception e)
              {
                  LogHelper.logDebugMessage("Unable to load SelfCare Properties");
              }
          }
      }
      else if (propsFile.equals("/orange_config.properties"))
      {
          if (orangeConfigProps == null)
          {
              orangeConfigProps = new Properties();
          
              try
              {
                  orangeConfigProps = PropertyLoader.getProperties(propsFile);
              }
              catch (Exception e)
              {
                  LogHelper.logDebugMessage("Unable to load Orange Config Properties");
              }
          }    
      }
  }


    public void provisionMDCustomer(CustomerVO customerVO) throws RegistrationException {

        // REGD_MAX_RETRIES is static and not final, so a value read here applies to every bean
        // instance until it is read again. A non-numeric value throws NumberFormatException.
        String temp = lookupProperty("RegD_Max_Retries","/orange_config.properties");
        if( (temp != null) && ( ! temp.equals("") ) )
            REGD_MAX_RETRIES = Integer.parseInt(temp);

        int retryCount = 0;
        // With the default of 10, RegD gets up to 10 attempts. A value of 0 makes no attempt and
        // throws.
        while ( retryCount < REGD_MAX_RETRIES )
        {
            try
            {
                RegDInterface.getInstance().createUser(customerVO);
                break;
            }
            catch (RegDInterfaceException e)
            {
                LogHelper.logRegDMessage("RegD failed to provision the user, retrying until MAX_TRIES reached: "+e.getMessage());
            }

            retryCount++;
        }

        // A success breaks out with the count below the maximum, so reaching the maximum means
        // every attempt failed.
        if (retryCount >= REGD_MAX_RETRIES)
            throw new RegistrationException("Failed to provision user with RegD",null);
    }

    public void updateMsisdnValidation(CustomerVO customer) throws RegistrationException{

      CustomerVO fromDatabase = null;
      RegDWrapper wrapper = null;
      try {

        //find the corresponding customer
        CustomerLocalHome clh = getCustomerLocalHome();
        // This snapshot is read before updateRegNoPublish writes the customer.
        CustomerLocal cl = clh.findByPrimaryKey(customer.getCustomerNumber());
        fromDatabase = cl.getCustomerVO();
        //update regD
        wrapper = new RegDWrapper();
        wrapper.connect();
        // RegD is updated before the database.
        wrapper.updateMsisdnValid(customer);

        //set msisdn validation date prop
       customer.setMsisdnValidDate(new Date());

        LogInfo logInfo=new LogInfo("RegistrationBean :: updateMsisdnValidation","");
        // No verification and no publishing.
        updateRegNoPublish(logInfo,customer);

        //update the db
        fromDatabase.applyUpdates(customer);
        // Merges the customer into the snapshot read earlier and writes it again.
        cl.setCustomerValues(fromDatabase);

      } catch (RegDException ex) {
        throw new RegistrationException(ex.getMessage(), ex);
      } catch (FinderException ex) {
        throw new RegistrationException(ex.getMessage(), ex);
      } catch (ReadException ex) {
        throw new RegistrationException(ex.getMessage(), ex);
      } catch (UpdateException ex) {
        throw new RegistrationException(ex.getMessage(), ex);
      } finally {
        if (null != wrapper) {
          // The RegD connection is closed whether or not the update succeeded.
          wrapper.disconnect();
        }
      }
    }

  public void updatePassword(CustomerVO customer) throws RegistrationException {
    // RegD gets the new password first, then the identity and other portal accounts are updated.
    RegistrationBeanPasswordChangeUtilities.informRegDOfUpdatedPassword(customer,
                                                                        PasswordManagementUtilities.getDefaultPasswordProps());
    RegistrationBeanPasswordChangeUtilities.updateIdentityAndOtherPortalAccountPasswords(customer,
                                                                                         PasswordManagementUtilities.getDefaultPasswordProps());
  }

  public void updatePassword(IdentityVO identity) throws RegistrationException {
    RegistrationBeanPasswordChangeUtilities.updateIdentityPassword(identity);
  }

  /**
     * Sets the session context
     *
     * @param ctx the session context
     */
    public void setSessionContext(SessionContext ctx)
    {
        this.ctx = ctx;
    }

    /**
     * Nothing to do on activation
     */
    public void ejbActivate()
    {
    }

    /**
     * Nothing to do on passivation
     */
    public void ejbPassivate()
    {
    }

    /**
     * Nothing to do on removal
     */
    public void ejbRemove()
    {
    }

  /**
   * This method defines whether the system is running in performance testing mode.
   */
  protected boolean isPerformanceMode()
  {
      boolean useperformancemode = false;
      String performancemode = null;

      LogHelper.logDebugMessage("Attempting to find property: " + PERFORMANCE_TEST_MODE);

      try
      {
          // True only when the property is "true", ignoring case. It lifts the daily send cap and
          // skips sending the verification text.
          performancemode = lookupProperty(PERFORMANCE_TEST_MODE, "/orange_config.properties");
      }
      catch (RegistrationException ex)
      {
          LogHelper.logDebugMessage("Unable to get property:" + PERFORMANCE_TEST_MODE);
          useperformancemode = false;
      }

      LogHelper.logDebugMessage(PERFORMANCE_TEST_MODE + " set to " + performancemode);

      if (performancemode != null)
          useperformancemode = (new Boolean(performancemode)).booleanValue();

      return useperformancemode;
  }

    public void createRegistration(CustomerVO customer) throws RegistrationException, UsernameIsReservedException {
        LogHelper.logDebugMessage("createRegistration for customer -> begin");
        LogHelper.logDebugMessage("createRegistration for customer -> performEssentialCreateRegistrationTasks for user " + customer.getId());
        // The essential tasks return the new customer entity, which the non-essential tasks then
        // need.
        CustomerLocal customerLocal = performEssentialCreateRegistrationTasks(customer);
        LogHelper.logDebugMessage("createRegistration for customer -> performNonEssentialCreateRegistrationTasks for user " + customer.getId());
        performNonEssentialCreateRegistrationTasks(customer, customerLocal);
    }

    public void createRegistration(IdentityVO identity) throws RegistrationException, UsernameIsReservedException {
        LogHelper.logDebugMessage("createRegistration for identity -> begin");
        LogHelper.logDebugMessage("createRegistration for identity -> performEssentialCreateRegistrationTasks for identity " + identity.getUsername());
        // The identity path skips customerRegistrationVerification, so no verification code is
        // sent.
        CustomerLocal customerLocal = performEssentialCreateRegistrationTasks(identity);
        LogHelper.logDebugMessage("createRegistration for identity -> performNonEssentialCreateRegistrationTasks for user " + identity.getPrimary().getId());
        performNonEssentialCreateRegistrationTasks(identity.getPrimary(), customerLocal);
    }

    public CustomerLocal performEssentialCreateRegistrationTasks(CustomerVO customer) throws RegistrationException, UsernameIsReservedException {
        LogHelper.logDebugMessage("performEssentialCreateRegistrationTasks for customer -> begin");

        CustomerLocalHome customerLocalHome = getCustomerLocalHome();
        String id = customer.getId();
        String domain = customer.getDomain();

        RegistrationValidation regVal = new RegistrationValidation();
        regVal.performCreateRegistrationValidation(customer, customerLocalHome);

        // The verification text is sent before the customer rows are created, so a later failure
        // still leaves a code sent to the phone.
        customerRegistrationVerification(customer);

		CustomerLocal customerLocal = null;
        try {

            CreateRegistrationHelper crHelper = new CreateRegistrationHelper(locator);
            customerLocal = crHelper.performEssentialCreateRegistrationTasks(customer);

            // Returns the Customer Local object for subsequent processing
            return customerLocal;
        }
        catch (RegDInterfaceException e) {
            LogHelper.logDebugMessage("performEssentialCreateRegistrationTasks :: RegDInterfaceException caught: " + getStackTrace(e));
            // The database rollback does not reach RegD, so the RegD side is undone by
            // handleRegDRollback. This catch undoes CPDS and the portal. The identity is also
            // undone for RegDException and RemoteDelegateException.
            ctx.setRollbackOnly();		// Rollback DB transactions
            RollbackTO r = new RollbackTO();
            r.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            r.setRollbackRegDCPDS(true);
            r.setRollbackPortal(true);
            
            handleRegDRollback(r, customer);
            RegistrationException rex = new RegistrationException("RegDInterfaceException:CreateReg failed as supplied username and domain are not unique Id was " + id + " and domain was " + domain, e);
            rex.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            throw rex;
        } catch (DAOException e) {
            LogHelper.logDebugMessage("performEssentialCreateRegistrationTasks :: DAOException caught: " + getStackTrace(e));
            ctx.setRollbackOnly();
            RollbackTO r = new RollbackTO();
            r.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            r.setRollbackRegDCPDS(true);
            r.setRollbackPortal(true);
            handleRegDRollback(r, customer);
            RegistrationException rex = new RegistrationException("IdentityManager:CreateIdentity failed  " + id + " and domain was " + domain, e);
            rex.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            throw rex;
        } catch (RegDException e) {
            LogHelper.logDebugMessage("performEssentialCreateRegistrationTasks :: RegDException caught: " + getStackTrace(e));
            ctx.setRollbackOnly();
            RollbackTO r = new RollbackTO();
            r.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            r.setRollbackRegDCPDS(true);
            r.setRollbackPortal(true);
            r.setRollbackRegDIdentity(true);
            handleRegDRollback(r, customer);
            RegistrationException rex = new RegistrationException("IdentityManager:CreateIdentity failed  " + id + " and domain was " + domain, e);
            rex.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            throw rex;
        }
        catch (RemoteDelegateException e) {
            LogHelper.logDebugMessage("performEssentialCreateRegistrationTasks :: RemoteManagementException caught: " + getStackTrace(e));
            ctx.setRollbackOnly();
            RollbackTO r = new RollbackTO();
            r.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            r.setRollbackRegDCPDS(true);
            r.setRollbackPortal(true);
            r.setRollbackRegDIdentity(true);
            handleRegDRollback(r, customer);
            RegistrationException rex = new RegistrationException("IdentityManager:CreateIdentity failed  " + id + " and domain was " + domain, e);
            rex.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            throw rex;
        }
    }

    public CustomerLocal performEssentialCreateRegistrationTasks(IdentityVO identity) throws RegistrationException, UsernameIsReservedException {
        LogHelper.logDebugMessage("performEssentialCreateRegistrationTasks for identity -> begin");
        CustomerLocalHome customerLocalHome = getCustomerLocalHome();
        IdentityLocalHome identityLocalHome = getIdentityLocalHome();

        String id = identity.getPrimary().getId();
        String domain = identity.getPrimary().getDomain();

        RegistrationValidation regVal = new RegistrationValidation();
        regVal.performCreateRegistrationValidation(identity.getPrimary(), customerLocalHome);
        regVal.performCreateRegistrationValidation(identity, identityLocalHome);

        CustomerLocal customerLocal = null;

        try {

            CreateRegistrationHelper crHelper = new CreateRegistrationHelper(locator);
            customerLocal = crHelper.performEssentialCreateRegistrationTasks(identity);

            // Returns the Customer Local object for subsequent processing
            return customerLocal;
        }
        catch (DAOException e) {
            LogHelper.logDebugMessage("performEssentialCreateRegistrationTasks :: DAOException caught: " + getStackTrace(e));
            ctx.setRollbackOnly();
            RollbackTO r = new RollbackTO();
            r.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            r.setRollbackRegDCPDS(true);
            r.setRollbackPortal(true);
            r.setRollbackRegDIdentity(true);
            handleRegDRollback(r, identity.getPrimary());
            RegistrationException rex = new RegistrationException("CreateIdentity failed  " + id + " and domain was " + domain, e);
            rex.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            throw rex;
        } catch (RegDException e) {
            LogHelper.logDebugMessage("performEssentialCreateRegistrationTasks :: RegDException caught: " + getStackTrace(e));
            ctx.setRollbackOnly();
            RollbackTO r = new RollbackTO();
            r.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            r.setRollbackRegDCPDS(true);
            r.setRollbackPortal(true);
            r.setRollbackRegDIdentity(true);
            handleRegDRollback(r, identity.getPrimary());
            RegistrationException rex = new RegistrationException("CreateIdentity failed  " + id + " and domain was " + domain, e);
            rex.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            throw rex;
        }
    }

    private void performNonEssentialCreateRegistrationTasks(CustomerVO customer, CustomerLocal customerLocal) throws RegistrationException {
        LogHelper.logDebugMessage("performNonEssentialCreateRegistrationTasks -> begin");

        String id = customer.getId();
        String domain = customer.getDomain();

        BroadbandAccountVO broadbandVO = customer.getBroadbandAccount(); // null for non-BB customers

        try {

            // Communicate the registration details to RegD, the companions and the broadband account

            regDPortalCreate(customer);

            // Publish to the companion systems

            CompanionAdapterLocal local = getCompanionAdapterLocalHome().create();
            // Order: the RegD portal user, then the companions, then the broadband account.
            customer.setAction("Create");
            local.publish(customer);
            
            createBroadbandAccount(broadbandVO, customer, customerLocal);
        }
        catch (CreateException ce) {
            LogHelper.logDebugMessage("performNonEssentialCreateRegistrationTasks :: CreateException caught: " + getStackTrace(ce));
            String user = customer.getId() + " from domain " + customer.getDomain();
            RegistrationException rE = new RegistrationException("CreateException:Could not create registration for user " + user, ce);
            rE.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            throw rE;
        }
        catch (CompanionAdapterException cae) {
            LogHelper.logDebugMessage("performNonEssentialCreateRegistrationTasks :: CompanionAdapterException caught: " + getStackTrace(cae));
            String user = customer.getId() + " from domain " + customer.getDomain();
            RegistrationException rE = new RegistrationException("CompanionAdapterException:Could not create registration for user " + user, cae);
            rE.setCompanionErrorCode(cae.getCompanionErrorCode());
            throw rE;
        }
        catch (RegDInterfaceException e) {
            LogHelper.logDebugMessage("performNonEssentialCreateRegistrationTasks :: RegDInterfaceException caught: " + getStackTrace(e));
            RegistrationException r = new RegistrationException("RegDInterfaceException:CreateReg failed as supplied username and domain are not unique Id was " + id + " and domain was " + domain, e);
            r.setCompanionErrorCode(e.getCompanionErrorCode());
            throw r;
        }
    }

    /**
     * Performs preliminary verification and default property assignment for a new customer registration.
     * Sends a message to the customer's mobile phone to verify the new customer.
     * @param customer Customer to be verified
     * @throws RegistrationException If any error occurs
     */
    private void customerRegistrationVerification(CustomerVO customer) throws RegistrationException {

        LogHelper.logDebugMessage("customerRegistrationVerification -> begin");

        // Defaults are applied before the msisdn check, so the check sees the defaulted fields.
        customer.setDefaultValues();

        if (!"Yes".equals(customer.getMsisdnValid()) && customer.getMsisdn() != null && !customer.getMsisdn().equals("")) {
            String verificationCode = null;
            verificationCode = generateVerificationCode(customer.getMsisdn()); // generate a new verification code
            // The code is stored in the verification table before it is sent. In performance mode
            // the sending is skipped.
            sendVerificationCode(customer.getMsisdn(), verificationCode); 	  // send the verification text message
            customer.setVerificationCode(verificationCode);
        }
    }

    /**
     * Creates the portal user in RegD for a customer without a company name
     * @param customer Customer for the RegD interface
     * @throws RegDInterfaceException If any error occurs
     */
    private void regDPortalCreate(CustomerVO customer) throws RegDInterfaceException {
        LogHelper.logDebugMessage("regDPortalCreate -> begin");
        customer.setAction("Create");

        // Customers with a company name get no RegD portal user.
        if (customer.getCompanyName() == null) {
            RegDInterface.getInstance().createPortalUser(customer);
        }
    }

    /**
     * Performs the creation of a broadband account in order to connect a customer for broadband
     * @param broadbandvo Customer's Broadband Account Value Object
     * @param customer used to communicate the customer's details to RegD
     * @param customerLocal used to persist broadband details to the database
     * @throws RegistrationException If any error occurs
     */
    private void createBroadbandAccount(BroadbandAccountVO broadbandvo, CustomerVO customer, CustomerLocal customerLocal) throws RegistrationException {

        LogHelper.logDebugMessage("createBroadbandAccount -> begin");

        // Customers without broadband carry a null VO, so nothing is done. The inner method would
        // throw on null.
        if (broadbandvo != null) {
            try {
                createBroadbandAccount(customer, customerLocal);
            }
            catch (RegDException rde) {
                LogHelper.logDebugMessage("createBroadbandAccount() :: RegDInterfaceException found: " + getStackTrace(rde));
				RegistrationException regException = new RegistrationException("Broadband:Unable to create BroadbandAccount in Regd.", rde);
				regException.setCompanionErrorCode(rde.getCompanionErrorCode());
				regException.setBroadbandError(true);
                throw regException;
            }
            catch (CreateException ce) {
                LogHelper.logDebugMessage("createBroadbandAccount():: CreateException found: " + getStackTrace(ce));
				RegistrationException regException = new RegistrationException("Broadband:Could not create registration for BB user.", ce);
				regException.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
				regException.setBroadbandError(true);
				throw regException;
            }
        }
    }

    private void handleRegDRollback(RollbackTO e, CustomerVO customer) {
        LogHelper.logDebugMessage("handleException -> begin");

        RegDDelegate regDDelegate = new RegDDelegate();

        // delete user from RegD/CPDS
        if (e.isRollbackRegDCPDS()) {
            regDDelegate.rollbackCPDS();
        }

        // delete user from RegD/Portal
        if (e.isRollbackPortal() && null != customer && null != customer.getId()) {
            try {
                regDDelegate.rollbackPortal(customer.getId());
            }
            catch (RegDException e1) {
                LogHelper.logDebugMessage("handleException -> failed to rollback portal");
            }
        }

        // delete the identity from RegD

        if (e.isRollbackRegDIdentity()) {
           regDDelegate.rollbackIdentity();
        }
    }

    private static String getStackTrace(Throwable t) {
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        t.printStackTrace(printWriter);
        return result.toString();
    }
    
}
