/*
 * Stand-in for the Axis2 (ADB) code generated for the SOA UtilGetMSISDNStateService
 * (com.o2.uk.soa.stubs.*), which no registry serves: the request type of utilGetMsisdnState
 * (child msisdn). Only the members that registration/adapter/CompanionAdapterBean calls, on the
 * stand-in base standin.soa.XmlBean that writes and reads the XML.
 */
package com.o2.uk.soa.stubs.utilgetmsisdnstatedata_1;

import com.o2.uk.soa.stubs.coredata_1.MsisdnType;

import standin.soa.MsisdnStateService;
import standin.soa.XmlBean;

public class UtilGetMsisdnState extends XmlBean {

    @Override
    protected String namespace() {
        return MsisdnStateService.DATA_NAMESPACE;
    }

    public void setMsisdn(MsisdnType param) {
        setChild("msisdn", param);
    }
}
