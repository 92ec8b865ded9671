/*
 * Stand-in for IBM MQ classes for Java's com.ibm.mq.MQGetMessageOptions (not served by any
 * registry): the options of one get, e.g. MQC.MQGMO_WAIT + MQC.MQGMO_SYNCPOINT, and the wait.
 */
package com.ibm.mq;

/**
 * Only options and waitInterval exist here. The real class has further fields, such as
 * matchOptions.
 */
public class MQGetMessageOptions {

    /** Get options, a sum of MQC.MQGMO_* values. */
    public int options;

    /** How long a get with MQC.MQGMO_WAIT waits for a matching message, in milliseconds. */
    public int waitInterval;
}
