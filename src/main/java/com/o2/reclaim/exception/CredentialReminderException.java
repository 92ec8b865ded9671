package com.o2.reclaim.exception;

import com.o2.registration.phase3.exception.Phase3Exception;

/**
 * Checked failure of the credential reminder facade, carrying the underlying cause.
 */
public class CredentialReminderException  extends Phase3Exception {

   static final long serialVersionUID = 200804141530L;

    /**
     * Constructor CredentialReminder Exception with Exception method
     * @param msg
     * @param o
     */
    public CredentialReminderException(String msg, Exception o) {
        super(msg, o);
    }

}
