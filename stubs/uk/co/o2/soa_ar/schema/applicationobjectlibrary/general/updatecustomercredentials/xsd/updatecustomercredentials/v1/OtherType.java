/*
 * Stand-in for the Axis2 (ADB) schema type generated for the SOA UpdateCustomerCredentials
 * service, which no registry serves: the other credentials (user). Only the members that
 * orange/soa calls, on the stand-in base standin.soa.XmlBean that writes and reads the XML.
 */
package uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.updatecustomercredentials.xsd.updatecustomercredentials.v1;

import standin.soa.OrangeSoa;
import standin.soa.XmlBean;

public class OtherType extends XmlBean {

    @Override
    protected String namespace() {
        return OrangeSoa.UPDATE_CREDENTIALS_NAMESPACE;
    }

    public void setUser(UserType param) {
        setChild("user", param);
    }
}
