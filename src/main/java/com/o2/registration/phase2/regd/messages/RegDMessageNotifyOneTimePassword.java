package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

/**
 * Generate RegD message to notify a one-time password
 *
 */
public class RegDMessageNotifyOneTimePassword extends RegDMessage implements RegDNotify {

    private CustomerVO customer;
    private String msisdn = null;
    
    /**
     * Constructor
     *
     * @param customer to send
     * @param debug flag
     */
    public RegDMessageNotifyOneTimePassword(CustomerVO customer, int debug) {
        super(debug);
        this.customer = customer;
    }

    /**
     * Constructor that uses a different MSISDN to the customer to send the password
     *
     * @param customer to send
     * @param msisdn to send the password to
     * @param debug flag
     */
    public RegDMessageNotifyOneTimePassword(CustomerVO customer, String msisdn, int debug) {
        super(debug);
        this.customer = customer;
        this.msisdn = msisdn; 
    }

    /**
     * Get Notify message to be sent
     *
     * @return Notify message
     */
    public String getNotify() {
        // The message is always built, with no QUIT fallback, so the MSISDN is sent even when it
        // is unvalidated or empty.
        StringBuffer msg = new StringBuffer();

        msg.append(addNameValuePair("action", "notify"));
        msg.append(addNameValuePair("program", "RegDMessageNotifyOneTimePassword"));
        msg.append(addNameValuePair("realm", customer.getDomain()));
        msg.append(addNameValuePair("service", "notify"));
        msg.append(addNameValuePair("spooler", "on"));
        msg.append(addNameValuePair("regdebug", this.debug));
        msg.append(addNameValuePair("username", customer.getId()));

        // Only the SMS channel type "pr" is set, and the password is always included.
        msg.append(addNameValuePair("ntype", "pr"));
        msg.append(addNameValuePair("password", customer.getPassword()));		
        
        // use the given MSISDN when set, otherwise the customer's
        if (this.msisdn != null){
            msg.append(addNameValuePair("o2msisdn", this.msisdn));
        }
        else{
            msg.append(addNameValuePair("o2msisdn", customer.getMsisdn()));
        }

        msg.append("MESSAGE ENDS\n");

        return msg.toString();
    }

    private static final String CLASS_NAME = "RegDMessageNotifyOneTimePassword";

}
