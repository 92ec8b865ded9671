package com.o2.orange.audit.ejb.session;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home for the Auditing component; create() returns an AuditingLocal for callers in the same
 * JVM.
 */
public interface AuditingLocalHome extends EJBLocalHome{

    /*
    * Create local stateless Auditing component interface.
    * @return stateless Auditing component local interface
    * @exception javax.ejb.CreateException ejb heap full error
    */
    public AuditingLocal create() throws CreateException;

}
