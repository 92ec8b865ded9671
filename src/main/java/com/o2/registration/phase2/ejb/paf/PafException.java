/*
 * Address lookup failure carrying a message and an optional root exception, both handed to
 * Phase2Exception.
 */
package com.o2.registration.phase2.ejb.paf;

import com.o2.registration.phase2.exception.Phase2Exception;

public class PafException
    extends Phase2Exception
{
    public PafException(String message, Exception rootException)
    {
        super(message, rootException);
    }
}
