/*
 * Stand-in for the Axis2 (ADB) schema type generated for the SOA UserRegistrationLegacyOrange
 * service (completeRegistration), which no registry serves: the user's name. Only the members
 * that orange/soa calls, on the stand-in base standin.soa.XmlBean that writes and reads the XML.
 */
package uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.userregistrationlegacyorange.xsd.completeregistration.v1;

import standin.soa.OrangeSoa;
import standin.soa.XmlBean;

public class NameType extends XmlBean {

    @Override
    protected String namespace() {
        return OrangeSoa.COMPLETE_REGISTRATION_NAMESPACE;
    }

    public void setFirstName(String param) {
        setChild("firstName", param);
    }
}
