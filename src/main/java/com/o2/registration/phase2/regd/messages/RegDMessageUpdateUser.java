/*
 * Builds two RegD requests for one customer: an edit that writes each profile attribute flagged as
 * updated on the CustomerVO, and a notify that texts the verification code to the customer's phone
 * number. The constructor decides once whether the notify is possible, and getNotify returns a
 * bare QUIT line when it is not. Compared with the password message, this edit runs with the
 * spooler on, passes the password with its updated flag and also carries the id attribute.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

public class RegDMessageUpdateUser extends RegDMessage implements RegDAction, RegDNotify // Updates customer details and sends the verification code by SMS.
{
    private CustomerVO customer;
    private static final String CLASS_NAME = "RegDMessageUpdateUser";
    /**
     * True when the phone number was non-empty at construction; it is fixed then, so a number set
     * later does not enable the notify, though getNotify reads the number itself at call time.
     */
    private boolean notifyBySMS;

    public RegDMessageUpdateUser( CustomerVO customer, int debug )
    {
        super( debug );
        this.customer =  customer;

        notifyBySMS = ( customer.getMsisdn() != null && ! customer.getMsisdn().equals( "" ) );
    }

    public String getMessage()
    {
        StringBuffer msg = new StringBuffer();

        msg.append( addNameValuePair( "action", "edit" ) );
        msg.append( addNameValuePair( "program", RegDMessageUpdateUser.CLASS_NAME ) );
        msg.append( addNameValuePair( "service", "all" ) );
        msg.append( addNameValuePair( "spooler", "on" ) );
        msg.append( addNameValuePair( "regdebug", debug ) );
        msg.append( addNameValuePair( "username", customer.getId() ) );
        msg.append( addNameValuePair( "o2status", customer.getStatus(), customer.getStatusUpdated() ) );
        // The password goes in with its updated flag here, where the password-only message sends
        // it with no flag.
        msg.append( addNameValuePair( "password", customer.getPassword(), customer.getPasswordUpdated() ) );
        msg.append( addNameValuePair( "givenname", customer.getForename(), customer.getForenameUpdated() ) );
        msg.append( addNameValuePair( "sn", customer.getLastname(), customer.getLastnameUpdated() ) );
        msg.append( addNameValuePair( "o2msisdn", customer.getMsisdn(), customer.getMsisdnUpdated() ) );
        // updates o2phonevalidateddate on the user object
        msg.append( addNameValuePair( "o2phonevalidateddate", "true", customer.getMsisdnValidDateUpdated() && customer.getMsisdnValidDate() != null ) );
        msg.append( addNameValuePair( "mail", customer.getAlternativeEmail(), customer.getAlternativeEmailUpdated() ) );
        // o2id attribute
        msg.append( addNameValuePair( "o2id", customer.getO2ID(), customer.getO2IDUpdated() ) );

        // keepalive is requested when a verification code has been set
        if ( customer.getVerificationCodeUpdated() && ( ! "".equals( customer.getVerificationCode() ) ) )
            msg.append( addNameValuePair( "keepalive", "true" ) );

        msg.append( addNameValuePairCreate( "input", customer.getUiSource() ) );

        msg.append( "MESSAGE ENDS\n" );

        return msg.toString();
    }

    public String getNotify()
    {
        StringBuffer msg = new StringBuffer();

        // Example: a CustomerVO whose phone number is null or "" gives notifyBySMS false, so the
        // whole notify is the single line QUIT with no MESSAGE ENDS terminator.
        if ( ! notifyBySMS )
        {
            msg.append( "QUIT\n" );
        }
        else
        {
            msg.append( addNameValuePair( "action", "notify" ) );
            msg.append( addNameValuePair( "program", RegDMessageUpdateUser.CLASS_NAME ) );
            msg.append( addNameValuePair( "service", "notify" ) );
            msg.append( addNameValuePair( "spooler", "on" ) );
            // Notification type v, the same value the stand-alone verification message uses for
            // its SMS code.
            msg.append( addNameValuePair( "ntype", "v" ) );
            msg.append( addNameValuePair( "regdebug", debug ) );
            msg.append( addNameValuePair( "username", customer.getId() ) );
            msg.append( addNameValuePair( "o2msisdn", customer.getMsisdn() ) );
            // The verification code is sent without checking its updated flag, unlike the
            // keepalive test in getMessage.
            msg.append( addNameValuePair( "o2verificationCode", customer.getVerificationCode() ) );

            msg.append( "MESSAGE ENDS\n" );
        }

        return msg.toString();
    }

    // Always treated as successful.
    public boolean isSuccess( String regDResponse )
    {
        return true;
    }
}
