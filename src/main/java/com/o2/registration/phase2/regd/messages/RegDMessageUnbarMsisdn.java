/*
 * Builds a delete request that removes a barred-MSISDN record. It copies the number, start and
 * finish dates, reason, bar code and agent id from the BarredMsisdnVO. No customer account is
 * involved, and isSuccess accepts any reply.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.model.BarredMsisdnVO;

public class RegDMessageUnbarMsisdn extends RegDMessage  implements RegDAction {

    private BarredMsisdnVO barredMsisdn;

    private static final String CLASS_NAME = "RegDMessageUnbarMsisdn";

    public RegDMessageUnbarMsisdn(BarredMsisdnVO barredMsisdn,int debug) {

        super(debug);
        this.barredMsisdn = barredMsisdn;

    }

    public String getMessage() {

        StringBuffer msg = new StringBuffer();

        msg.append(addNameValuePair("action","delete"));
        msg.append(addNameValuePair("program",CLASS_NAME));
        msg.append(addNameValuePair("service","barmsisdn"));
        msg.append(addNameValuePair("spooler","on"));
        msg.append(addNameValuePair("regdebug",debug));
        // The username is the literal four-character string "NULL", not a Java null, because this
        // request is identified by the barred number rather than by an account.
        msg.append(addNameValuePair("username", "NULL"));

        // The bar fields are appended in a fixed order after the common pairs. barredMsisdn must
        // be non-null or this line throws NullPointerException.
        msg.append(addNameValuePair("o2barmsisdn", barredMsisdn.getMsisdn()));
        msg.append(addNameValuePair("o2barstart", barredMsisdn.getStartDate()));
        msg.append(addNameValuePair("o2barfinish", barredMsisdn.getFinishDate()));
        msg.append(addNameValuePair("o2barreason", barredMsisdn.getReason()));
        msg.append(addNameValuePair("o2barcode", barredMsisdn.getBarCode()));
        msg.append(addNameValuePair("o2barredby", barredMsisdn.getAgentId()));

        msg.append("MESSAGE ENDS\n");

        return msg.toString();
    }


    /**
     * Returns true without reading the reply.
     */
    public boolean isSuccess(String regDResponse) {

        return true;
    }

}
