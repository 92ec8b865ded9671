/*
 * Local client view of an audit record, with the same persistent fields and relationships as
 * AuditEntryBean's accessors, used by callers in the same container to read and change a record.
 */
package com.o2.orange.audit.ejb.entity;

import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface AuditEntryLocal extends EJBLocalObject
{
	public Integer getAuditId();                    // PK
	public String getMsisdn();
	public String getIdentityId();
	public String getUserId();
	/**
	 * Filled in by the bean at creation time, though the setter below can still overwrite it.
	 */
	public Date getEntryDate();        // Auto set
	public String getSessionId();
	
	public ProcessFlowLocal getProcessFlow();
	public ProcessStepLocal getProcessStep();
	public AuditStatusLocal getStatus();
	public FailureReasonLocal getFailureReason();
	
	public void setAuditId(Integer id);
	public void setMsisdn(String msisdn);
	public void setIdentityId(String identityId);
	public void setUserId(String userId);
	public void setEntryDate(Date date);
	public void setSessionId(String sessionId);
	
	public void setProcessFlow(ProcessFlowLocal processFlow);
	public void setProcessStep(ProcessStepLocal processStep);
	public void setStatus(AuditStatusLocal status);
	public void setFailureReason(FailureReasonLocal failureReason);
	
}
