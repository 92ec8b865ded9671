/*
 * Named Phase2Exception subtype; constructing one logs it through the two-argument base
 * constructor.
 */
package com.o2.registration.phase2.exception;

public class UsernameSuggestionException extends Phase2Exception {

    public UsernameSuggestionException(String message, Exception rootException) {
        super(message, rootException);
    }
}
