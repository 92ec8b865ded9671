/*
 * Stand-in for the Axis2 (ADB) schema type generated for the SOA UpdateCustomerCredentials
 * service, which no registry serves: the credentials update request. Only the members that
 * orange/soa calls, on the stand-in base standin.soa.XmlBean that writes and reads the XML.
 */
package uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.updatecustomercredentials.xsd.updatecustomercredentials.v1;

import standin.soa.OrangeSoa;
import standin.soa.XmlBean;

public class UpdateCustomerCredentialsRequestType extends XmlBean {

    @Override
    protected String namespace() {
        return OrangeSoa.UPDATE_CREDENTIALS_NAMESPACE;
    }

    public void setSource(SourceType param) {
        setChild("source", param);
    }

    public void setUserName(UserNameType param) {
        setChild("userName", param);
    }

    public void setOther(OtherType param) {
        setChild("other", param);
    }

    public void setSecurityQuestion(SecurityQuestionType param) {
        setChild("securityQuestion", param);
    }

    public UserNameType getUserName() {
        return getChild("userName", UserNameType.class);
    }
}
