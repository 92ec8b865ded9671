package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

/**
 * Generate RegD message to delete a user from all services
 *
 */
public class RegDMessageDeleteUser extends RegDMessage implements RegDAction {

    private CustomerVO customer;
  
    /**
     * Constructor
     *
     * @param customer to send
     * @param debug flag
     */
    public RegDMessageDeleteUser(CustomerVO customer, int debug) {
        super(debug);
        this.customer = customer;
    }

    /**
     * Get Action message to be sent
     * 
     * @return Action message
     */
    public String getMessage()  {
        StringBuffer msg = new StringBuffer();

        // The "all" service makes one delete message cover every service for the user. Only the
        // username identifies the user.
        msg.append(addNameValuePair("action", "delete"));     
        msg.append(addNameValuePair("program", "RegDMessageDeleteUser"));
        msg.append(addNameValuePair("service", "all"));
        msg.append(addNameValuePair("spooler", "on"));
        msg.append(addNameValuePair("regdebug", this.debug));
        msg.append(addNameValuePair("username", customer.getId()));     
        msg.append("MESSAGE ENDS\n");

        return msg.toString();
    }

    /**
     * Is processed successfully
     * 
     * @return True, if action has been processed successfully by the communicator
     */
    public boolean isSuccess(String regDResponse) {
        // Always returns false whatever the response, so a caller checking success never sees this
        // delete as succeeded.
        return false;
    }

    private static final String CLASS_NAME = "RegDMessageDeleteUser";

}
