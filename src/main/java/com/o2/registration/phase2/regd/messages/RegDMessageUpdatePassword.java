/*
 * Builds the text of a RegD edit request that sets a customer's password and also writes any other
 * profile field flagged as updated on the CustomerVO. getMessage appends one name/value pair per
 * attribute through the pair helpers of RegDMessage, then a MESSAGE ENDS terminator line.
 * isSuccess accepts every response.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

public class RegDMessageUpdatePassword extends RegDMessage implements RegDAction
{
    /**
     * Only the reference is kept, and getMessage reads it at call time, so changes made to the
     * CustomerVO after construction appear in the message.
     */
    private CustomerVO customer;
    /**
     * Sent as the program value of the request.
     */
    private static final String CLASS_NAME = "RegDMessageUpdatePassword";

    public RegDMessageUpdatePassword( CustomerVO customer, int debug )
    {
        super( debug );
        this.customer =  customer;
    }

    public String getMessage()
    {
        StringBuffer msg = new StringBuffer();

        msg.append( addNameValuePair( "action", "edit" ) );
        msg.append( addNameValuePair( "program", RegDMessageUpdatePassword.CLASS_NAME ) );
        msg.append( addNameValuePair( "service", "all" ) );
        msg.append( addNameValuePair( "spooler", "off" ) );
        msg.append( addNameValuePair( "regdebug", debug ) );
        msg.append( addNameValuePair( "username", customer.getId() ) );
        msg.append( addNameValuePair( "o2status", customer.getStatus(), customer.getStatusUpdated() ) );
        // The password uses the two-argument form with no updated flag, unlike the profile fields
        // around it, so it is written whether or not its flag is set.
        msg.append( addNameValuePair( "password", customer.getPassword() ) );
        msg.append( addNameValuePair( "givenname", customer.getForename(), customer.getForenameUpdated() ) );
        msg.append( addNameValuePair( "sn", customer.getLastname(), customer.getLastnameUpdated() ) );
        msg.append( addNameValuePair( "o2msisdn", customer.getMsisdn(), customer.getMsisdnUpdated() ) );
        // updates o2phonevalidateddate on the user object
        msg.append( addNameValuePair( "o2phonevalidateddate", "true", customer.getMsisdnValidDateUpdated() && customer.getMsisdnValidDate() != null ) );
        msg.append( addNameValuePair( "mail", customer.getAlternativeEmail(), customer.getAlternativeEmailUpdated() ) );
        // keepalive is requested when a verification code has been set
        if ( customer.getVerificationCodeUpdated() && ( ! "".equals( customer.getVerificationCode() ) ) )
        {
            // Both the updated flag and a non-empty code are needed; a null code still passes the
            // empty-string test, because "".equals(null) is false.
            msg.append( addNameValuePair( "keepalive", "true" ) );
        }

        msg.append( addNameValuePairCreate( "input", customer.getUiSource() ) );

        // Terminator line after the last pair; the other message builders here end their blocks
        // the same way.
        msg.append( "MESSAGE ENDS\n" );

        return msg.toString();
    }


    // Always treated as successful.
    public boolean isSuccess( String regDResponse )
    {
        return true;
    }
}
