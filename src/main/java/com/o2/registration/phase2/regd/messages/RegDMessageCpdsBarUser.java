/*
 * Builds a RegD edit on the CPDS service that sets a customer's o2status, with the spooler off,
 * and judges the reply by looking for the CPDS success or no-change text.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

public class RegDMessageCpdsBarUser extends RegDMessage implements RegDAction {

    private CustomerVO customer;

    private static final String CLASS_NAME = "RegDMessageCpdsBarUser";

    public RegDMessageCpdsBarUser( CustomerVO customer, int debug ) {

        super( debug );
        this.customer = customer;

    }

    public String getMessage() {

        StringBuffer msg = new StringBuffer();

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_ACTION,
                                      RegDMessage.REGD_ACTION_EDIT ) );
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_PROGRAM,
                                      RegDMessageCpdsBarUser.CLASS_NAME ) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_SERVICE,
                                      RegDMessage.REGD_SERVICE_CPDS ) );
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_SPOOLER,
                                      RegDMessage.REGD_QUERY_OFF ) );
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_REG_DEBUG,
                                      debug ) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_USERNAME,
                                      customer.getId() ) );
        // The status line is sent only when getStatusUpdated is true and the status is non-null,
        // so an unchanged status produces an edit with no attribute lines.
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_O2_STATUS,
                                      customer.getStatus(),
                                      customer.getStatusUpdated() ) );

        msg.append( RegDMessage.REGD_MSG_END );

        return msg.toString();

    }

    /**
     * A no-change reply counts as success, so resending a status the record already holds is not
     * treated as a failure. The check is a case-sensitive substring search over the whole
     * response.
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
