/*
 * Stand-in for the Axis2 (ADB) code generated for the SOA UtilGetMSISDNStateService
 * (com.o2.uk.soa.stubs.*), which no registry serves: the request element utilGetMsisdnState. The
 * stub reads the value back to send it.
 */
package com.o2.uk.soa.stubs.utilgetmsisdnstatedata_1;

public class UtilGetMsisdnStateE {

    private UtilGetMsisdnState utilGetMsisdnState;

    public void setUtilGetMsisdnState(UtilGetMsisdnState param) {
        utilGetMsisdnState = param;
    }

    public UtilGetMsisdnState getUtilGetMsisdnState() {
        return utilGetMsisdnState;
    }
}
