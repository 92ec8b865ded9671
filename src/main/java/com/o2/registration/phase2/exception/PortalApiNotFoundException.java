/*
 * PortalApiException subtype, so catching PortalApiException or Phase2Exception also handles it.
 */
package com.o2.registration.phase2.exception;

public class PortalApiNotFoundException extends PortalApiException {
    public PortalApiNotFoundException(String message, Exception rootException){
        super(message, rootException);
    }
}
