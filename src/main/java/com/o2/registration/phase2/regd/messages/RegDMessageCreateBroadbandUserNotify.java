package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.util.LogHelper;

/**
 * Generate RegD message to notify the customer of a created broadband user
 *
 */
public class RegDMessageCreateBroadbandUserNotify extends RegDMessage implements RegDAction, RegDNotify {

    private CustomerVO customer;
    private boolean notifyByEmail;
    private boolean notifyBySMS;

    /**
     * Constructor
     *
     * @param customer to send
     * @param debug flag
     */
    public RegDMessageCreateBroadbandUserNotify(CustomerVO customer, int debug) {
        super(debug);
        this.customer = customer;
        this.notifyByEmail = customer.getAlternativeEmail() != null && !customer.getAlternativeEmail().equals("");
        // SMS needs a non-empty MSISDN, a validity flag of exactly "Yes" and a null attribute3,
        // the same rule as the create message.
        this.notifyBySMS = customer.getMsisdn() != null && !customer.getMsisdn().equals("") && "Yes".equals(customer.getMsisdnValid()) && customer.getAttribute3() == null;
    }

    /**
     * Get Action message to be sent
     *
     * @return Action message
     */
    public String getMessage() {

        StringBuffer msg = new StringBuffer();

        // The action message is always empty here; only getNotify produces content.
        return msg.toString();
    }

    /**
     * Get Notify message to be sent
     *
     * @return Notify message
     */
    public String getNotify() {
        StringBuffer msg = new StringBuffer();

        // When neither email nor SMS is usable, the notify is just "QUIT".
        if (!notifyByEmail && !notifyBySMS) {
            msg.append("QUIT\n");
        } else {
            msg.append(addNameValuePair("action", "notify"));
            msg.append(addNameValuePair("program", "RegDMessageCreateBroadbandUserNotify"));
            msg.append(addNameValuePair("service", "notify"));
            msg.append(addNameValuePair("spooler", "on"));
            msg.append(addNameValuePair("regdebug", this.debug));
            msg.append(addNameValuePair("username", customer.getId()));
            msg.append(addNameValuePair("realm", customer.getDomain()));
            // Unlike the create message, the password and MSISDN are sent whatever channel is
            // chosen. The MSISDN may therefore be null or empty here when only email applies.
            msg.append(addNameValuePair("password", customer.getPassword()));
            msg.append(addNameValuePair("o2msisdn", customer.getMsisdn()));
            // "ntype" marks the SMS channel and is added only when SMS applies. "ttype" is always
            // added once the message is sent at all.
            if (notifyBySMS) {
                msg.append(addNameValuePair("ntype", "a"));         
            }
            msg.append(addNameValuePair("ttype", "a"));
            if (notifyByEmail) {
                msg.append(addNameValuePair("mail", customer.getAlternativeEmail()));
            }
            msg.append("MESSAGE ENDS\n");
        }

        // the message holds the password, so its content is not logged
        LogHelper.logDebugMessage("RegDMessageCreateBroadbandUserNotify:getNotify => message built");
        return msg.toString();

    }
    
    /* maps the broadband account type id to its status code */
    private String getAccountType(){
    	// Maps id 1 to "P", id 2 to "S" and every other id to "N". It needs a non-null broadband
    	// account.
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
     * Is regDResponse contains RegD communicator Success message
     *
     * @return True, if action has been processed successfully by the
     *         communicator
     */
    public boolean isSuccess(String regDResponse) {
        return (regDResponse.indexOf("ReturnStatus=OK") >= 0);
    }

    private static final String CLASS_NAME = "RegDMessageCreateBroadbandUserNotify";

}
