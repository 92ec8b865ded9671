package com.o2.orange.audit.ejb.session;

import com.o2.orange.audit.to.AuditEntryTO;
import com.o2.orange.exception.AuditException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
* Auditing components remote interface. 
*/
public interface Auditing extends EJBObject
{
    /**
    * Requests to audit specified Audit Entry value object. 
    * @param auditEntry Audit Entry Value object
    * @throws com.o2.orange.exception.AuditException audit exception
    * @throws java.rmi.RemoteException remote communication exception
    */
    public void audit (AuditEntryTO auditEntry) throws AuditException,RemoteException;
}
