package com.o2.orange.audit.to;

import com.o2.orange.ProcessFailure;
import com.o2.orange.ProcessFlow;
import com.o2.orange.ProcessStatus;
import com.o2.orange.ProcessStep;
import com.o2.orange.to.MsisdnTO;

import java.io.Serializable;

/**
* Represents an Audit Entry record for a given process.
*/
public class AuditEntryTO implements Serializable
{
    /**
     * Must be non-null before the entry is passed to AuditingBean.audit, which calls getIntl() on
     * it unchecked.
     */
    private MsisdnTO msisdn;
    private String identityId; // email address for user
    private String customerid;
    private String sessionid;
    /**
     * Flow, step, status and failure may be null. A null value is stored as an absent reference,
     * and only its id is used for the lookup.
     */
    private ProcessFlow flow; // Type of process.
    private ProcessStep step;
    private ProcessStatus status;
    private ProcessFailure failure;
    
    /**
    * Constructor for instances of this class.
    * @param msisdn MsisdnTO holding msisdn info.
    * @param identityId String identity id
    * @param customerid String 
    * @param sessionid String 
    * @param flow Flow type
    * @param step Step for the process
    * @param status Current status 
    * @param failure Failure reason
    */
    public AuditEntryTO(MsisdnTO msisdn,
            String identityId, 
            String customerid,
            String sessionid,
            ProcessFlow flow, 
            ProcessStep step, 
            ProcessStatus status, 
            ProcessFailure failure)
    {
        // Stores the references as given, with no null checks; later changes to these objects show
        // through this entry.
        this.msisdn = msisdn;
        this.identityId = identityId;
        this.customerid = customerid;
        this.sessionid = sessionid;
        this.flow = flow; 
        this.step = step;
        this.status = status; 
        this.failure = failure;
    }

    /**
     * Set msisdn
     * @param msisdn the msisdn
     */
    public void setMsisdn(final MsisdnTO msisdn) {
    	this.msisdn = msisdn;
    }
    
    /**
     * Get MSISDN
     * @return MSISDN
     */
    public MsisdnTO getMsisdn() {
        return msisdn;
    }

    /**
     * Set IdentityId value 
     * @param identityId IDentityId
     */
    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }
    
    /**
    * Returns the Identity id the customer logged in with.
    * @return String Identity id
    */
    public String getIdentityId() {
        return identityId;
    }

    
    /**
    * Set customer ID
    * @param customerid customer 
    */
    public void setCustomerId(String customerid) {
        this.customerid = customerid;
    }
    
    /**
    * Returns the customer ID associated with MSISDN.
    * @return Customer ID
    */
    public String getCustomerId() {
        return customerid;
    }
    
    /**
    * Sets the portal Session ID.
    * @param sessionid Session ID
    */
    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
    
    /**
    * Returns the Portal Session ID.
    * @return Session ID
    */
    public String getSessionid() {
        return sessionid;
    }
    
    /**
    * Set the process status.
    * @param status Status.
    */
    public void setStatus(ProcessStatus status) {
        this.status = status;
    }

    /**
    * Returns the process status.
    * @return Process Status
    */
    public ProcessStatus getStatus() {
        return status;
    }
    
    /**
    * Set the process flow.
    * @param processFlow Flow.
    */
    public void setProcessFlow(ProcessFlow processFlow) {
        this.flow = processFlow;
    }
    
    /**
    * Return process flow
    * @return process flow
    */
    public ProcessFlow getProcessFlow() {
        return flow;
    }
    
    /**
    * Set the process step.
    * @param step Step.
    */
    public void setProcessStep(ProcessStep step) {
        this.step = step;
    }
    
    /**
    * Return process step
    * @return process step
    */
    public ProcessStep getProcessStep() {
        return step;
    }
    
    /**
    * Set the failure reason.
    * @param failure Failure reason.
    */
    public void setFailure(ProcessFailure failure) {
        this.failure = failure;
    }
    
    /**
    * Return process failure
    * @return process failure
    */
    public ProcessFailure getFailure() {
        return failure;
    }
    
    /**
    * Returns a printable debug String describing this value object.
    * @return String value object data
    */
    public String debugString(){
        // Each field is added only when non-null, so absent fields leave no label. An empty object
        // gives "". With only MSISDN and session set, the result is "MSISDN <intl> Session <id> ",
        // trailing space included.
        StringBuffer buf = new StringBuffer();
        if (null!=msisdn) {
            buf.append("MSISDN "+this.msisdn.getIntl()+" ");
        }
        if (null!=identityId) {
            buf.append("IdentityId "+this.identityId+" ");
        }
        if (null!=customerid) {
            buf.append("ID "+this.customerid+" ");
        }
        if (null!=sessionid) {
            buf.append("Session "+this.sessionid+" ");
        }
        if (null!=flow) {
            // Process fields are printed by description, not by id.
            buf.append("Flow "+this.flow.getDesc()+" ");
        }
        if (null!=step) {
            buf.append("Step "+this.step.getDesc()+" ");
        }
        if (null!=status) {
            buf.append("Status "+this.status.getDesc()+" ");
        }
        if (null!=failure) {
            // This is the only part with no trailing space after it.
            buf.append("Failure "+this.failure.getDesc());
        }
        return buf.toString();
    }
}
