/*
 * Builds the two requests for a password reclaim. getMessage builds an edit request that writes
 * the customer's O2Remind value. getNotify builds a notify request over email, SMS or both, with
 * "r" as the type code for each channel. isSuccess reads the reply to the edit request. The
 * constructor captures the contact details once and sets the flags that decide which channel
 * blocks getNotify appends.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

public class RegDMessagePasswordReclaim extends RegDMessage  implements RegDAction, RegDNotify {


    private CustomerVO customer;
    private static final String CLASS_NAME = "RegDMessagePasswordReclaim";

    private boolean notifyByEmail;
    private boolean notifyBySMS;
    /**
     * These copies are taken only at construction to compute the flags. getNotify reads the
     * customer's getters again rather than these fields.
     */
    String alternativeEmail;
    String msisdn;


    public RegDMessagePasswordReclaim(CustomerVO customer,int debug) {

        super(debug);

        this.customer=customer;

        alternativeEmail = customer.getAlternativeEmail();
        msisdn = customer.getMsisdn();

        notifyByEmail = (alternativeEmail!=null &&
                                    !alternativeEmail.equals(""));
        notifyBySMS = (msisdn!=null &&
                               !msisdn.equals(""));
    }


    /**
     * This edit request is built the same way every time and does not depend on the contact flags.
     */
    public String getMessage() {

        StringBuffer msg = new StringBuffer();

        msg.append(addNameValuePair("action","edit"));
        msg.append(addNameValuePair("program",CLASS_NAME));
        msg.append(addNameValuePair("service","cpds"));
        msg.append(addNameValuePair("spooler", "off"));
        msg.append(addNameValuePair("regdebug",debug));
        msg.append(addNameValuePair("username", customer.getId()));
        msg.append(addNameValuePair("o2remind", customer.getO2Remind()));
        msg.append(addNameValuePair("keepalive", "true"));
        msg.append("MESSAGE ENDS\n");

        return msg.toString();
    }

    public String getNotify() {

        StringBuffer msg = new StringBuffer();

        // "QUIT" on its own is the whole message when neither an email nor an MSISDN is present.
        if (!notifyByEmail && !notifyBySMS) {

            msg.append("QUIT\n");

        }else {

            msg.append(addNameValuePair("action","notify"));
            msg.append(addNameValuePair("program",CLASS_NAME));
            msg.append(addNameValuePair("service","notify"));
            msg.append(addNameValuePair("spooler", "on"));

            msg.append(addNameValuePair("regdebug",debug));
            // Password and username come before the channel blocks, so they are sent whether
            // email, SMS or both are used.
            msg.append(addNameValuePair("password", customer.getPassword()));
            msg.append(addNameValuePair("username", customer.getId()));

            if (notifyByEmail) {

                msg.append(addNameValuePair("ttype","r"));
                msg.append(addNameValuePair("localemail", "off"));
                msg.append(addNameValuePair("mail", customer.getAlternativeEmail()));
            }

            if (notifyBySMS) {
                msg.append(addNameValuePair("ntype", "r"));
                msg.append(addNameValuePair("o2msisdn", customer.getMsisdn()));
            }
            msg.append(addNameValuePair("o2verificationCode", customer.getRemindCode()));
            msg.append("MESSAGE ENDS\n");

        }

        return msg.toString();
    }


    /**
     * Success is a plain substring match. Either the OK status or the error text saying there is
     * nothing to add, replace or delete counts as success, so an edit that leaves the value
     * unchanged is accepted. A null response throws NullPointerException.
     */
    public boolean isSuccess(String regDResponse) {

        return (regDResponse.indexOf("cpds,ReturnStatus=OK")>=0 || regDResponse.indexOf("cpds,AnyErrors=EDIT there are no values to add, replace or delete")>=0);

    }



}
