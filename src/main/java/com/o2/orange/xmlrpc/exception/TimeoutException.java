/*
 * Signals, as an XML-RPC exception, that an asynchronous call got no response before its wait
 * ended.
 */
package com.o2.orange.xmlrpc.exception;

import org.apache.xmlrpc.XmlRpcException;

public class TimeoutException extends XmlRpcException {

    private static final long serialVersionUID = 1417526105564880521L;

    public TimeoutException(int code, String message) {
        super(code, message);
    }

}
