/*
 * Entity bean class for one audit record under EJB 2.x container-managed persistence. The
 * container implements the abstract accessors, including the relationships to flow, step, status
 * and failure reason entities. Creation copies the caller's values and stamps the entry date with
 * the current time. The lifecycle callbacks do nothing beyond keeping the entity context.
 */
package com.o2.orange.audit.ejb.entity;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class AuditEntryBean implements EntityBean
{
	/**
	 * Context supplied by the container between setEntityContext and unsetEntityContext, and null
	 * outside that span.
	 */
	EntityContext ctx;
	
	public abstract Integer getAuditId();                    // PK
	public abstract String getMsisdn();
	public abstract String getIdentityId();
	public abstract String getUserId();
	public abstract Date getEntryDate();        // Auto set
	public abstract String getSessionId();
	
	public abstract ProcessFlowLocal getProcessFlow();
	public abstract ProcessStepLocal getProcessStep();
	public abstract AuditStatusLocal getStatus();
	public abstract FailureReasonLocal getFailureReason();
	
	public abstract void setAuditId(Integer id);
	public abstract void setMsisdn(String msisdn);
	public abstract void setIdentityId(String identityId);
	public abstract void setUserId(String userId);
	public abstract void setEntryDate(Date date);
	public abstract void setSessionId(String sessionId);
	
	public abstract void setProcessFlow(ProcessFlowLocal processFlow);
	public abstract void setProcessStep(ProcessStepLocal processStep);
	public abstract void setStatus(AuditStatusLocal status);
	public abstract void setFailureReason(FailureReasonLocal failureReason);
	
	public AuditEntryBean()
	{
		// Empty constructor.
	}
	
	/**
	 * ejbCreate.. creates the Entity
	 */
	public Integer ejbCreate(String msisdn, String identityId, String userId, String sessionId,
													 ProcessFlowLocal processFlow, ProcessStepLocal processStep,
													 AuditStatusLocal status, FailureReasonLocal failureReason)
	{
		// Returns null as container-managed persistence requires; no field is set here, since all
		// of them are assigned in ejbPostCreate.
		return null;
	}
	
	/**
	 * ejbPostCreate.. call after the create method..!
	 */
	public void ejbPostCreate(String msisdn, String identityId, String userId, String sessionId,
														ProcessFlowLocal processFlow, ProcessStepLocal processStep,
														AuditStatusLocal status, FailureReasonLocal failureReason)
	{
		// Relationship fields such as the process flow may only be assigned once the entity
		// exists, which is why the setters run here rather than in ejbCreate.
		setMsisdn(msisdn);
		setIdentityId(identityId);
		setUserId(userId);
		setSessionId(sessionId);
		
		setProcessFlow(processFlow);
		setProcessStep(processStep);
		setStatus(status);
		setFailureReason(failureReason);
		
		// Taken from the default-time-zone calendar at creation; create has no date parameter, so
		// callers cannot supply their own entry date through it.
		Date date = GregorianCalendar.getInstance().getTime();
		setEntryDate(date);
	}
	
	public void ejbActivate() throws EJBException, RemoteException
	{
		// n/a
	}
	
	public void ejbLoad() throws EJBException, RemoteException
	{
		// n/a
	}
	
	public void ejbPassivate() throws EJBException, RemoteException
	{
		// n/a
	}
	
	public void ejbRemove() throws RemoveException, EJBException, RemoteException
	{
		// n/a
	}
	
	public void ejbStore() throws EJBException, RemoteException
	{
		// n/a
	}
	
	public void setEntityContext(EntityContext ctx) throws EJBException, RemoteException
	{
		this.ctx = ctx;
	}
	
	public void unsetEntityContext() throws EJBException, RemoteException
	{
		this.ctx = null;
	}
}
