/*
 * Bit flags, each a distinct power of two, so values can be combined with | and tested with &.
 */
package com.o2.registration.phase2.util;

public interface BillingConstants
{
    public static final int UNIQUE = 0x1;

    public static final int HAS_BILLING = 0x2;

    public static final int NON_UNIQUE = 0x4;

    public static final int DOES_NOT_EXIST = 0x8;
}
