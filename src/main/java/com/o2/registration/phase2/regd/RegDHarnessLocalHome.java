package com.o2.registration.phase2.regd;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * RegDHarnessLocalHome is the local home interface of the RegD test harness bean.
 */
public interface RegDHarnessLocalHome extends EJBLocalHome {
    
    /** Creates the local harness bean */
    RegDHarnessLocal create() throws CreateException;
}
