/*
 * Stand-in for the GAS log client's com.o2.mmo2.log.client.LogClient (an outside jar no registry
 * serves). The real client queues each message and sends it to the GAS logging server, which
 * cannot be had; this one writes each message it is sent, as one line, to the log4j logger
 * "com.o2.mmo2.log.client.LogClient" at INFO, and answers 1 (sent), or -1 (failed) when the
 * message cannot be written.
 */
package com.o2.mmo2.log.client;

import com.o2.mmo2.log.LogMessage;

import org.apache.log4j.Logger;

public final class LogClient {

    /** sendMessage: the message was sent. */
    private static final int SENT = 1;

    /** sendMessage: the message could not be sent or queued. */
    private static final int FAILED = -1;

    private static final LogClient INSTANCE = new LogClient();

    private final Logger log = Logger.getLogger(LogClient.class);

    private LogClient() {
    }

    public static LogClient getInstance() {
        return INSTANCE;
    }

    /** Writes the message to the log. */
    public int sendMessage(LogMessage message) {
        try {
            log.info(message.toString());
            return SENT;
        } catch (RuntimeException e) {
            return FAILED;
        }
    }
}
