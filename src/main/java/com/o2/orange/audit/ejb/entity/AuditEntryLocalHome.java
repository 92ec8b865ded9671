/*
 * Local home for audit records: create passes its eight values to the bean's create callbacks, and
 * a record is found by its Integer audit id.
 */
package com.o2.orange.audit.ejb.entity;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface AuditEntryLocalHome extends EJBLocalHome
{
	public AuditEntryLocal create(String msisdn, String identityId, String userId, String sessionId,
																ProcessFlowLocal processFlow, ProcessStepLocal processStep,
																AuditStatusLocal status, FailureReasonLocal failureReason)
		throws CreateException;
	
	public AuditEntryLocal findByPrimaryKey(Integer primaryKey) throws FinderException;
}
