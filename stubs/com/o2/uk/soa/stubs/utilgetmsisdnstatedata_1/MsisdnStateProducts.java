/*
 * Stand-in for the Axis2 (ADB) code generated for the SOA UtilGetMSISDNStateService
 * (com.o2.uk.soa.stubs.*), which no registry serves: the products of an MSISDN's state (child
 * mspMsisdnBaseTariff). Only the members that registration/adapter/CompanionAdapterBean calls, on
 * the stand-in base standin.soa.XmlBean that writes and reads the XML.
 */
package com.o2.uk.soa.stubs.utilgetmsisdnstatedata_1;

import standin.soa.MsisdnStateService;
import standin.soa.XmlBean;

public class MsisdnStateProducts extends XmlBean {

    @Override
    protected String namespace() {
        return MsisdnStateService.DATA_NAMESPACE;
    }

    public MspMsisdnBaseTariff_type0 getMspMsisdnBaseTariff() {
        return getChild("mspMsisdnBaseTariff", MspMsisdnBaseTariff_type0.class);
    }
}
