/*
 * Stand-in for the Axis2 (ADB) schema type generated for the SOA UserRegistrationLegacyOrange
 * service (completeRegistration), which no registry serves: the registration request. Only the
 * members that orange/soa calls, on the stand-in base standin.soa.XmlBean that writes and reads
 * the XML.
 */
package uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.userregistrationlegacyorange.xsd.completeregistration.v1;

import standin.soa.OrangeSoa;
import standin.soa.XmlBean;

public class CompleteRegistrationRequestType extends XmlBean {

    @Override
    protected String namespace() {
        return OrangeSoa.COMPLETE_REGISTRATION_NAMESPACE;
    }

    public void setName(NameType param) {
        setChild("name", param);
    }

    public void setUserName(UserNameType param) {
        setChild("userName", param);
    }

    public void setIdentifier(IdentifierType param) {
        setChild("identifier", param);
    }

    public void setSecurityQuestion(SecurityQuestionType param) {
        setChild("securityQuestion", param);
    }

    public void setAccountDefault(AccountDefaultType param) {
        setChild("accountDefault", param);
    }

    public void setSource(String param) {
        setChild("source", param);
    }
}
