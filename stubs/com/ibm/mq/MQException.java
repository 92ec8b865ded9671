/*
 * Stand-in for IBM MQ classes for Java's com.ibm.mq.MQException (not served by any registry):
 * the checked exception of a failed MQ call, carrying the MQI completion and reason codes.
 */
package com.ibm.mq;

public class MQException extends Exception {

    private static final long serialVersionUID = 1L;

    /** MQI completion code (2 = failed). */
    public int completionCode;

    /** MQI reason code (e.g. 2033 = no message available). */
    public int reasonCode;

    public MQException(int completionCode, int reasonCode, Object source) {
        // The real class words its message as "MQJE001: Completion Code ..., Reason ...", so check
        // the codes, not the text.
        super("MQ call failed on " + source + ": completion code " + completionCode
                + ", reason code " + reasonCode);
        this.completionCode = completionCode;
        this.reasonCode = reasonCode;
    }
}
