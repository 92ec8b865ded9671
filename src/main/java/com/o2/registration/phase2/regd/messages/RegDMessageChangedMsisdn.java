/*
 * Produces two RegD requests for a customer whose mobile number changed. getMessage builds an edit
 * on all services that writes the new o2msisdn. getNotify builds a separate notify that sends the
 * verification code by SMS, or just QUIT when there is no number. The SMS flag is fixed in the
 * constructor from the same MSISDN that getMessage sends.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

public class RegDMessageChangedMsisdn extends RegDMessage
        implements RegDAction, RegDNotify {

    private CustomerVO customer;
    /* Boolean flag to indicate if sms should be sent */
    private boolean notifyBySMS;
    private static final String CLASS_NAME = "RegDMessageChangedMsisdn";

    /* Edit message to change the MSISDN of a user account */

    public RegDMessageChangedMsisdn(CustomerVO customer, int debug) {

        super( debug );
        this.customer = customer;
        // Unlike RegDMessageBroadbandSecondaryNotify, only a non-null, non-empty MSISDN is
        // required here, with no validity check.
        notifyBySMS = customer.getMsisdn() != null &&
                !customer.getMsisdn().equals("");
        
    }

    /**
     * If the MSISDN is null the o2msisdn line is dropped, but an empty MSISDN is still sent as
     * "o2msisdn=\n"; a blank UI source is dropped entirely.
     */
    public String getMessage() {

        StringBuffer msg = new StringBuffer();

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_ACTION,
                                      RegDMessage.REGD_ACTION_EDIT ) );
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_PROGRAM,
                                      RegDMessageChangedMsisdn.CLASS_NAME ) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_SERVICE,
                                      RegDMessage.REGD_SERVICE_ALL ) );
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_SPOOLER,
                                      RegDMessage.REGD_QUERY_ON ) );
        // Both requests set keepalive=true, so the edit and the notify can follow each other on
        // one RegD connection.
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_KEEP_ALIVE,
                                      RegDMessage.REGD_VALUE_TRUE) );
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_REG_DEBUG, 
                debug) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_USERNAME,
                                      customer.getId() ) );
        
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_O2_MSISDN,
                                      customer.getMsisdn()));

        msg.append( addNameValuePairCreate( RegDMessage.REGD_FIELD_O2_SOURCE,
                                      customer.getUiSource()));

        msg.append( RegDMessage.REGD_MSG_END );

        return msg.toString();

    }

    /**
     * Depends only on the notifyBySMS flag fixed at construction, so changes to the customer's
     * MSISDN after construction do not alter which branch runs.
     */
    public String getNotify() {

        StringBuffer msg = new StringBuffer();

         if ( notifyBySMS ) {

            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_ACTION,
                                          RegDMessage.REGD_ACTION_NOTIFY ) );
            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_PROGRAM,
                    RegDMessageChangedMsisdn.CLASS_NAME ) );
            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_SERVICE,
                    RegDMessage.REGD_ACTION_NOTIFY) );
            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_KEEP_ALIVE,
                    RegDMessage.REGD_VALUE_TRUE));
            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_SPOOLER,
                    RegDMessage.REGD_QUERY_ON ) );
            // ntype "v" selects the notification that carries the verification code added below.
            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_NTYPE,
            		RegDMessage.REGD_NTYPE_V));
            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_REG_DEBUG,
                    debug));

            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_USERNAME,
            		customer.getId()) );
            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_O2_MSISDN,
            		customer.getMsisdn()));
            // A null verification code drops this line, but the notify is still sent.
            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_O2_VERIFICATION_CODE,
            		customer.getVerificationCode()));
            msg.append( RegDMessage.REGD_MSG_END );

        } else /* Send RegD Quit Message - no notification required */
            msg.append( RegDMessage.REGD_MSG_QUIT );

        return msg.toString();
    }

    /**
     * Returns true for every response; the reply text is not examined.
     */
    public boolean isSuccess( String regDResponse ) {

        return true;
    }

}
