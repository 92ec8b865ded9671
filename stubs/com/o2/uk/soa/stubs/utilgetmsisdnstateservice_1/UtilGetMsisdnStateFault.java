/*
 * Stand-in for the Axis2 (ADB) code generated for the SOA UtilGetMSISDNStateService
 * (com.o2.uk.soa.stubs.*), which no registry serves: the checked exception for the service's
 * declared fault (a SOAP fault whose detail is utilGetMsisdnStateFault).
 */
package com.o2.uk.soa.stubs.utilgetmsisdnstateservice_1;

public class UtilGetMsisdnStateFault extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike the generated class, this keeps only the message. It has no fault element and no
     * getFaultMessage.
     */
    public UtilGetMsisdnStateFault(String message) {
        super(message);
    }
}
