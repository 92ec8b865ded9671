package com.o2.registration.phase2.exception;

import com.o2.registration.adapter.CompanionAdapter;

/**
 * Exception indicating that the user has exceeded the number of retries when reading
 * their verification SMS.
 *
 * When created it will also set the appropriate companion adapter error code.
 */
public class VerificationCodeTriesExceededException extends RegistrationException {
    /**
     * Logging happens in the super call before the code is set, so the logged record carries no
     * companion code.
     */
    public VerificationCodeTriesExceededException(String message, Exception rootException) {
        super(message, rootException);
        
        // Callers reading getCompanionErrorCode get this value.
        this.setCompanionErrorCode(CompanionAdapter.RESULT_MSISDN_VERIFICATION_EXCEEDED);
    }
}
