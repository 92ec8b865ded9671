package com.o2.registration.phase2.exception;

/** Exception class used if RegD falls over. */

public class RegDException extends Phase2Exception {
    /**
     * Base for RegD errors; logs itself on construction.
     */
    public RegDException(String originalMessage, Exception rootException) {
        super(originalMessage, rootException);
    }
}
