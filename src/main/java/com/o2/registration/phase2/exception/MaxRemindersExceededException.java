package com.o2.registration.phase2.exception;

/**
 * Thrown when the maximum number of password reminders has been exceeded
 */
public class MaxRemindersExceededException extends RegistrationException{
    /**
     * Logs itself on construction through RegistrationException and Phase2Exception.
     */
    public MaxRemindersExceededException(String message, Exception rootException) {
        super(message, rootException);
    }
}
