/*
 * Stand-in for IBM MQ classes for Java's com.ibm.mq.MQMessage (not served by any registry): one
 * message, with its descriptor fields (message id, correlation id, reply-to queue and queue
 * manager) and its body. Strings are written and read in ISO-8859-1 (CCSID 819), one byte per
 * character, so getTotalMessageLength() is also the character count that readString expects.
 */
package com.ibm.mq;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class MQMessage {

    /** Message id: all zero bytes until a put assigns one, or set to select a message on get. */
    public byte[] messageId = new byte[24];

    /** Correlation id: set before a get to take only the reply whose correlation id matches. */
    public byte[] correlationId = new byte[24];

    /** Queue that the answer to this message is to be put on. */
    public String replyToQueueName = "";

    /** Queue manager that owns the reply-to queue; blank means the one the message was put to. */
    public String replyToQueueManagerName = "";

    private byte[] data = new byte[0];

    private int position;

    /** Appends the string to the message body. */
    public void writeString(String str) throws IOException {
        // Always appends after the whole body, whatever the read position; the real MQMessage
        // writes at its cursor, overwriting what lies there.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data, 0, data.length);
        out.write(str.getBytes(StandardCharsets.ISO_8859_1));
        data = out.toByteArray();
        position = data.length;
    }

    /** Reads the given number of characters from the body, from the current read position. */
    public String readString(int length) throws IOException {
        if (length < 0 || position + length > data.length) {
            throw new EOFException("MQMessage: " + length + " characters asked, "
                    + (data.length - position) + " left");
        }
        String str = new String(data, position, length, StandardCharsets.ISO_8859_1);
        position += length;
        return str;
    }

    /** Length of the whole body in bytes. */
    public int getTotalMessageLength() {
        return data.length;
    }

    /** The body as put; used by the queue stand-in. */
    byte[] body() {
        return data.clone();
    }

    /** Fills this message from one taken off a queue and rewinds it for reading. */
    void received(byte[] body, byte[] msgId, byte[] correlId, String replyToQueue,
            String replyToQueueManager) {
        data = body.clone();
        position = 0;
        messageId = msgId.clone();
        correlationId = correlId.clone();
        replyToQueueName = replyToQueue;
        replyToQueueManagerName = replyToQueueManager;
    }
}
