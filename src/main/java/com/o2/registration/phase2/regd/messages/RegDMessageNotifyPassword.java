/*
 * Builds a RegD notify request that sends the customer's password by SMS. The email address is
 * never considered. The constructor sets the SMS flag once, and getNotify either builds the
 * request or returns "QUIT\n".
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

/**
 * Generate RegD message to notify password
 *
 */
public class RegDMessageNotifyPassword extends RegDMessage implements RegDNotify {

    private CustomerVO customer;

    private boolean notifyBySMS;

    /**
     * Constructor
     *
     * @param customer to send
     * @param debug flag
     */
    public RegDMessageNotifyPassword(CustomerVO customer, int debug) {
        super(debug);
        this.customer = customer;
        // SMS needs a non-empty MSISDN, a valid flag of exactly "Yes" and a null attribute3. A
        // null flag gives false rather than an exception.
        this.notifyBySMS = customer.getMsisdn() != null && !customer.getMsisdn().equals("") && "Yes".equals(customer.getMsisdnValid()) && customer.getAttribute3() == null;

    }

    /**
     * Get Notify message to be sent
     *
     * @return Notify message
     */
    public String getNotify() {
        StringBuffer msg = new StringBuffer();

        // A customer who has an email address but no usable mobile still gets only "QUIT\n".
        if (!notifyBySMS) {
            msg.append("QUIT\n");
        } else {
            msg.append(addNameValuePair("action", "notify"));
            msg.append(addNameValuePair("program", "RegDMessageNotifyPassword"));
            msg.append(addNameValuePair("service", "notify"));
            msg.append(addNameValuePair("spooler", "on"));
            msg.append(addNameValuePair("regdebug", this.debug));
            msg.append(addNameValuePair("username", customer.getId()));

                if (notifyBySMS) {
                    msg.append(addNameValuePair("ntype", "p"));
                    msg.append(addNameValuePair("o2msisdn", customer.getMsisdn()));
                    // The password travels in the request itself, next to the number it is sent
                    // to.
                    msg.append(addNameValuePair("password", customer.getPassword()));
                }

            msg.append("MESSAGE ENDS\n");
        }

        return msg.toString();
    }

    private static final String CLASS_NAME = "RegDMessageNotifyPassword";

}
