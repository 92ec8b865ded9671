/*
 * Builds a RegD edit on the CPDS service that writes a customer's o2remind value, with the spooler
 * off, and reads the reply the same way as the other CPDS edits.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

public class RegDMessageCpdsPasswordReminder extends RegDMessage
        implements RegDAction {

    private CustomerVO customer;
    private static final String CLASS_NAME = "RegDMessageCpdsPasswordReminder";

    public RegDMessageCpdsPasswordReminder( CustomerVO customer, int debug ) {

        super( debug );
        this.customer = customer;

    }

    public String getMessage() {

        StringBuffer msg = new StringBuffer();

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_ACTION,
                                      RegDMessage.REGD_ACTION_EDIT ) );
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_PROGRAM,
                RegDMessageCpdsPasswordReminder.CLASS_NAME ) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_SERVICE,
                                      RegDMessage.REGD_SERVICE_CPDS ) );
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_SPOOLER,
                                      RegDMessage.REGD_QUERY_OFF ) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_REG_DEBUG,
                debug) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_USERNAME,
                                      customer.getId() ) );

        // A null reminder value drops the line, which leaves an edit with no attribute to change;
        // RegD may then answer with the no-change text.
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_O2_REMIND,
                                      customer.getO2Remind() ) );

        msg.append( RegDMessage.REGD_MSG_END );

        return msg.toString();

    }

    /**
     * Accepts either the CPDS success text or the no-change text anywhere in the response, using
     * case-sensitive substring matches.
     */
    public boolean isSuccess( String regDResponse ) {

        if( (regDResponse.indexOf
                (RegDMessage.REGD_RESPONSE_CPDS_SUCCESS)) >= 0
                || (regDResponse.indexOf
                (RegDMessage.REGD_RESPONSE_CPDS_NO_CHANGE)) >= 0) {
            return true;
        } else {
            return false;
        }
    }
}
