/*
 * Stand-in for the GAS log client's com.o2.mmo2.log.exception.InvalidLogMessageException (an
 * outside jar no registry serves): thrown when a log message lacks its application, type or
 * parameters.
 */
package com.o2.mmo2.log.exception;

public class InvalidLogMessageException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidLogMessageException(String message) {
        super(message);
    }
}
