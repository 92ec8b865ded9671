/*
 * Checked ManageIdentityException subtype that carries a message and, optionally, a root cause;
 * DEFAULT_MSG holds ready message text that callers can pass in.
 */
package com.o2.orange.exception.identity;

import com.o2.orange.exception.ManageIdentityException;

public class AccountNotLinkedException extends ManageIdentityException {
    private static final long serialVersionUID = 200807301120L;

    public static final String DEFAULT_MSG = "Supplied account not linked to identity";

    public AccountNotLinkedException(String message, Exception rootException) {
        super(message, rootException);
    }
    
    public AccountNotLinkedException(String message) {
    	super(message);
    }
}
