/*
 * Stand-in for the Axis2 (ADB) code generated for the SOA UtilGetMSISDNStateService
 * (com.o2.uk.soa.stubs.*), which no registry serves: the reply element
 * utilGetMsisdnStateResponse. The stub fills it from the reply.
 */
package com.o2.uk.soa.stubs.utilgetmsisdnstatedata_1;

public class UtilGetMsisdnStateResponseE {

    private UtilGetMsisdnStateResponse utilGetMsisdnStateResponse;

    public UtilGetMsisdnStateResponse getUtilGetMsisdnStateResponse() {
        return utilGetMsisdnStateResponse;
    }

    public void setUtilGetMsisdnStateResponse(UtilGetMsisdnStateResponse param) {
        utilGetMsisdnStateResponse = param;
    }
}
