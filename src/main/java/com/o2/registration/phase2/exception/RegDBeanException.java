package com.o2.registration.phase2.exception;

/** Wrapper Exception for exceptions thrown by RegD */
public class RegDBeanException extends RegDException {
    /**
     * Subtype of RegDException; logs itself on construction.
     */
    public RegDBeanException(String message, Exception rootException) {
        super(message, rootException);
    }
}
