/*
 * Stand-in for the Axis2 (ADB) schema type generated for the SOA UserRegistrationLegacyOrange
 * service (completeRegistration), which no registry serves: a password (text) with its resetFlag
 * attribute. Only the members that orange/soa calls, on the stand-in base standin.soa.XmlBean
 * that writes and reads the XML.
 */
package uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.userregistrationlegacyorange.xsd.completeregistration.v1;

import standin.soa.OrangeSoa;
import standin.soa.XmlBean;

public class Password_type0 extends XmlBean {

    @Override
    protected String namespace() {
        return OrangeSoa.COMPLETE_REGISTRATION_NAMESPACE;
    }

    public void setString(String param) {
        setText(param);
    }

    public void setResetFlag(boolean param) {
        setAttributeValue("resetFlag", String.valueOf(param));
    }
}
