/*
 * Builds a stand-alone RegD notify that texts a verification code to a phone number, using no
 * customer object and no edit request. It keeps the number and code given to the constructor and
 * returns either the notify block or a bare QUIT line when the number is null or empty.
 */
package com.o2.registration.phase2.regd.messages;

public class RegDMessageVerification extends RegDMessage implements RegDNotify // Sends SMS code for authentication
{
    private static final String CLASS_NAME = "RegDMessageVerification";
    private boolean notifyBySMS;

    private String msisdn;
    private String verificationCode;


    public RegDMessageVerification( String msisdn, String verificationCode, int debug )
    {
        super( debug );
        this.msisdn = msisdn;
        this.verificationCode = verificationCode;
        // Decided once here; the fields are private and never reassigned, so the result holds for
        // every getNotify call.
        notifyBySMS = ( msisdn != null && ! msisdn.equals( "" ) );
    }

    public String getNotify()
    {
        StringBuffer msg = new StringBuffer();

        if ( notifyBySMS )
        {
            msg.append( addNameValuePair( "action", "notify" ) );
            msg.append( addNameValuePair( "program", RegDMessageVerification.CLASS_NAME ) );
            msg.append( addNameValuePair( "service", "gx" ) );
            msg.append( addNameValuePair( "spooler", "on" ) );
            msg.append( addNameValuePair( "regdebug", debug ) );
            msg.append( addNameValuePair( "ntype", "v" ) );
            msg.append( addNameValuePair( "o2msisdn", this.msisdn ) );
            msg.append( addNameValuePair( "o2verificationCode", this.verificationCode ) );
            // The phone number is sent as the username too; this class holds no customer id.
            msg.append( addNameValuePair( "username", this.msisdn ) );

            msg.append( "MESSAGE ENDS\n" );
        }
        else
        {
            msg.append( "QUIT\n" );
       }

        return msg.toString();
    }
}
