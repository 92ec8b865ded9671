/*
 * Records an audit entry as a persistent row. audit takes an AuditEntryTO and asks AuditHandler
 * whether it should be audited. It then resolves each non-null flow, step, status and failure to
 * its local entity by integer id, and creates an AuditEntry entity linking them. Local homes come
 * from a ServiceLocator obtained in ejbCreate and held in a field, so ejbCreate must run before
 * audit does any work. Finder and create failures are logged and rethrown as AuditException, while
 * naming failures in the home lookup are only logged.
 */
package com.o2.orange.audit.ejb.session;

import com.o2.orange.ProcessFailure;
import com.o2.orange.ProcessFlow;
import com.o2.orange.ProcessStatus;
import com.o2.orange.ProcessStep;
import com.o2.orange.audit.AuditHandler;
import com.o2.orange.audit.ejb.entity.AuditEntryLocalHome;
import com.o2.orange.audit.ejb.entity.AuditStatusLocal;
import com.o2.orange.audit.ejb.entity.AuditStatusLocalHome;
import com.o2.orange.audit.ejb.entity.FailureReasonLocal;
import com.o2.orange.audit.ejb.entity.FailureReasonLocalHome;
import com.o2.orange.audit.ejb.entity.ProcessFlowLocal;
import com.o2.orange.audit.ejb.entity.ProcessFlowLocalHome;
import com.o2.orange.audit.ejb.entity.ProcessStepLocal;
import com.o2.orange.audit.ejb.entity.ProcessStepLocalHome;
import com.o2.orange.audit.to.AuditEntryTO;
import com.o2.orange.exception.AuditException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;

/** 
* Implementation of Auditing components remote interface.
 */
public class AuditingBean implements SessionBean
{
    private static final long serialVersionUID = 200805141312L;

    /**
     * Set by ejbCreate; while it stays null, audit returns without storing anything.
     */
    private ServiceLocator serviceLocator = null;
    
    /**
    * Requests to audit specified Audit Entry value object. 
    * @param auditEntry Audit Entry Value object
    * @throws com.o2.orange.exception.AuditException audit exception
    */
    public void audit(AuditEntryTO auditEntry) throws AuditException
    {
        // Built up front so either catch block can fill it with the failing exception before
        // logging.
        LogInfo logInfo = new LogInfo("AuditingBean", null);
    	LogHelper.logDebugMessage("Auditing new entry");
        AuditHandler auditHandler = new AuditHandler();
        try 
        {
            // When the locator is absent the call does nothing: no row is written and no exception
            // is thrown.
            if (null!=serviceLocator) //check we have access to the Service Locator
            {    
            	// Entries the handler rejects are skipped entirely, and none of the lookups below
            	// run.
            	if (auditHandler.isEntryAudited(auditEntry)) //Identity type to be audited
            	{ 
	            	// Each stays null when its part of the entry is null, and is passed to create
	            	// as null.
	            	ProcessFlowLocal flowLocal = null;
	            	ProcessStepLocal stepLocal = null;
	            	FailureReasonLocal failureLocal = null;
	            	AuditStatusLocal statusLocal = null;
	            	
	            	ProcessFlow flow = auditEntry.getProcessFlow();
	            	ProcessStep step = auditEntry.getProcessStep();
	            	ProcessStatus status = auditEntry.getStatus();
	            	ProcessFailure failure = auditEntry.getFailure();
	
	            	//For each associated Audit Entity perform a lookup using their primary key/id 
	            	if (null != flow) 
	            	{
	            		ProcessFlowLocalHome pflh = (ProcessFlowLocalHome)getLocalHomeInterface(ProcessFlowLocalHome.class);
		        			// The id is boxed as an Integer primary key. A missing row raises
		        			// FinderException, which ends the whole audit before any entry is
		        			// created. For example, a flow id of 3 with no flow row 3 means
		        			// nothing is stored, even if the step and status rows exist.
		        			flowLocal = pflh.findByPrimaryKey(new Integer(flow.getId()));
	            	}
	            	if (null != step )
	            	{
	            		ProcessStepLocalHome pslh = (ProcessStepLocalHome)getLocalHomeInterface(ProcessStepLocalHome.class);
		        			stepLocal = pslh.findByPrimaryKey(new Integer(step.getId()));
	            	}
	            	if (null != status )
	            	{
	            		AuditStatusLocalHome aslh = (AuditStatusLocalHome)getLocalHomeInterface(AuditStatusLocalHome.class);
		        			statusLocal = aslh.findByPrimaryKey(new Integer(status.getId()));
	            	}
	            	if (null != failure) 
	            	{
	            		FailureReasonLocalHome pflh = (FailureReasonLocalHome)getLocalHomeInterface(FailureReasonLocalHome.class);
		        			failureLocal = pflh.findByPrimaryKey(new Integer(failure.getId()));
	            	}
	            	
	            	//store the new audit entry 
	            	LogHelper.logDebugMessage("Storing audit entry in db. Values: "
	            					+auditEntry.getMsisdn().getIntl()+ " "
	            					+auditEntry.getCustomerId()+ " "
	            					+auditEntry.getSessionid());
            	
	            	// getMsisdn() must be non-null here and in the debug message above, since
	            	// getIntl is called on it without a check.
	            	AuditEntryLocalHome aeHome = (AuditEntryLocalHome)getLocalHomeInterface(AuditEntryLocalHome.class);
		        		// Argument order follows the local home's create call: msisdn, identity,
		        		// customer and session, then the four resolved entities.
		        		aeHome.create(auditEntry.getMsisdn().getIntl(),
		        					auditEntry.getIdentityId(), 
				            		auditEntry.getCustomerId(), 
				            		auditEntry.getSessionid(), 
				            		flowLocal, 
				            		stepLocal, 
				            		statusLocal, 
				            		failureLocal);
            	}
            } 
        } //end try
        catch (CreateException ex) 
        { 
            logInfo.setSystemErrorInfo(this.getClass().getName(),ex);
            LogHelper.logSystemError(logInfo);
            // The container exception is kept as the cause, and its message is reused as the
            // AuditException message.
            throw new AuditException(ex.getMessage(), ex);
        }
        catch (FinderException ex) 
        { 
            logInfo.setSystemErrorInfo(this.getClass().getName(),ex);
            LogHelper.logSystemError(logInfo);
            throw new AuditException(ex.getMessage(), ex);
        }
    }


    /**
    * Perform JNDI lookup to get local home interface for specified local home interface class.
    * @param clazz local home interface class to lookup
    * @return EJBLocalHome for specified class, or null if the lookup fails
    */
    private EJBLocalHome getLocalHomeInterface(Class clazz){
        // Stays null when the JNDI lookup throws. The error is logged, not rethrown, so the caller
        // receives null instead of an exception.
        EJBLocalHome eh = null;
        try {
            eh = serviceLocator.getLocalHome(clazz);
        }
        catch (javax.naming.NamingException ex) {
            LogInfo logInfo = new LogInfo("AuditingBean", null);
            logInfo.setSystemErrorInfo(this.getClass().getName(),ex);
            LogHelper.logSystemError(logInfo);
        }
        return eh;
    }


    public void ejbCreate() throws javax.ejb.CreateException
    {
        LogInfo logInfo = new LogInfo("AuditingBean", null);
    
        try 
        {
            // Only the first create on an instance fetches the locator; later calls keep the one
            // already held.
            if (null==serviceLocator) {
                this.serviceLocator = ServiceLocator.getInstance();
            }
        } 
        catch ( javax.naming.NamingException ex ){
            logInfo.setSystemErrorInfo(this.getClass().getName(),ex);
            LogHelper.logSystemError(logInfo);
            // Each failure type gets the same logging and becomes a CreateException carrying only
            // the message, so bean creation fails.
            throw new CreateException(ex.getMessage());
        }
        catch ( java.io.IOException ex ){
            logInfo.setSystemErrorInfo(this.getClass().getName(),ex);
            LogHelper.logSystemError(logInfo);
            throw new CreateException(ex.getMessage());
        }
        catch ( NamePropertiesNotFoundException ex ){
            logInfo.setSystemErrorInfo(this.getClass().getName(),ex);
            LogHelper.logSystemError(logInfo);
            throw new CreateException(ex.getMessage());
        }
    }
    
	/**
	 * The lifecycle callbacks below do nothing; the only state, serviceLocator, is set solely in
	 * ejbCreate.
	 */
	public void ejbActivate() throws javax.ejb.EJBException, java.rmi.RemoteException
    {
    }

    public void ejbPassivate() throws javax.ejb.EJBException, java.rmi.RemoteException
    {
    }

    public void ejbRemove() throws javax.ejb.EJBException, java.rmi.RemoteException
    {
    }

    public void setSessionContext(javax.ejb.SessionContext ctx) throws javax.ejb.EJBException, java.rmi.RemoteException
    {
    }
}
