/*
 * Builds a notify request that mails one address from a template given by the caller. The template
 * is sent as the ttype value, and each map entry is appended as an extra name-value pair after the
 * fixed ones. isSuccess accepts any reply.
 */
package com.o2.registration.phase2.regd.messages;

import java.util.Iterator;
import java.util.Map;

public class RegDMessageSendEmail extends RegDMessage implements RegDAction {


    private String template;
    private Map params;
    private String toAddress;

    private static final String CLASS_NAME = "regDMessageEmail";


    public RegDMessageSendEmail(String template, Map params, String toAddress, int debug) {

        super(debug);
        this.template = template;
        this.params = params;
        this.toAddress = toAddress;

    }

    public String getMessage() {

        StringBuffer msg = new StringBuffer();

        msg.append(addNameValuePair("action","notify"));
        msg.append(addNameValuePair("program",CLASS_NAME));
        msg.append(addNameValuePair("mail",toAddress));
        msg.append(addNameValuePair("ttype",template));
        msg.append(addNameValuePair("service","notify"));
        msg.append(addNameValuePair("spooler","on"));
        msg.append(addNameValuePair("localemail","false"));

        // A null map adds no extra pairs. Every key and value must be a String or the casts throw
        // ClassCastException. Pairs follow the map's own key iteration order, which a HashMap does
        // not fix.
        if (params != null) {
            for (Iterator i = params.keySet().iterator(); i.hasNext(); ) {
                String key = (String) i.next();
                String value = (String) params.get(key);
                msg.append(addNameValuePair(key,value));

            }
        }

        msg.append("MESSAGE ENDS\n");

        return msg.toString();
    }

    /**
     * The reply is never read, so true comes back even for an empty or null response.
     */
    public boolean isSuccess(String regDResponse) {

        return true;
    }

}
