/*
 * Builds two requests for a broadband customer. getMessage builds an update request with username,
 * password, realm, MSISDN and three broadband account fields, one of them a one-letter type code
 * from getAccountType. getNotify builds an SMS-only notify request carrying the verification code,
 * or "QUIT" when the customer has no MSISDN. Both builders write a debug log line holding only the
 * username. isSuccess looks for "ReturnStatus=OK" anywhere in the reply.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.util.LogHelper;

public class RegDMessageUpdateBroadbandUser extends RegDMessage  implements RegDAction, RegDNotify {

    private CustomerVO customer;
    private boolean notifyBySMS;

    private static final String CLASS_NAME = "RegDMessageUpdateBroadbandUser";

    public RegDMessageUpdateBroadbandUser(CustomerVO customer,int debug) {

        super(debug);
        this.customer=customer;

        // Only the SMS channel exists for this message, so an alternative email has no effect on
        // getNotify.
        notifyBySMS = (customer.getMsisdn()!=null &&
                               !customer.getMsisdn().equals(""));

    }


    public String getMessage() {

        StringBuffer msg = new StringBuffer();

        msg.append(addNameValuePair("action","update"));

        msg.append(addNameValuePair("query","off"));
        msg.append(addNameValuePair("spooler","off"));

        msg.append(addNameValuePair("program", "orange"));
        msg.append(addNameValuePair("c", "gb"));
        msg.append(addNameValuePair("service", "broadband"));
        // The realm pair takes the customer's domain value.
        msg.append(addNameValuePair("realm",customer.getDomain()));

        msg.append(addNameValuePair("username", customer.getId()));
        msg.append(addNameValuePair("password", customer.getPassword()));

        // The MSISDN uses the Create helper even when it is null or empty. The notify side checks
        // emptiness but this line does not.
        msg.append(addNameValuePairCreate("o2msisdn", customer.getMsisdn()));

        // getBroadbandAccount must return non-null, or this line and the two after it throw
        // NullPointerException.
        msg.append(addNameValuePairCreate("o2broadbandstatus", getAccountType()));
        msg.append(addNameValuePair("o2broadbandorderstatus", customer.getBroadbandAccount().getStatus()));
        msg.append(addNameValuePair("o2broadbanddiscountflag", customer.getBroadbandAccount().getDiscountEligibility()));
        msg.append(addNameValuePair("keepalive", "true"));

        msg.append("MESSAGE ENDS\n");

        // the message carries the password, so only the user is logged
        LogHelper.logDebugMessage(CLASS_NAME + ":getMessage => username=" + customer.getId());

        return msg.toString();
    }

    /**
     * Maps the account type id to a code: 1 gives "P", 2 gives "S", and any other value, such as 0
     * or 3, falls through to the default "N".
     */
    private String getAccountType() {

        int id = customer.getBroadbandAccount().getAccountTypeId();
        String account = "N";


        if(id == 1) {
            account = "P";
        } else if(id == 2) {
            account = "S";
        }

        return account;
    }

    public String getNotify() {

            StringBuffer msg = new StringBuffer();


            // Without an MSISDN the result is "QUIT", but the debug log line below still runs.
            if (!notifyBySMS) {
    
                msg.append("QUIT\n");

            } else  {
    
                msg.append(addNameValuePair("action", "notify"));
                msg.append(addNameValuePair("program", CLASS_NAME));
                msg.append(addNameValuePair("service", "notify"));
                msg.append(addNameValuePair("spooler", "on"));

                msg.append(addNameValuePair("ntype", "v"));
                msg.append(addNameValuePair("regdebug", debug));
                msg.append(addNameValuePair("username", customer.getId()));
                msg.append(addNameValuePair("o2msisdn", customer.getMsisdn()));
                // The verification code comes from getVerificationCode, not the remind code used
                // by the password messages.
                msg.append(addNameValuePair("o2verificationCode", customer.getVerificationCode()));
                msg.append(addNameValuePair("keepalive", "true"));
                msg.append("MESSAGE ENDS\n");                

        }

        // the message carries the verification code, so only the user is logged
        LogHelper.logDebugMessage(CLASS_NAME + ":getNotify => username=" + customer.getId());


        return msg.toString();

    }


    /**
     * A plain substring check with no service prefix, so "ReturnStatus=OK" anywhere in the reply
     * counts. A null reply throws NullPointerException.
     */
    public boolean isSuccess(String regDResponse) {

        return (regDResponse.indexOf("ReturnStatus=OK")>=0);
    }

}
