/*
 * Builds the text requests sent to the RegD communicator to create a customer's broadband user and
 * then notify them, each request being name/value pairs closed by a "MESSAGE ENDS" line. The
 * constructor decides once which notice channels apply, and getNotify reads only those flags, so
 * later changes to the customer's email or mobile are not seen. getMessage reads the customer and
 * their broadband account each time it is called. isSuccess judges a communicator reply by
 * searching its text.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.util.LogHelper;

/**
 * Generate RegD messages to create a broadband user and notify the customer
 *
 */
public class RegDMessageCreateBroadbandUser extends RegDMessage implements RegDAction, RegDNotify {

    private CustomerVO customer;
    private boolean notifyByEmail;
    private boolean notifyBySMS;

    /**
     * Constructor
     *
     * @param customer to send
     * @param debug flag
     */
    public RegDMessageCreateBroadbandUser(CustomerVO customer, int debug) {
        super(debug);
        this.customer = customer;
        // A notice goes by email only when the alternative email is neither null nor empty.
        this.notifyByEmail = customer.getAlternativeEmail() != null && !customer.getAlternativeEmail().equals("");
        // SMS needs a non-empty MSISDN, a valid flag of exactly "Yes" and a null attribute3. For
        // example, a flag of "yes" or "Y" turns SMS off; the literal comes first, so a null flag
        // gives false rather than an exception.
        this.notifyBySMS = customer.getMsisdn() != null && !customer.getMsisdn().equals("") && "Yes".equals(customer.getMsisdnValid()) && customer.getAttribute3() == null;
    }

    /**
     * Get Action message to be sent
     *
     * @return Action message
     */
    public String getMessage() {

        StringBuffer msg = new StringBuffer();

        msg.append(addNameValuePair("action", "create"));
        msg.append(addNameValuePair("query", "off"));
        msg.append(addNameValuePair("spooler", "off"));
        msg.append(addNameValuePair("program", "orange"));
        msg.append(addNameValuePair("c", "gb"));
        msg.append(addNameValuePair("service", "broadband"));
        msg.append(addNameValuePair("realm", customer.getDomain()));
        msg.append(addNameValuePair("username", customer.getId()));
        msg.append(addNameValuePair("password", customer.getPassword()));
        msg.append(addNameValuePairCreate("o2msisdn", customer.getMsisdn()));
        // The account type id comes from getAccountType; for example, id 2 sends "S".
        msg.append(addNameValuePairCreate("o2broadbandstatus", getAccountType()));
        // getBroadbandAccount is dereferenced here and in getAccountType, so a customer without a
        // broadband account makes getMessage throw a NullPointerException.
        msg.append(addNameValuePair("o2broadbandorderstatus", customer.getBroadbandAccount().getStatus()));
        msg.append(addNameValuePair("o2broadbanddiscountflag", customer.getBroadbandAccount().getDiscountEligibility()));
        msg.append(addNameValuePair("keepalive", "true"));
        msg.append("MESSAGE ENDS\n");

        // the message holds the password, so its content is not logged
        LogHelper.logDebugMessage("RegDMessageCreateBroadbandUser:getMessage => message built");
        return msg.toString();
    }
    
    /* maps the broadband account type id to its status code */
    private String getAccountType(){
    	// Only ids 1 and 2 have their own codes; any other id, such as 0, 3 or a negative value,
    	// falls through to "N".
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
     * Get Notify message to be sent
     *
     * @return Notify message
     */
    public String getNotify() {
        StringBuffer msg = new StringBuffer();

        // With neither channel the reply is only "QUIT\n", with no username and no terminator
        // line.
        if (!notifyByEmail && !notifyBySMS) {
            msg.append("QUIT\n");
        } else {
            msg.append(addNameValuePair("action", "notify"));
            msg.append(addNameValuePair("program", "RegDMessageCreateBroadbandUser"));
            msg.append(addNameValuePair("service", "notify"));
            msg.append(addNameValuePair("spooler", "on"));
            msg.append(addNameValuePair("regdebug", this.debug));
            msg.append(addNameValuePair("username", customer.getId()));
            // Both blocks can be appended: the email block, which carries the password, comes
            // first and is followed by the SMS block, which carries none.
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

        return msg.toString();

    }

    /**
     * Is regDResponse contains RegD communicator Success message
     *
     * @return True, if action has been processed successfully by the
     *         communicator
     */
    public boolean isSuccess(String regDResponse) {
        // The marker may appear anywhere in the reply, so "Code=0 ReturnStatus=OK" counts as
        // success; a null reply throws a NullPointerException.
        return (regDResponse.indexOf("ReturnStatus=OK") >= 0);
    }

    private static final String CLASS_NAME = "RegDMessageCreateBroadbandUser";

}
