/*
 * Stand-in for IBM MQ classes for Java's com.ibm.mq.MQPutMessageOptions (not served by any
 * registry): the options of one put, e.g. MQC.MQPMO_SYNCPOINT.
 */
package com.ibm.mq;

public class MQPutMessageOptions {

    /** Put options, a sum of MQC.MQPMO_* values. */
    public int options;
}
