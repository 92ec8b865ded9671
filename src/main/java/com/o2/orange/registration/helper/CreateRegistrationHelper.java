/*
 * Creates a registration by running a fixed sequence of steps on one CustomerVO. It first decides
 * whether the alternative email can serve as the username, then creates the customer entity,
 * provisions a CPDS user for customers without a company name, creates the portal account through
 * the RegD delegate, and finally stores an identity locally and sends it to the remote identity
 * service. A second entry point starts from a ready-made identity and skips both the CPDS and the
 * remote step. Each step runs only after the previous one returns, and nothing here undoes earlier
 * steps when a later one throws.
 */
package com.o2.orange.registration.helper;

import com.o2.identity.manager.IdentityManager;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.DAOException;
import com.o2.orange.exception.remote.RemoteDelegateException;
import com.o2.orange.regd.RegDDelegate;
import com.o2.orange.registration.helper.customer.CustomerManager;
import com.o2.orange.remote.RemoteIdentityManagementDelegate;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.RegDException;
import com.o2.registration.phase2.exception.RegDInterfaceException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.exception.UsernameIsReservedException;
import com.o2.registration.phase2.regd.RegDInterface;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;

public class CreateRegistrationHelper {

    private ServiceLocator locator = null;
    /**
     * Both delegates are created once per helper and shared by the two entry points.
     */
    private RegDDelegate regDDelegate = new RegDDelegate();
    private RemoteIdentityManagementDelegate remoteIdentityManagementDelegate = new RemoteIdentityManagementDelegate();
    
    public CreateRegistrationHelper(ServiceLocator aLocator) {
        locator = aLocator;
    }
    
    /**
     * The username flag is set before any creation step runs, so every later step sees the same
     * username decision.
     */
    public CustomerLocal performEssentialCreateRegistrationTasks(CustomerVO customer) throws RegistrationException, UsernameIsReservedException,
            DAOException, RegDException, RemoteDelegateException {
        LogHelper.logDebugMessage("performEssentialCreateRegistrationTasks -> begin");
        CustomerLocal customerLocal;
        
        String alternativeEmail = customer.getAlternativeEmail();
        // use the alternative email as username when no identity has it yet
        try {
            // isUserNameAvailable returns false for a null or empty email and whenever any of its
            // lookup variants finds an identity, so in those cases the flag keeps the value the VO
            // already had.
            if (CommonUtil.isUserNameAvailable(alternativeEmail)) {
                customer.setUseEmailAsUserName(true);
            } else {
                LogHelper.logDebugMessage("Using PortalId " + customer.getId()
                    + " to create user. Identity username (alternativeEmail) might be missing or already exists");
            }
        } catch (DAOException daoe) {
            // Only the availability lookup is wrapped here, with a fixed error code; DAOExceptions
            // from the later identity creation propagate unwrapped.
            throw new RegistrationException(
                "DAOException caught when attempting to retrieve identity with username: "
                        + alternativeEmail, daoe, Integer.valueOf(21999), false);
        }
        
        LogHelper.logDebugMessage("usename = " + customer.getUserName());
        CustomerManager customerManager = new CustomerManager();
        customerLocal = customerManager.createCustomer(customer);
        // This runs after the customer entity exists, so a CPDS failure leaves that entity in
        // place.
        provisionCPDS(customer);
        regDDelegate.createPortalAccount(customer);
        // The identity comes last because it links to the customer id and takes its username and
        // password from the VO prepared above.
        createIdentityForCustomer(customer);        
        LogHelper.logDebugMessage("performEssentialCreateRegistrationTasks -> end");
        return customerLocal;
    }
    
    /**
     * Takes an identity whose primary CustomerVO is already filled in, so no username availability
     * check is made here.
     */
    public CustomerLocal performEssentialCreateRegistrationTasks(IdentityVO identityVO) throws RegistrationException, DAOException, RegDException {
        CustomerLocal customerLocal;
        CustomerVO customer = identityVO.getPrimary();
        LogHelper.logDebugMessage("performEssentialCreateRegistrationTasks2 -> begin");
        
        LogHelper.logDebugMessage("usename = " + customer.getUserName());
        CustomerManager customerManager = new CustomerManager();
        customerLocal = customerManager.createCustomer(customer);
        regDDelegate.createPortalAccount(customer);
        populateExistingIdentity(identityVO);
        LogHelper.logDebugMessage("performEssentialCreateRegistrationTasks2 -> end");
        return customerLocal;
    }

    private void provisionCPDS(CustomerVO customer) throws RegDInterfaceException {
        LogHelper.logDebugMessage("provisionCPDS -> begin");
        // The action is set even when the CPDS call below is skipped, so the VO always leaves this
        // method marked as a create.
        customer.setAction("Create");
        if (customer.getCompanyName() == null) {
            RegDInterface.getInstance().createCPDSUser(customer);
        }
    }

    private void createIdentityForCustomer(CustomerVO customerVO) throws DAOException {
        IdentityManager identityManager = new IdentityManager();
        // persist new identity and link with the customer:
        IdentityVO identity = identityManager.createIdentity(customerVO.getUserName(),
                customerVO.getPassword(), customerVO, customerVO.getId(), "N");
        // The identity returned by the local create, not the VO, is what gets sent to the remote
        // delegate.
        remoteIdentityManagementDelegate.createIdentity(identity);
    }
    
    private void populateExistingIdentity(IdentityVO identityVO) throws DAOException {
        IdentityManager identityManager = new IdentityManager();
        // Uses the identity's own username and password, linking it to the primary customer's id;
        // unlike createIdentityForCustomer, nothing is sent remotely.
        identityManager.createIdentity(identityVO.getUsername(),
                identityVO.getPassword(), identityVO.getPrimary(), identityVO.getPrimary().getId(), "N");
    }

}
