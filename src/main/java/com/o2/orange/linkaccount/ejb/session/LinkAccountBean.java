/*
 * Session bean logic that merges a secondary identity into a primary one. linkAccounts repoints
 * every link of the secondary identity to the primary identity's entity and records the customer
 * IDs it moved. It then resynchronises the primary's linked accounts through an
 * identity-management bean, removes the secondary identity and publishes only the moved customers.
 * ejbCreate must run first, because it looks up the three local homes and builds the two managers
 * that every helper uses. Any ManageIdentityException marks the container transaction
 * rollback-only before it is rethrown.
 */
package com.o2.orange.linkaccount.ejb.session;

import com.o2.identity.ejb.entity.IdentityLinkLocal;
import com.o2.identity.ejb.entity.IdentityLinkLocalHome;
import com.o2.identity.ejb.entity.IdentityLocal;
import com.o2.identity.ejb.entity.IdentityLocalHome;
import com.o2.identity.ejb.session.IdentityManagementLocal;
import com.o2.identity.ejb.session.IdentityManagementLocalHome;
import com.o2.identity.manager.IdentityManager;
import com.o2.identity.vo.IdentityLinkVO;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.CustomerManagementException;
import com.o2.orange.exception.DAOException;
import com.o2.orange.exception.ManageIdentityException;
import com.o2.orange.registration.helper.customer.CustomerManager;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashSet;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.exception.ExceptionUtils;

public class LinkAccountBean implements SessionBean {
    private static final long serialVersionUID = -7733704823404196418L;

    /**
     * These homes and managers are set once in ejbCreate and shared by the private helpers; they
     * stay null until then.
     */
    private IdentityLinkLocalHome identityLinkLocalHome;

    private IdentityLocalHome identityLocalHome;

    private IdentityManagementLocalHome identityManagementLocalHome;

    private IdentityManager identityManager;

    private CustomerManager customerManager;

    /**
     * Kept from setSessionContext so that linkAccounts can mark the transaction rollback-only when
     * it fails.
     */
    private SessionContext sessionContext;

    /**
     * Lifecycle callbacks are left empty: nothing is released or rebuilt on activation,
     * passivation or removal.
     */
    public void ejbActivate() throws RemoteException {
    }

    public void ejbPassivate() throws RemoteException {
    }

    public void ejbRemove() throws RemoteException {
    }

    public void setSessionContext(SessionContext sessionContext) throws RemoteException {
        this.sessionContext = sessionContext;
    }
    
    
    /**
     * Each lookup or construction failure is logged and rethrown as a CreateException that carries
     * the full stack trace text, so creating the bean fails instead of leaving null fields.
     */
    public void ejbCreate() throws CreateException {
        try {
            this.identityLinkLocalHome = ServiceLocator
                    .getInstance().getLocalHome(IdentityLinkLocalHome.class);
            this.identityLocalHome = ServiceLocator.getInstance().getLocalHome(
                    IdentityLocalHome.class);
            this.identityManagementLocalHome = ServiceLocator
                    .getInstance().getLocalHome(IdentityManagementLocalHome.class);
            this.identityManager = new IdentityManager();
            this.customerManager = new CustomerManager();
        } catch (NamePropertiesNotFoundException e) {
            LogHelper.logSystemError(e);
            throw new CreateException(ExceptionUtils.getFullStackTrace(e));
        } catch (NamingException e) {
            LogHelper.logSystemError(e);
            throw new CreateException(ExceptionUtils.getFullStackTrace(e));
        } catch (IOException e) {
            LogHelper.logSystemError(e);
            throw new CreateException(ExceptionUtils.getFullStackTrace(e));
        } catch (DAOException e) {
            LogHelper.logSystemError(e);
            throw new CreateException(ExceptionUtils.getFullStackTrace(e));
        }
    }

    /**
     * Precondition: both value objects hold IDs of existing identity entities, and the secondary's
     * linked-accounts collection is non-null, otherwise the first step throws before any change is
     * made.
     */
    public void linkAccounts(IdentityVO primaryIdentity, IdentityVO secondaryIdentity)
            throws ManageIdentityException {
        try {
            // Links come from the caller's value object and are not re-read, so only the links it
            // lists are moved.
            Collection<IdentityLinkVO> linkedAccounts = secondaryIdentity.getLinkedAccounts();
            IdentityLocal primaryIdentityLocal = getIdentityLocal(primaryIdentity);
            IdentityLocal secondaryIdentityLocal = getIdentityLocal(secondaryIdentity);
            // A set, so a customer reached through several links is recorded only once.
            Collection<String> unlinkedCustomerIds = new HashSet<String>();
            for (IdentityLinkVO identityLink : linkedAccounts) {
                IdentityLinkLocal identityLinkLocal = getIdentityLinkLocal(identityLink);
                // Repointing the link entity moves it to the primary identity; for example, links
                // for customers A and B both end up under the primary, with A and B recorded.
                identityLinkLocal.setIdentity(primaryIdentityLocal);
                unlinkedCustomerIds.add(identityLink.getCustomer().getId());
            }
            // Look the primary identity up again now that its links have changed
            primaryIdentityLocal = getIdentityLocal(primaryIdentity);
            // Synchronises from a value object built from the reloaded entity, so the moved links
            // are included.
            getIdentityManagementLocal().synchroniseLinkedAccounts(
                    getIdentityVo(primaryIdentityLocal));
            // Removal comes after the moves and the synchronisation; if it fails, the catch below
            // still marks the whole transaction for rollback.
            removeIdentity(secondaryIdentityLocal);
            // The value object is rebuilt here so the filter sees the merged links, and only the
            // recorded customer IDs are published.
            publishCustomers(getCustomerVOs(getIdentityVo(primaryIdentityLocal), unlinkedCustomerIds));

        } catch (ManageIdentityException e) {
            // Rollback-only stops the link moves and the removal from being committed; the
            // exception is then passed on to the caller.
            sessionContext.setRollbackOnly();
            throw e;
        }
    }

    /**
     * Finds the entity by the value object's ID; a missing entity becomes a
     * ManageIdentityException that names that ID.
     */
    private IdentityLocal getIdentityLocal(IdentityVO identity) throws ManageIdentityException {
        try {
            return identityLocalHome.findByPrimaryKey(identity.getId());
        } catch (FinderException e) {
            throw new ManageIdentityException("Could not find identity with ID: " + identity.getId(), e);
        }
    }

    private IdentityLinkLocal getIdentityLinkLocal(IdentityLinkVO identityLink)
            throws ManageIdentityException {
        try {
            return identityLinkLocalHome.findByPrimaryKey(identityLink.getLinkId());
        } catch (FinderException e) {
            throw new ManageIdentityException("Could not find identity link with ID: " + identityLink.getLinkId(), e);
        }
    }

    /**
     * Creates a new identity-management local bean on every call.
     */
    private IdentityManagementLocal getIdentityManagementLocal() throws ManageIdentityException {
        try {
            return identityManagementLocalHome.create();
        } catch (CreateException e) {
            throw new ManageIdentityException("Could not create IdentityManagementLocal", e);
        }
    }

    private IdentityVO getIdentityVo(IdentityLocal identityLocal) throws ManageIdentityException {
        try {
            return identityManager.getIdentity(identityLocal);
        } catch (DAOException e) {
            throw new ManageIdentityException("Could not get IdentityVO from IdentityLocal with ID: " + identityLocal.getIdentityId(), e);
        }
    }

    /**
     * Both the runtime EJBException and RemoveException are wrapped, so the catch in linkAccounts
     * applies the rollback to either.
     */
    private void removeIdentity(IdentityLocal identity) throws ManageIdentityException {
        try {
            identity.remove();
        } catch (EJBException e) {
            throw new ManageIdentityException("Could not remove the identity with ID: " +
                    identity.getIdentityId(), e);
        } catch (RemoveException e) {
            throw new ManageIdentityException("Could not remove the identity with ID: "
                    +  identity.getIdentityId(), e);
        }
    }

    /**
     * Gathers the customers from all of the identity's links into a set, then keeps those whose ID
     * is in custIds. For example, customers 1, 2 and 3 with custIds {2, 3} yield customers 2 and
     * 3, and an empty custIds yields none.
     */
    private Collection<CustomerVO> getCustomerVOs(IdentityVO identity, final Collection<String> custIds) {
        Collection<CustomerVO> customerVos = new HashSet<CustomerVO>();
        for (IdentityLinkVO identityLinkVO : (Collection<IdentityLinkVO>) identity.getLinkedAccounts()) {
            customerVos.add(identityLinkVO.getCustomer());
        }

        CollectionUtils.filter(customerVos, new Predicate() {
            public boolean evaluate(Object object) {
                CustomerVO customer = (CustomerVO) object;
                return custIds.contains(customer.getId());
            }
        });
        
        return customerVos;
    }
    
    /**
     * Passes an array sized to the collection; a CustomerManagementException is wrapped so the
     * caller's rollback still applies.
     */
    private void publishCustomers(Collection<CustomerVO> customers) throws ManageIdentityException {
        try {
            customerManager.publishCustomers(customers.toArray(new CustomerVO[customers.size()]));
        } catch (CustomerManagementException e) {
            throw new ManageIdentityException("Could not publish customers", e);
        }
   }
}
