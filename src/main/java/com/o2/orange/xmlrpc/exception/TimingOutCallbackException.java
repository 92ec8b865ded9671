/*
 * Wraps a failure reported by an asynchronous XML-RPC call, or a non-Map result, with its cause.
 */
package com.o2.orange.xmlrpc.exception;

public class TimingOutCallbackException extends Exception {

    private static final long serialVersionUID = 2350167759716454280L;

    public TimingOutCallbackException(String message, Throwable cause) {
        super(message, cause);
    }
}
