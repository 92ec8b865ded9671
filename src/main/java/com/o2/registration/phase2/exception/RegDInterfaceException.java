package com.o2.registration.phase2.exception;

/** Wrapper Exception for exceptions thrown by RegD */
public class RegDInterfaceException extends RegDException {
    /**
     * Subtype of RegDException; logs itself on construction.
     */
    public RegDInterfaceException(String message, Exception rootException) {
        super(message, rootException);
    }
}
