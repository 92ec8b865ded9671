/*
 * Stand-in for the Axis2 (ADB) code generated for the SOA UtilGetMSISDNStateService
 * (com.o2.uk.soa.stubs.*), which no registry serves: the core data tariff family simple type
 * (text content). Only the members that registration/adapter/CompanionAdapterBean calls, on the
 * stand-in base standin.soa.XmlBean that writes and reads the XML.
 */
package com.o2.uk.soa.stubs.coredata_1;

import standin.soa.MsisdnStateService;
import standin.soa.XmlBean;

public class TariffFamily extends XmlBean {

    @Override
    protected String namespace() {
        return MsisdnStateService.CORE_NAMESPACE;
    }

    public String getTariffFamily() {
        return getText();
    }
}
