package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.util.LogHelper;

/**
 * Generate RegD message to delete a broadband user
 *
 */
public class RegDMessageDeleteBroadbandUser extends RegDMessage implements RegDAction {

    private CustomerVO customer;    

    /**
     * Constructor
     *
     * @param customer to send
     * @param debug flag
     */
    public RegDMessageDeleteBroadbandUser(CustomerVO customer, int debug) {
        super(debug);
        this.customer = customer;
    }

    /**
     * Get Action message to be sent
     *
     * @return Action message
     */
    public String getMessage() {
        StringBuffer msg = new StringBuffer();

        // This is the same field set as the broadband create message, with the action set to
        // "delete". That includes the password and the account status fields.
        msg.append(addNameValuePair("action", "delete"));
        msg.append(addNameValuePair("query", "off"));
        msg.append(addNameValuePair("spooler", "off"));
        msg.append(addNameValuePair("program", "orange"));
        msg.append(addNameValuePair("c", "gb"));
        msg.append(addNameValuePair("service", "broadband"));
        msg.append(addNameValuePair("realm", customer.getDomain()));
        msg.append(addNameValuePair("username", customer.getId()));
        msg.append(addNameValuePair("password", customer.getPassword()));
        msg.append(addNameValuePairCreate("o2msisdn", customer.getMsisdn()));
        // The status is derived from the account type id: 1 gives "P", 2 gives "S", anything else
        // gives "N".
        msg.append(addNameValuePairCreate("o2broadbandstatus", getAccountType()));
        // Needs a non-null broadband account, or this line throws.
        msg.append(addNameValuePair("o2broadbandorderstatus", customer.getBroadbandAccount().getStatus()));
        msg.append(addNameValuePair("o2broadbanddiscountflag", customer.getBroadbandAccount().getDiscountEligibility()));
        msg.append(addNameValuePair("keepalive", "true"));
        msg.append("MESSAGE ENDS\n");

        // the message holds the password, so its content is not logged
        LogHelper.logDebugMessage("RegDMessageDeleteBroadbandUser:getMessage => message built");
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
        // Succeeds only if "ReturnStatus=OK" appears in the response. A null response throws.
        return (regDResponse.indexOf("ReturnStatus=OK") >= 0);
    }
}
