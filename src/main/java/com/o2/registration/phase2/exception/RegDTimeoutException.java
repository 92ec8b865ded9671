package com.o2.registration.phase2.exception;

/**
 * Exception thrown when a HUBService update / register call times out.
 */
public class RegDTimeoutException extends RegDException{
    /**
     * Subtype of RegDException, so catch it before RegDException to treat timeouts apart.
     */
    public RegDTimeoutException(String originalMessage, Exception rootException) {
        super(originalMessage, rootException);
    }
}
