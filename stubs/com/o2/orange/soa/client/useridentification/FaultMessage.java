/*
 * Stand-in for the Axis2 (ADB) code generated for the SOA UserIdentification client, which no
 * registry serves: the checked exception for a SOAP fault whose detail is a faulthandling fault.
 */
package com.o2.orange.soa.client.useridentification;

import uk.co.o2.soa_ar.schema.utilityartifacts.faulthandling.v1.Fault;

public class FaultMessage extends Exception {

    private static final long serialVersionUID = 1L;

    private final Fault faultMessage;

    /**
     * The generated class has no such constructor. It sets the fault through setFaultMessage,
     * which this class lacks.
     */
    public FaultMessage(String message, Fault faultMessage) {
        super(message);
        this.faultMessage = faultMessage;
    }

    public Fault getFaultMessage() {
        return faultMessage;
    }
}
