/*
 * Stand-in for IBM MQ classes for Java's com.ibm.mq.MQEnvironment (not served by any registry).
 * The real class holds the static connection settings (host, port, channel, transport) used by
 * the next MQQueueManager constructor. The stand-in queue managers are in memory (see
 * standin.mq.QueueBroker), so these settings are kept, as the callers set them, but no network
 * connection or native binding is made from them.
 */
package com.ibm.mq;

import java.util.Hashtable;

/**
 * Only hostname, port, channel and properties exist here. The real class has further settings,
 * such as userID and password.
 */
public class MQEnvironment {

    /** Host name of the queue manager's server (client transport). */
    public static String hostname;

    /** Listener port of the queue manager's server (client transport). */
    public static int port = 1414;

    /** Server-connection channel name (client transport). */
    public static String channel;

    /** Further settings, e.g. "transport" = "MQSeries" or "MQSeries Bindings". */
    public static Hashtable properties = new Hashtable();
}
