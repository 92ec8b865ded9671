/*
 * Contract for message classes that can produce a notify request text.
 */
package com.o2.registration.phase2.regd.messages;

public interface RegDNotify
{
    public String getNotify();
}
