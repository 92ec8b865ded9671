/*
 * Builds the notify request that sends a customer their password details. The constructor sets two
 * flags: one for a non-empty alternative email and one for a non-empty MSISDN. getNotify then
 * picks a layout based on the customer's MSISDN validity string: an email-only request, or a
 * combined email and SMS request. Either layout is a run of name-value pairs from the RegDMessage
 * helpers ending in "MESSAGE ENDS", or a bare "QUIT" when no usable channel is left. The flags are
 * fixed at construction, but the field values are read from the customer each time getNotify runs.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

public class RegDMessagePasswordForgotten extends RegDMessage implements RegDNotify {


    private CustomerVO customer;
    private static final String CLASS_NAME = "RegDMessagePasswordForgotten";

    private boolean notifyByEmail;
    private boolean notifyBySMS;

    /**
     * The customer must be non-null, because both flags call its getters here. Later edits to the
     * customer's email or MSISDN do not change which channels are chosen.
     */
    public RegDMessagePasswordForgotten(CustomerVO customer,int debug) {

        super(debug);

        this.customer=customer;

        // Null and the empty string both count as "no address". A whitespace-only value still
        // counts as an address and turns the email channel on.
        notifyByEmail = (customer.getAlternativeEmail()!=null &&
                                    !customer.getAlternativeEmail().equals(""));

        notifyBySMS = (customer.getMsisdn()!=null &&
                               !customer.getMsisdn().equals(""));

    }

    public boolean isNotifyByEmail() {
        return notifyByEmail;
    }

    public String getNotify() {

        String msg = null;

        // The test is case-sensitive and null-safe, so only the exact string "Yes" enables SMS.
        // "yes", null or any other value falls back to email only, even when notifyBySMS is true.
        if ("Yes".equals(customer.getMsisdnValid())) {

            msg = getNotifyEmailAndSMS();

        }else {
            msg = getNotifyEmailOnly();
        }

        return msg;
    }

    private String getNotifyEmailOnly() {

        StringBuffer msg = new StringBuffer();

        // Only the email flag matters on this path, so a customer with an MSISDN but no
        // alternative email gets "QUIT".
        if (notifyByEmail) {

            msg.append(addNameValuePair("action","notify"));
            msg.append(addNameValuePair("program",CLASS_NAME));
            msg.append(addNameValuePair("service","smtp"));
            msg.append(addNameValuePair("spooler","on"));
            msg.append(addNameValuePair("ttype","p"));
            msg.append(addNameValuePair("regdebug",debug));
            msg.append(addNameValuePair("localemail","off"));

            msg.append(addNameValuePair("username", customer.getId()));
            msg.append(addNameValuePair("password", customer.getPassword()));
            msg.append(addNameValuePair("o2verificationCode", customer.getRemindCode()));
            msg.append(addNameValuePair("mail", customer.getAlternativeEmail()));

            msg.append("MESSAGE ENDS\n");

        }else {
            msg.append("QUIT\n");
        }

        return msg.toString();

    }


    private String getNotifyEmailAndSMS() {

        StringBuffer msg = new StringBuffer();

        // A request is sent if either channel is set. For example, with email null and MSISDN
        // present, the output has the common pairs, then o2msisdn and ntype, then
        // o2verificationCode, with no password or mail pair.
        if (!notifyByEmail && !notifyBySMS) {

            msg.append("QUIT\n");

        }else {

            msg.append(addNameValuePair("action","notify"));
            msg.append(addNameValuePair("program",CLASS_NAME));
            msg.append(addNameValuePair("service","notify"));
            msg.append(addNameValuePair("spooler", "on"));

            msg.append(addNameValuePair("username", customer.getId()));

            msg.append(addNameValuePair("regdebug",debug));

            // In this layout the password travels only with the email channel. The verification
            // code below is added whichever channel is set.
            if (notifyByEmail) {

                msg.append(addNameValuePair("ttype","p"));
                msg.append(addNameValuePair("localemail", "off"));
                msg.append(addNameValuePair("password", customer.getPassword()));
                msg.append(addNameValuePair("mail", customer.getAlternativeEmail()));

            }
            if (notifyBySMS) {

                msg.append(addNameValuePair("o2msisdn", customer.getMsisdn()));
                msg.append(addNameValuePair("ntype","p"));

            }

            msg.append(addNameValuePair("o2verificationCode", customer.getRemindCode()));
            msg.append("MESSAGE ENDS\n");
        }
        return msg.toString();
    }

}
