/*
 * Stand-in for IBM MQ classes for Java's com.ibm.mq.MQQueue (not served by any registry): an open
 * queue of a com.ibm.mq.MQQueueManager. Messages are kept in memory by standin.mq.QueueBroker.
 * put() gives a message without a message id a new one (read back from the MQMessage after the
 * put); get() takes the oldest message whose message id and correlation id match those set on
 * the MQMessage (all-zero ids match any), waiting up to waitInterval with MQC.MQGMO_WAIT, and
 * fails with reason 2033 (no message available) when none comes.
 */
package com.ibm.mq;

import standin.mq.QueueBroker;

public class MQQueue {

    /** MQRC_NO_MSG_AVAILABLE */
    private static final int NO_MSG_AVAILABLE = 2033;
    /** MQRC_NOT_OPEN_FOR_INPUT */
    private static final int NOT_OPEN_FOR_INPUT = 2037;
    /** MQRC_NOT_OPEN_FOR_OUTPUT */
    private static final int NOT_OPEN_FOR_OUTPUT = 2039;
    /** MQRC_HOBJ_ERROR: the queue was closed */
    private static final int HOBJ_ERROR = 2019;

    private final MQQueueManager queueManager;
    private final String name;
    private final boolean output;
    private final boolean input;
    private boolean open;

    MQQueue(MQQueueManager queueManager, String name, boolean output, boolean input) {
        this.queueManager = queueManager;
        this.name = name == null ? "" : name.trim();
        this.output = output;
        this.input = input;
        QueueBroker.define(queueManager.getName(), this.name);
        this.open = true;
    }

    /** Puts a message on the queue, under syncpoint when the options say so. */
    public void put(MQMessage message, MQPutMessageOptions options) throws MQException {
        checkOpen();
        if (!output) {
            throw new MQException(MQQueueManager.FAILED, NOT_OPEN_FOR_OUTPUT, this);
        }
        if (QueueBroker.isNone(message.messageId)) {
            message.messageId = QueueBroker.newMessageId();
        }
        QueueBroker.Message stored = new QueueBroker.Message(message.body(), message.messageId,
                message.correlationId, message.replyToQueueName, message.replyToQueueManagerName);
        if ((options.options & MQC.MQPMO_SYNCPOINT) != 0) {
            queueManager.putUnderSyncpoint(name, stored);
        } else {
            QueueBroker.deliver(queueManager.getName(), name, stored);
        }
    }

    /** Takes the matching message off the queue into the given MQMessage. */
    public void get(MQMessage message, MQGetMessageOptions options) throws MQException {
        checkOpen();
        if (!input) {
            throw new MQException(MQQueueManager.FAILED, NOT_OPEN_FOR_INPUT, this);
        }
        // Match options and MQGMO_SYNCPOINT are ignored: set ids always select, and the take is
        // not part of the unit of work, unlike real MQ.
        long wait = (options.options & MQC.MQGMO_WAIT) != 0 ? options.waitInterval : 0;
        QueueBroker.Message got;
        try {
            got = QueueBroker.take(queueManager.getName(), name, message.messageId,
                    message.correlationId, wait);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            got = null;
        }
        if (got == null) {
            throw new MQException(MQQueueManager.FAILED, NO_MSG_AVAILABLE, this);
        }
        message.received(got.getBody(), got.getMessageId(), got.getCorrelationId(),
                got.getReplyToQueueName(), got.getReplyToQueueManagerName());
    }

    /** Closes the queue; a closed queue can no longer be used. */
    public void close() throws MQException {
        if (!open) {
            return;
        }
        open = false;
        queueManager.closed(this);
    }

    private void checkOpen() throws MQException {
        if (!open) {
            throw new MQException(MQQueueManager.FAILED, HOBJ_ERROR, this);
        }
        queueManager.checkConnected();
    }

    @Override
    public String toString() {
        return "queue '" + name + "' of " + queueManager;
    }
}
