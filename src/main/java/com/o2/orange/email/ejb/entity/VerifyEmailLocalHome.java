package com.o2.orange.email.ejb.entity;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
* Local home interface to entity bean that represents the email
* address, the verification code, the date the email was sent,
* the number of emails sent and if it has been verified.
* 
*/
public interface VerifyEmailLocalHome extends EJBLocalHome
{

    /**
    * Creates a tuple that stores the email address, the verification code, 
    * the date the email was sent, the number of emails that have sent and if it has been verified. 
    * @param identityId service id 
    * @param verificationCode code 
    * @param sentDate date email sent
    * @param sentCount number times sent
    * @return VerifyEmailLocal bean 
    * @throws javax.ejb.CreateException ejb heap exception
    */
    public VerifyEmailLocal create(String identityId, String verificationCode, java.util.Date sentDate, int sentCount) throws CreateException;

    /*
    * PrimaryKey lookup 
    * @param identityId identity
    * @return VerifyEmailLocal email record
    * @throws javax.ejb.FinderException email record not found for identity id - pk
    */
    public VerifyEmailLocal findByPrimaryKey(String identityId) throws FinderException;
}
