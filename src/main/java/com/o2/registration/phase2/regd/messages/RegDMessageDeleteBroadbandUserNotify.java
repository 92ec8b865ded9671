package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.util.LogHelper;

/**
 * Generate RegD message to notify the customer of a deleted broadband user
 *
 */
public class RegDMessageDeleteBroadbandUserNotify extends RegDMessage implements RegDAction,RegDNotify {

    private CustomerVO customer;
    private boolean notifyByEmail;
    private boolean notifyBySMS;

    /**
     * Constructor
     *
     * @param customer to send
     * @param debug flag
     */
    public RegDMessageDeleteBroadbandUserNotify(CustomerVO customer,int debug) {
        super(debug);
        this.customer = customer;
        this.notifyByEmail = customer.getAlternativeEmail() != null && !customer.getAlternativeEmail().equals("");
        // SMS is used only with a non-empty MSISDN, validity exactly "Yes", and a null attribute3.
        this.notifyBySMS =   customer.getMsisdn() != null && !customer.getMsisdn().equals("") && "Yes".equals(customer.getMsisdnValid()) && customer.getAttribute3() == null;
    }

    /**
     * Get Action message to be sent
     *
     * @return Action message
     */
    public String getMessage() {
        // No action message exists for this class, so an empty string is returned.
        StringBuffer msg = new StringBuffer();

        /* no action message is sent */

        return msg.toString();
    }
    
    /* maps the broadband account type id to its status code */
    private String getAccountType(){
    	int id=customer.getBroadbandAccount().getAccountTypeId();
    	String account="N";
    	if (id == 1 ) {
    		account="P";
    	} else if (id == 2 ) {
    		account="S";
    	}
    	return account;
    }

    /**
     * Is processed successfully
     *
     * @return True, if action has been processed successfully by the
     *         communicator
     */
    public boolean isSuccess(String regDResponse) {
        return (regDResponse.indexOf("ReturnStatus=OK") >= 0);
    }

    /**
     * @return Notify message
     */
    public String getNotify() {
        StringBuffer msg = new StringBuffer();

        // With neither email nor SMS usable, only "QUIT" is returned.
        if (!notifyByEmail && !notifyBySMS) {
            msg.append("QUIT\n");
        }
        else{
            msg.append(addNameValuePair("action", "notify"));
            msg.append(addNameValuePair("program", "RegDMessageDeleteBroadbandUserNotify"));
            msg.append(addNameValuePair("service", "notify"));
            msg.append(addNameValuePair("spooler", "on"));
            msg.append(addNameValuePair("regdebug", this.debug));
            msg.append(addNameValuePair("username", customer.getId()));
            msg.append(addNameValuePair("realm", customer.getDomain()));
            // Password, realm and MSISDN are sent regardless of channel, so the MSISDN may be null
            // or empty here.
            msg.append(addNameValuePair("password", customer.getPassword()));
            msg.append(addNameValuePair("o2msisdn", customer.getMsisdn()));
            // "d" is the channel type code for both SMS and email in this message. "ttype" is
            // always present in a sent message.
            if (notifyBySMS) msg.append(addNameValuePair("ntype", "d"));
            msg.append(addNameValuePair("ttype", "d"));
            if (notifyByEmail ) msg.append(addNameValuePair("mail", customer.getAlternativeEmail()));

            msg.append("MESSAGE ENDS\n");
        }

        // the message holds the password, so its content is not logged
        LogHelper.logDebugMessage("RegDMessageDeleteBroadbandUserNotify:getNotify => message built");
        return msg.toString();
    }

    private static final String CLASS_NAME = "RegDMessageDeleteBroadbandUserNotify";
}
