/*
 * Stand-in for the Axis2 (ADB) schema type generated for the SOA UserIdentification service
 * (generateIDCode), which no registry serves: the process an ID code is for. Only the members
 * that orange/soa calls, on the stand-in base standin.soa.XmlBean that writes and reads the XML.
 */
package uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1;

import standin.soa.OrangeSoa;
import standin.soa.XmlBean;

public class ProcessType1 extends XmlBean {

    @Override
    protected String namespace() {
        return OrangeSoa.GENERATE_ID_CODE_NAMESPACE;
    }

    public void setMainProcess(MainProcessTypeE param) {
        setChild("mainProcess", param);
    }

    public void setSubProcess(SubProcessTypeE param) {
        setChild("subProcess", param);
    }
}
