/*
 * Stand-in for the Axis2 (ADB) schema type generated for the SOA services' fault handling schema,
 * which no registry serves: a SOA fault (code, description, category). Only the members that
 * orange/soa calls, on the stand-in base standin.soa.XmlBean that writes and reads the XML.
 */
package uk.co.o2.soa_ar.schema.utilityartifacts.faulthandling.v1;

import standin.soa.OrangeSoa;
import standin.soa.XmlBean;

public class FaultType extends XmlBean {

    @Override
    protected String namespace() {
        return OrangeSoa.FAULT_NAMESPACE;
    }

    public String getCode() {
        return getChildText("code");
    }

    public String getDescription() {
        return getChildText("description");
    }

    public CategoryType getCategory() {
        return CategoryType.fromValue(getChildText("category"));
    }
}
