package com.o2.reclaim.securityanswer;

import com.o2.reclaim.exception.CredentialReminderException;
import com.o2.reclaim.util.CredentialReminderHelper;

/**
 * SecurityAnswer an Interface to declare the validate method for validating each of the Security answers
 */
public interface SecurityAnswer {

    /**
     * This default limit on security answer tries applies when the property named by
     * ACCOUNT_RETRIES_LIMIT is absent or not numeric.
     */
    int MAX_TRIES = 3;
    
    String ACCOUNT_RETRIES_LIMIT = "credentialreminder.numberOfRetriesAccount";
    /**
     * These messages keep their leading space. They are passed as exception text, so any change
     * shows up in that output.
     */
    String CR_CARD_SYSTEM_FAULT = " PFBSOAALARM system fault";
    String CR_CARD_SOA_FAULT = " PFBSOAALARM SOA fault";
    /**
     * Validates the security answer.
     * @param credentialReminderHelper the {@link CredentialReminderHelper}
     * @return int that is the reason code for that validation routine
     * @throws CredentialReminderException on error
     */
    public int validate(CredentialReminderHelper credentialReminderHelper)
            throws CredentialReminderException;

}
