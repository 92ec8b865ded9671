/*
 * Stand-in for the Axis2 (ADB) schema type generated for the SOA UserIdentification service
 * (generateIDCode), which no registry serves: the ID code reply (service). Only the members that
 * orange/soa calls, on the stand-in base standin.soa.XmlBean that writes and reads the XML.
 */
package uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1;

import standin.soa.OrangeSoa;
import standin.soa.XmlBean;

public class GenerateIDCodeResponseType extends XmlBean {

    @Override
    protected String namespace() {
        return OrangeSoa.GENERATE_ID_CODE_NAMESPACE;
    }

    public ServiceType getService() {
        return getChild("service", ServiceType.class);
    }
}
