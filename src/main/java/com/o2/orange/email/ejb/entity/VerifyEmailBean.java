package com.o2.orange.email.ejb.entity;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;

/**
* 
* Tuple that holds the email address, the verification code, 
* the date the email was sent, the number of emails that have been 
* sent and if the email has been verified.
* 
*/
public abstract class VerifyEmailBean implements EntityBean
{
    /**
     * Persistent fields are the abstract accessor pairs below, and the container supplies their
     * storage.
     */
    private static final long serialVersionUID = 1L;

    /**
    * Persisted object. Email address 
    * @return String identityid 
    */
    public abstract String getIdentityId();

    /**
     * Set identityId value 
     * @param identityId 
     */
    public abstract void setIdentityId(String identityId);
    
    /**
    * Verification code.
    * @return String verification code
    */
    public abstract String getVerificationCode();

    /**
     * Set verificationCode value 
     * @param verificationCode 
     */
    public abstract void setVerificationCode(String verificationCode);
    
    /**
    * Email sent date.
    * @return Date
    */
    public abstract java.util.Date getSentDate() ;

    /**
     * Set sentDate value 
     * @param sentDate 
     */
    public abstract void setSentDate(java.util.Date sentDate);
    
    /**
    * Number of emails sent for email address.
    * @return int sent email count
    */
    public abstract int getSentCount();

    /**
     * Set sentCount value 
     * @param sentCount 
     */
    public abstract void setSentCount(int sentCount);
    
    /**
     * Email resend date.
     * @return Date
     */
     public abstract java.util.Date getResendDate() ;

    /**
     * Set resendDate value 
     * @param resendDate 
     */
    public abstract void setResendDate(java.util.Date resendDate);
    
    /**
     * Verify count.
     * @return int - verify count
     */
	public abstract int getVerifyCount();

	 /**
	 * Set verifyCount value
	 * @param verifyCount
	 */
	public abstract void setVerifyCount(int verifyCount);
	
	/**
     * Email verification date.
     * @return Date
     */
     public abstract java.util.Date getVerifyDate() ;

    /**
     * Set verifyDate value 
     * @param verifyDate
     */
    public abstract void setVerifyDate(java.util.Date verifyDate);
    
    /**
     * Total number of emails sent for email address.
     * @return int - total email count
     */
	public abstract int getTotalCount();

	 /**
	 * Set totalCount value
	 * @param totalCount
	 */
	public abstract void setTotalCount(int totalCount);
	
	
	
    /** Create record.
    * @param identityId identity id 
    * @param verificationCode 
    * @param sentDate
    * @param sentCount 
    * @throws javax.ejb.CreateException
    * @return null
    */
    public String ejbCreate(String identityId, String verificationCode, java.util.Date sentDate, int sentCount) throws CreateException 
    {
        // identityId is the primary key, as VerifyEmailLocalHome.findByPrimaryKey(String
        // identityId) shows, so a second create for the same id fails.
        this.setIdentityId(identityId);
        this.setVerificationCode(verificationCode);
        this.setSentDate(sentDate);
    	this.setSentCount(sentCount);
        // totalCount always starts at 1, whatever sentCount is passed. resendDate, verifyDate and
        // verifyCount are not set here.
        this.setTotalCount(1);
        // With container-managed persistence ejbCreate returns null, and the container takes the
        // key from the fields set above.
        return null;
    }

    /*
    * PostCreate.
    * @param identityId identity Id - pk
    * @param verificationCode
    * @param sentDate
    * @param sentCount
    */
    public void ejbPostCreate(String identityId, String verificationCode, java.util.Date sentDate, int sentCount) 
    {
    }

    /**
     * Persistence and lifecycle are left to the container, and the entity context is not kept.
     */
    public void setEntityContext(javax.ejb.EntityContext ctx) throws javax.ejb.EJBException, java.rmi.RemoteException 
    {
    }

    public void unsetEntityContext() throws javax.ejb.EJBException, java.rmi.RemoteException 
    {
    }

    public void ejbRemove() throws javax.ejb.RemoveException, javax.ejb.EJBException, java.rmi.RemoteException 
    {
    }

    public void ejbActivate() throws javax.ejb.EJBException, java.rmi.RemoteException 
    {
    }

    public void ejbPassivate() throws javax.ejb.EJBException, java.rmi.RemoteException 
    {
    }

    public void ejbLoad() throws javax.ejb.EJBException, java.rmi.RemoteException 
    {
    }

    public void ejbStore() throws javax.ejb.EJBException, java.rmi.RemoteException 
    {
    }
}
