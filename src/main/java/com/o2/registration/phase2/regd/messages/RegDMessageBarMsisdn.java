/*
 * Turns one BarredMsisdnVO into a RegD create request on the barmsisdn service. getMessage writes
 * the fixed header lines and then one line for each bar attribute, and isSuccess accepts any
 * reply.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.model.BarredMsisdnVO;

public class RegDMessageBarMsisdn extends RegDMessage implements RegDAction {

    private BarredMsisdnVO barredMsisdn;

    static private final String CLASS_NAME = "RegDMessageBarMsisdn";

    public RegDMessageBarMsisdn(BarredMsisdnVO barredMsisdn, int debug ) {

        super( debug );
        this.barredMsisdn = barredMsisdn;

    }

    /**
     * Each bar attribute goes through whichever addNameValuePair overload matches the type its
     * getter returns. A null String or Integer drops that line, so an absent finish date simply
     * leaves o2barfinish out of the request.
     */
    public String getMessage(){

        StringBuffer msg = new StringBuffer();
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_ACTION,
                                      RegDMessage.REGD_ACTION_CREATE ) );
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_PROGRAM,
                                      RegDMessageBarMsisdn.CLASS_NAME ) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_SERVICE,
                RegDMessage.REGD_SERVICE_BAR_MSISDN ) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_SPOOLER,
                                      RegDMessage.REGD_QUERY_ON ) );
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_REG_DEBUG,
                                      debug));
        // Username is sent as the literal text NULL rather than omitted, because the helper drops
        // only Java null.
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_USERNAME,
                                      RegDMessage.REGD_VALUE_NULL) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_O2_BAR_MSISDN,
                                      barredMsisdn.getMsisdn()) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_O2_BAR_START,
                                      barredMsisdn.getStartDate()) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_O2_BAR_FINISH,
                                      barredMsisdn.getFinishDate()) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_O2_BAR_REASON,
                                      barredMsisdn.getReason()) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_O2_BAR_CODE,
                                      barredMsisdn.getBarCode()) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_O2_BARRED_BY,
                                      barredMsisdn.getAgentId()));

        msg.append( RegDMessage.REGD_MSG_END );

        return msg.toString();

    }

    /**
     * Returns true for every response; the reply text is not examined.
     */
    public boolean isSuccess( String regDResponse ) {

        return true;

    }

}
