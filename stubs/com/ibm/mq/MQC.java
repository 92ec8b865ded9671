/*
 * Stand-in for IBM MQ classes for Java's com.ibm.mq.MQC constants interface (not served by any
 * registry). Holds only the open, get and put option values the application uses; the values are
 * the documented MQI constants.
 */
package com.ibm.mq;

/**
 * Only six of the real interface's constants exist here. Code using any other MQC constant will
 * not compile against this stub.
 */
public interface MQC {

    /** Open for output (put). */
    int MQOO_OUTPUT = 16;

    /** Open for input, shared with other readers. */
    int MQOO_INPUT_SHARED = 2;

    /** Fail the call if the queue manager is quiescing. */
    int MQOO_FAIL_IF_QUIESCING = 8192;

    /** Wait up to the wait interval for a matching message. */
    int MQGMO_WAIT = 1;

    /** Get under syncpoint (with no backout here, a got message is removed at once). */
    int MQGMO_SYNCPOINT = 2;

    /** Put under syncpoint: the message is visible only after commit. */
    int MQPMO_SYNCPOINT = 2;
}
