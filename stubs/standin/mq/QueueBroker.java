/*
 * Stand-in for the IBM MQ queue managers the application reaches through com.ibm.mq (companion
 * publish queues, the PAF address service and the Hub SPID service). The real queue managers and
 * IBM's native bindings cannot be had, so the queues live here, in memory, one set per queue
 * manager name; a queue comes into being the first time it is opened. The com.ibm.mq stand-ins
 * put and take messages here; units of work (syncpoint, commit) are kept by
 * com.ibm.mq.MQQueueManager.
 *
 * Services on the other side of a queue are Responders: when a message becomes visible on any
 * queue, each responder is offered its text; the first that recognises the request (by its XML
 * root element) takes it off the queue and its answer is put on the request's reply-to queue,
 * with the request's message id as correlation id. Registered: standin.wmqi.PafAddressService
 * (wmqi:utilValidateAddress) and standin.wmqi.PhoneSpidService (wmqi:utilGetPhoneSpid).
 *
 * Tests read what was published with browse() and empty everything with clear().
 */
package standin.mq;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import standin.wmqi.PafAddressService;
import standin.wmqi.PhoneSpidService;

public final class QueueBroker {

    /** A service that answers request messages. */
    public interface Responder {
        /**
         * @return the reply text, or null when the message is not a request of this service
         */
        String respond(String request);
    }

    /** One message as held on a queue. */
    public static final class Message {
        private final byte[] body;
        private final byte[] messageId;
        private final byte[] correlationId;
        private final String replyToQueueName;
        private final String replyToQueueManagerName;

        public Message(byte[] body, byte[] messageId, byte[] correlationId,
                String replyToQueueName, String replyToQueueManagerName) {
            this.body = body.clone();
            this.messageId = messageId.clone();
            this.correlationId = correlationId.clone();
            this.replyToQueueName = trim(replyToQueueName);
            this.replyToQueueManagerName = trim(replyToQueueManagerName);
        }

        public byte[] getBody() {
            return body.clone();
        }

        /** The body as text (ISO-8859-1, as com.ibm.mq.MQMessage writes it). */
        public String getText() {
            return new String(body, StandardCharsets.ISO_8859_1);
        }

        public byte[] getMessageId() {
            return messageId.clone();
        }

        public byte[] getCorrelationId() {
            return correlationId.clone();
        }

        public String getReplyToQueueName() {
            return replyToQueueName;
        }

        public String getReplyToQueueManagerName() {
            return replyToQueueManagerName;
        }
    }

    /** MQ message and correlation ids are 24 bytes. */
    public static final int ID_LENGTH = 24;

    private static final Object LOCK = new Object();

    /** queue manager name -> queue name -> visible messages, oldest first */
    private static final Map<String, Map<String, LinkedList<Message>>> QUEUES = new HashMap<>();

    private static final List<Responder> RESPONDERS = new CopyOnWriteArrayList<>(
            Arrays.<Responder>asList(new PafAddressService(), new PhoneSpidService()));

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private QueueBroker() {
    }

    /** A new unique 24-byte message id. */
    public static byte[] newMessageId() {
        byte[] id = new byte[ID_LENGTH];
        byte[] prefix = "STANDIN ".getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(prefix, 0, id, 0, prefix.length);
        long time = System.currentTimeMillis();
        long seq = SEQUENCE.incrementAndGet();
        for (int i = 0; i < 8; i++) {
            id[8 + i] = (byte) (time >>> (56 - 8 * i));
            id[16 + i] = (byte) (seq >>> (56 - 8 * i));
        }
        return id;
    }

    /** True when every byte is zero (MQMI_NONE / MQCI_NONE: matches any message). */
    public static boolean isNone(byte[] id) {
        if (id == null) {
            return true;
        }
        for (byte b : id) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    /** Makes a queue known (opening a queue for output defines it). */
    public static void define(String queueManager, String queue) {
        synchronized (LOCK) {
            // Opening a queue never fails here, since any name defines a new empty queue. A real
            // queue manager rejects an undefined queue name with MQRC_UNKNOWN_OBJECT_NAME.
            queue(queueManager, queue);
        }
    }

    /**
     * Makes a message visible at the end of a queue, wakes waiting readers, and hands it to the
     * first responder that recognises it.
     */
    public static void deliver(String queueManager, String queue, Message message) {
        synchronized (LOCK) {
            // Queues here have no maximum depth, so a put never fails with MQRC_Q_FULL as it can
            // on a real queue manager.
            queue(queueManager, queue).addLast(message);
            LOCK.notifyAll();
        }
        offerToResponders(queueManager, queue, message);
    }

    /**
     * Takes the oldest message that matches the given ids (an all-zero id matches any), waiting
     * up to waitMillis for one to arrive.
     *
     * @return the message, or null when none arrived in time
     */
    public static Message take(String queueManager, String queue, byte[] messageId,
            byte[] correlationId, long waitMillis) throws InterruptedException {
        // A negative wait is treated as no wait at all. In MQ, the wait interval -1
        // (MQWI_UNLIMITED) waits with no limit.
        long deadline = System.currentTimeMillis() + Math.max(0, waitMillis);
        synchronized (LOCK) {
            LinkedList<Message> messages = queue(queueManager, queue);
            while (true) {
                for (Iterator<Message> it = messages.iterator(); it.hasNext();) {
                    Message m = it.next();
                    if ((isNone(messageId) || Arrays.equals(messageId, m.messageId))
                            && (isNone(correlationId) || Arrays.equals(correlationId, m.correlationId))) {
                        it.remove();
                        return m;
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                LOCK.wait(left);
            }
        }
    }

    /** The texts of the messages now visible on a queue, oldest first; the queue is unchanged. */
    public static List<String> browse(String queueManager, String queue) {
        List<String> texts = new ArrayList<>();
        for (Message m : messages(queueManager, queue)) {
            texts.add(m.getText());
        }
        return texts;
    }

    /** The messages now visible on a queue, oldest first; the queue is unchanged. */
    public static List<Message> messages(String queueManager, String queue) {
        synchronized (LOCK) {
            Map<String, LinkedList<Message>> manager = QUEUES.get(trim(queueManager));
            if (manager == null || !manager.containsKey(trim(queue))) {
                return new ArrayList<>();
            }
            return new ArrayList<>(manager.get(trim(queue)));
        }
    }

    /** Forgets every queue and message (the responders and their data stay). */
    public static void clear() {
        synchronized (LOCK) {
            QUEUES.clear();
        }
    }

    private static void offerToResponders(String queueManager, String queue, Message request) {
        if (request.replyToQueueName.isEmpty()) {
            return; // nowhere to answer: left on the queue
        }
        for (Responder responder : RESPONDERS) {
            String reply;
            try {
                reply = responder.respond(request.getText());
            } catch (RuntimeException e) {
                reply = null; // a request the service cannot read stays on the queue, unanswered
            }
            if (reply == null) {
                continue;
            }
            synchronized (LOCK) {
                if (!queue(queueManager, queue).remove(request)) {
                    return; // someone else took the request first
                }
            }
            String replyManager = request.replyToQueueManagerName.isEmpty()
                    ? queueManager : request.replyToQueueManagerName;
            deliver(replyManager, request.replyToQueueName, new Message(
                    reply.getBytes(StandardCharsets.ISO_8859_1), newMessageId(),
                    request.messageId, "", ""));
            return;
        }
    }

    private static LinkedList<Message> queue(String queueManager, String queue) {
        return QUEUES.computeIfAbsent(trim(queueManager), k -> new HashMap<>())
                .computeIfAbsent(trim(queue), k -> new LinkedList<>());
    }

    private static String trim(String name) {
        return name == null ? "" : name.trim();
    }
}
