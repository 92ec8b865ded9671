package com.o2.orange.email.ejb.entity;

import javax.ejb.EJBLocalObject;

/**
 * 
* Represents an table for storing the email address, the email verification code,
* the date email was sent, the number of emails sent out and if it has been verified.
* 
*/
public interface VerifyEmailLocal extends EJBLocalObject
{
    /**
    * Persisted object. Email address 
    * @return String identityId
    */
    public String getIdentityId();

    /**
    * Verification code . 
    * @return String verification code
    */
    public String getVerificationCode();
	
    /**
     * Set verificationCode value 
     * @param code 
     */
    public void setVerificationCode(String code);
    
    /**
    * Email sent date . 
    * @return Date
    */
    public java.util.Date getSentDate();

    /**
     * Set sentDate value 
     * @param date 
     */
   public void setSentDate(java.util.Date date);
    
    
   /**
    * Number of emails sent to email address.
    * @return int - sent email count
    */
   public int getSentCount();

   /**
    * Set sentCount value
    * @param sentCount
    */
   public void setSentCount(int sentCount);
    
    /**
     * Email resend date.
     * @return Date
     */
    public java.util.Date getResendDate() ;
    
    /**
     * Set resendDate value
     * @param resendDate
     */
    public void setResendDate(java.util.Date resendDate);
    
    /**
     * Verify count.
     * @return int - verify count
     */
    public int getVerifyCount();

    /**
     * Set verifyCount value
     * @param verifyCount
     */
    public void setVerifyCount(int verifyCount);

    /**
     * Email verification date.
     * @return Date
     */
     public java.util.Date getVerifyDate() ;
    
     /**
      * Set verifyDate value
      * @param verifyDate
      */
     public void setVerifyDate(java.util.Date verifyDate);
     
     /**
      * Total number of emails sent to email address.
      * @return int - total email count
      */
     public int getTotalCount();

     /**
      * Set totalCount value
      * @param totalCount
      */
     public void setTotalCount(int totalCount);
    
}
