package com.o2.orange.regd;

import com.o2.orange.exception.regd.RegDCommsManagerException;
import com.o2.orange.regd.message.RegDXmlRpcMessage;

import java.util.Map;

/**
 * Contract for sending a RegD message. The Java implementation returns an empty map on timeout
 * instead of throwing.
 */
public interface RegDCommsManager {
    /**
     * Sends a message to RegD.
     *
     * @param message the message to be sent to RegD.
     * @return a map containing the message returned from RegD
     */
    public Map sendMessage(RegDXmlRpcMessage message) throws RegDCommsManagerException;
}
