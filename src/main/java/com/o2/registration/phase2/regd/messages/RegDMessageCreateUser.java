package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.util.LogHelper;

/**
 * Generate RegD messages to create a portal user and notify the customer
 *
 */
public class RegDMessageCreateUser extends RegDMessage implements RegDAction, RegDNotify {

    private CustomerVO customer;
    private boolean notifyByEmail;
    private boolean notifyBySMS;

    /**
     * Constructor
     *
     * @param customer to send
     * @param debug flag
     */
    public RegDMessageCreateUser(CustomerVO customer, int debug) {
        super(debug);
        this.customer = customer;
        this.notifyByEmail = customer.getAlternativeEmail() != null && !customer.getAlternativeEmail().equals("");
        // SMS needs a non-empty MSISDN, exactly "Yes" as the validity flag, and a null attribute3.
        this.notifyBySMS = customer.getMsisdn() != null && !customer.getMsisdn().equals("") && "Yes".equals(customer.getMsisdnValid()) && customer.getAttribute3() == null;
    }

    /**
     * Get Action message to be sent
     *
     * @return Action message
     */
    public String getMessage() {

        StringBuffer msg = new StringBuffer();


        // "keepalive" is appended twice in this message, once here near the start and again before
        // the end marker.
        msg.append(addNameValuePair("action", "create"));
        msg.append(addNameValuePair("program", "RegDMessageCreateUser"));
        msg.append(addNameValuePair("service", "portal"));
        msg.append(addNameValuePair("keepalive", "true"));
        msg.append(addNameValuePair("spooler", "on"));
        msg.append(addNameValuePair("regdebug", this.debug));
        msg.append(addNameValuePair("username", customer.getId()));
        msg.append(addNameValuePair("password", customer.getPassword()));
        // Email, MSISDN and UI source go through the Create variant, while username and password
        // use the plain pair.
        msg.append(addNameValuePairCreate("o2msisdn", customer.getMsisdn()));
        msg.append(addNameValuePairCreate("mail", customer.getAlternativeEmail()));
        msg.append(addNameValuePairCreate("input", customer.getUiSource()));
        msg.append(addNameValuePair("keepalive", "true"));
        msg.append("MESSAGE ENDS\n");

        // the message holds the password, so its content is not logged
        LogHelper.logDebugMessage("RegDMessageCreateUser:getMessage => message built");
        return msg.toString();
    }

    /**
     * Get Notify message to be sent
     *
     * @return Notify message
     */
    public String getNotify() {
        StringBuffer msg = new StringBuffer();

        // With no usable channel, getNotify returns just "QUIT".
        if (!notifyByEmail && !notifyBySMS) {
            msg.append("QUIT\n");
        } else {
            msg.append(addNameValuePair("action", "notify"));
            msg.append(addNameValuePair("program", "RegDMessageCreateUser"));
            msg.append(addNameValuePair("service", "notify"));
            msg.append(addNameValuePair("spooler", "on"));
            msg.append(addNameValuePair("regdebug", this.debug));
            msg.append(addNameValuePair("username", customer.getId()));
            // The email part carries the password. The SMS part carries only the MSISDN.
            if (notifyByEmail) {
            	msg.append(addNameValuePair("ttype", "w"));
                msg.append(addNameValuePair("mail", customer.getAlternativeEmail()));
                msg.append(addNameValuePair("password", customer.getPassword()));
            }
            if (notifyBySMS) {
                msg.append(addNameValuePair("ntype", "w"));
                msg.append(addNameValuePair("o2msisdn", customer.getMsisdn()));
            }
            msg.append(addNameValuePair("keepalive", "true"));
            msg.append("MESSAGE ENDS\n");
        }

        // the message may hold the password, so its content is not logged
        LogHelper.logDebugMessage("RegDMessageCreateUser:getNotify => message built");
        return msg.toString();

    }

    /**
     * Is regDResponse contains RegD communicator Success message
     *
     * @return True, if action has been processed successfully by the
     *         communicator
     */
    public boolean isSuccess(String regDResponse) {
        // Success means the response holds "ReturnStatus=OK", as for the broadband messages.
        return (regDResponse.indexOf(REGD_RETURN_STATUS_OK) >= 0);
    }

    private static final String CLASS_NAME = "RegDMessageCreateUser";

}
