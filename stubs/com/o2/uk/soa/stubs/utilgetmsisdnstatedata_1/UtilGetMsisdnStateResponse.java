/*
 * Stand-in for the Axis2 (ADB) code generated for the SOA UtilGetMSISDNStateService
 * (com.o2.uk.soa.stubs.*), which no registry serves: the reply type of utilGetMsisdnState (child
 * msisdnStateProducts). Only the members that registration/adapter/CompanionAdapterBean calls, on
 * the stand-in base standin.soa.XmlBean that writes and reads the XML.
 */
package com.o2.uk.soa.stubs.utilgetmsisdnstatedata_1;

import standin.soa.MsisdnStateService;
import standin.soa.XmlBean;

public class UtilGetMsisdnStateResponse extends XmlBean {

    @Override
    protected String namespace() {
        return MsisdnStateService.DATA_NAMESPACE;
    }

    /** null when the reply holds no products */
    public MsisdnStateProducts getMsisdnStateProducts() {
        return getChild("msisdnStateProducts", MsisdnStateProducts.class);
    }
}
