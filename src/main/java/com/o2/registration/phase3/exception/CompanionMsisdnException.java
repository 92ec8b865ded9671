/*
 * Checked exception for companion MSISDN errors; its one constructor passes the message and cause
 * to Phase3Exception, which logs them on creation.
 */
package com.o2.registration.phase3.exception;

public class CompanionMsisdnException extends Phase3Exception
{
    //-------------------------------------------------------------------------
    // Public Methods
    //-------------------------------------------------------------------------

    public CompanionMsisdnException (String message, Exception rootException)
    {
        super (message, rootException);
    }
}
