package com.o2.orange.audit.ejb.session;

import com.o2.orange.audit.to.AuditEntryTO;
import com.o2.orange.exception.AuditException;

import javax.ejb.EJBLocalObject;

/**
* Local interface to Auditing component for handling process Audit 
* records. These are stored in a (external) 
* database for later collation and reporting purposes.
*
*/
public interface AuditingLocal extends EJBLocalObject
{
    /*
    * Requests to audit specified Audit Entry value object. 
    * @param auditEntry Audit Entry Value object
    * @exception AuditException audit exception
    */
    public void audit (AuditEntryTO auditEntry) throws AuditException;;

}
