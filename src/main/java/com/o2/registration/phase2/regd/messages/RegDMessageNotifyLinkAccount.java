/*
 * Builds a RegD notify request telling a customer that an identity has been linked to their
 * account. The constructor fixes the email and SMS channel flags from the customer, and getNotify
 * sends the notice over exactly one channel, choosing SMS over email. When neither channel
 * applies, the request is just "QUIT\n". The linked identity is read only when a notice is built.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.identity.vo.IdentityVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

/**
 * Generate RegD message to notify a linked account
 *
 */
public class RegDMessageNotifyLinkAccount extends RegDMessage implements RegDNotify {
	private CustomerVO customer;
    private IdentityVO identity;
    private boolean notifyByEmail;
    private boolean notifyBySMS;

    /**
     * Constructor
     *
     * @param customer to send
     * @param identity linked identity
     * @param debug flag
     */
    public RegDMessageNotifyLinkAccount(CustomerVO customer, IdentityVO identity, int debug) {
        super(debug);
        this.customer = customer;
        this.identity=identity;
        this.notifyByEmail = customer.getAlternativeEmail() != null && !customer.getAlternativeEmail().equals("");
        // The same rule as the other messages applies: SMS needs a non-empty MSISDN, a valid flag
        // of exactly "Yes" and a null attribute3.
        this.notifyBySMS = customer.getMsisdn() != null && !customer.getMsisdn().equals("") && "Yes".equals(customer.getMsisdnValid()) && customer.getAttribute3() == null;
	}

	/**
     * Get Notify message to be sent
     * @return Notify message
     */
    public String getNotify() {
        StringBuffer msg = new StringBuffer();
        if (!notifyByEmail && !notifyBySMS) {
            msg.append("QUIT\n");
        } else {
            msg.append(addNameValuePair("action", "notify"));
            msg.append(addNameValuePair("program", "RegDMessageNotifyLinkAccount"));
            msg.append(addNameValuePair("realm", customer.getDomain()));
            msg.append(addNameValuePair("service", "notify"));
            msg.append(addNameValuePair("spooler", "on"));
            msg.append(addNameValuePair("regdebug", this.debug));
            msg.append(addNameValuePair("username", customer.getId()));
            // identity is dereferenced only on this path, so a null identity fails only when a
            // channel applies.
            msg.append(addNameValuePair("identity", identity.getUsername()));
                
            // first preference is SMS
            if (notifyBySMS){
            	msg.append(addNameValuePair("ntype","la"));
                msg.append(addNameValuePair("o2msisdn", customer.getMsisdn()));
            }
            else{ // if mobile is not verified or not present then email it
                // This branch means SMS is off, and the QUIT check above means email must then be
                // on, so this test always passes here.
                if (notifyByEmail){
                    msg.append(addNameValuePair("ttype", "la"));
                	msg.append(addNameValuePair("mail", customer.getAlternativeEmail()));
                } 
            }
            // Unlike the create messages, no keepalive pair comes before the terminator.
            msg.append("MESSAGE ENDS\n");
        }
        return msg.toString();
    }

    private static final String CLASS_NAME = "RegDMessageNotifyLinkAccount";

}
