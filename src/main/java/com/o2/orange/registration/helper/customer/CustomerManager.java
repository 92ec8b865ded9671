/*
 * Gives access to two EJB local homes, one for creating customer entities and one for the
 * companion adapter. Both homes are looked up once, when the class loads, and are shared by every
 * instance. createCustomer turns a CreateException into a RegistrationException that carries the
 * unexpected-error companion code. publishCustomers creates one adapter per call and publishes the
 * given customers in order.
 */
package com.o2.orange.registration.helper.customer;

import com.o2.orange.exception.CustomerManagementException;
import com.o2.registration.adapter.CompanionAdapter;
import com.o2.registration.adapter.CompanionAdapterLocal;
import com.o2.registration.adapter.CompanionAdapterLocalHome;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CompanionAdapterException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class CustomerManager {
    
    /**
     * Static, so every CustomerManager uses the homes set by the most recent init call.
     */
    private static CustomerLocalHome customerLocalHome;
    private static CompanionAdapterLocalHome companionAdapterLocalHome;
    
    static {
        init();
    }
    
    /**
     * Each lookup failure is logged and rethrown as ExceptionInInitializerError, so a failed
     * lookup during class loading makes the class unusable rather than leaving a null home behind.
     */
    protected static void init() {
        try {
            customerLocalHome = ServiceLocator.getInstance().getLocalHome(
                CustomerLocalHome.class);
            companionAdapterLocalHome = (CompanionAdapterLocalHome) ServiceLocator.getInstance()
                .getLocalHome(CompanionAdapterLocalHome.class);
        } catch (NamePropertiesNotFoundException npnfe) {
            LogHelper.logSystemError(npnfe);
            throw new ExceptionInInitializerError(npnfe);
        } catch (NamingException ne) {
            LogHelper.logSystemError(ne);
            throw new ExceptionInInitializerError(ne);
        } catch (IOException ioe) {
            LogHelper.logSystemError(ioe);
            throw new ExceptionInInitializerError(ioe);
        }
    }

    public CustomerLocal createCustomer(CustomerVO customer) throws RegistrationException {
        LogHelper.logDebugMessage("createCustomer -> begin");
        try {
            // The entity is built from the VO's values, and its local interface is returned to the
            // caller.
            return customerLocalHome.create(customer);
        } catch (CreateException ce) {
            RegistrationException re = new RegistrationException("CreateException", ce);
            re.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
            throw re;
        }
    }
    
    /**
     * A failure part-way through leaves the customers published so far in place and wraps the
     * exception in CustomerManagementException.
     */
    public void publishCustomers(CustomerVO... customers) throws CustomerManagementException {
        try {
            CompanionAdapterLocal companionAdapterLocal = companionAdapterLocalHome.create();
            // A null array becomes an empty list: publishCustomers((CustomerVO[]) null) loops zero
            // times, yet the adapter is still created.
            List<CustomerVO> l = customers == null ? Collections.EMPTY_LIST :Arrays.asList(customers);
            for (CustomerVO customer : l) {
                companionAdapterLocal.publish(customer);
            }
        } catch (CompanionAdapterException e) {
            throw new CustomerManagementException(e);
        } catch (CreateException e) {
            throw new CustomerManagementException(e);
        }
        
    }

}
