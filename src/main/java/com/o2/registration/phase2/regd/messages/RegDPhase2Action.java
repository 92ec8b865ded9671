/*
 * Contract pairing a request's text with a check of the response it gets back.
 */
package com.o2.registration.phase2.regd.messages;

public interface RegDPhase2Action
{
    public String getMessage();
    public boolean isSuccess( String regDResponse );
}
