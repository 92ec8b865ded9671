/*
 * Builds a RegD edit request that sets only the phone-validated date attribute for a customer, and
 * judges success by an OK return status in the response.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

public class RegDMessageVerifyMsisdn extends RegDMessage implements RegDAction // Marks the phone number as validated
{
    private CustomerVO customer;
    private static final String CLASS_NAME = "RegDMessageVerifyMsisdn";

    public RegDMessageVerifyMsisdn( CustomerVO customer, int debug )
    {
        super( debug );
        this.customer =  customer;
    }

    public String getMessage()
    {
        StringBuffer msg = new StringBuffer();

        msg.append( addNameValuePair( "action", "edit" ) );
        msg.append( addNameValuePair( "program", RegDMessageVerifyMsisdn.CLASS_NAME ) );
        msg.append( addNameValuePair( "service", "all" ) );
        msg.append( addNameValuePair( "spooler", "off" ) );
        msg.append( addNameValuePair( "regdebug", debug ) );
        msg.append( addNameValuePair( "username", customer.getId() ) );
        // Sent unconditionally, whereas the update messages pass this pair with a flag built from
        // the valid-date updated flag and a non-null date.
        msg.append( addNameValuePair( "o2phonevalidateddate", "true" ) );

        msg.append( "MESSAGE ENDS\n" );

        return msg.toString();
    }

    public boolean isSuccess( String regDResponse )
    {
        // Only the OK status counts; the no-values-to-change response that the reclaim message
        // accepts is treated as failure here.
        return regDResponse.indexOf( "cpds,ReturnStatus=OK" ) > -1;
    }

}
