/*
 * Builds a new RegDCommsManagerImpl on each call, so no instance is cached or shared.
 */
package com.o2.orange.regd;

public class RegDCommsManagerFactory {
    public RegDCommsManager getCommsManager() {
        return new RegDCommsManagerImpl();
    }
}
