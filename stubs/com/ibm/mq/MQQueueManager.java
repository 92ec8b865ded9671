/*
 * Stand-in for IBM MQ classes for Java's com.ibm.mq.MQQueueManager (not served by any registry):
 * a connection to a queue manager, holding its unit of work. The application connects with the
 * native bindings or client transport to queue managers that cannot be had here, so the
 * connection is to the in-memory queue manager of the same name in standin.mq.QueueBroker.
 * Puts made under syncpoint stay pending until commit(), which makes them visible; disconnect()
 * closes the open queues and commits, as MQDISC does for a unit of work the queue manager
 * coordinates.
 */
package com.ibm.mq;

import java.util.ArrayList;
import java.util.List;

import standin.mq.QueueBroker;

public class MQQueueManager {

    /** MQCC_FAILED */
    static final int FAILED = 2;
    /** MQRC_CONNECTION_BROKEN: the connection was disconnected */
    static final int CONNECTION_BROKEN = 2009;
    /** MQRC_OPTIONS_ERROR: an open without input or output */
    static final int OPTIONS_ERROR = 2046;

    private static final int INPUT_AS_Q_DEF = 1;

    private final String name;

    private boolean connected = true;

    private final List<MQQueue> openQueues = new ArrayList<>();

    /** Messages put under syncpoint, not yet visible: {queue name, message} */
    private final List<Object[]> pendingPuts = new ArrayList<>();

    /** Connects to the named queue manager (blank or null: the default one). */
    public MQQueueManager(String queueManagerName) throws MQException {
        // Never fails, unlike the real constructor, which throws MQException when the queue
        // manager cannot be reached.
        this.name = queueManagerName == null ? "" : queueManagerName.trim();
    }

    /** Opens a queue of this queue manager for output and/or input, as the options say. */
    public MQQueue accessQueue(String queueName, int openOptions) throws MQException {
        checkConnected();
        boolean output = (openOptions & MQC.MQOO_OUTPUT) != 0;
        // MQOO_INPUT_EXCLUSIVE is not counted, so opening with only it fails with 2046 here,
        // unlike real MQ.
        boolean input = (openOptions & (INPUT_AS_Q_DEF | MQC.MQOO_INPUT_SHARED)) != 0;
        if (!output && !input) {
            throw new MQException(FAILED, OPTIONS_ERROR, this);
        }
        MQQueue queue = new MQQueue(this, queueName, output, input);
        openQueues.add(queue);
        return queue;
    }

    /** Ends the unit of work: puts become visible. */
    public void commit() throws MQException {
        checkConnected();
        List<Object[]> puts = new ArrayList<>(pendingPuts);
        pendingPuts.clear();
        for (Object[] put : puts) {
            QueueBroker.deliver(name, (String) put[0], (QueueBroker.Message) put[1]);
        }
    }

    /** Closes the queues still open, commits the unit of work and ends the connection. */
    public void disconnect() throws MQException {
        if (!connected) {
            return;
        }
        for (MQQueue queue : new ArrayList<>(openQueues)) {
            queue.close();
        }
        commit();
        connected = false;
    }

    String getName() {
        return name;
    }

    void checkConnected() throws MQException {
        if (!connected) {
            throw new MQException(FAILED, CONNECTION_BROKEN, this);
        }
    }

    void putUnderSyncpoint(String queueName, QueueBroker.Message message) {
        pendingPuts.add(new Object[] {queueName, message});
    }

    void closed(MQQueue queue) {
        openQueues.remove(queue);
    }

    @Override
    public String toString() {
        return "queue manager '" + name + "'";
    }
}
