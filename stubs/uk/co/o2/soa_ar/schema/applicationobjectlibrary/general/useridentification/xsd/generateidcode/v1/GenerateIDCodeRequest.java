/*
 * Stand-in for the Axis2 (ADB) schema type generated for the SOA UserIdentification service
 * (generateIDCode), which no registry serves: the request element generateIDCodeRequest. The stub
 * reads and fills it.
 */
package uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1;

public class GenerateIDCodeRequest {

    private GenerateIDCodeRequestType generateIDCodeRequest;

    public void setGenerateIDCodeRequest(GenerateIDCodeRequestType param) {
        generateIDCodeRequest = param;
    }

    public GenerateIDCodeRequestType getGenerateIDCodeRequest() {
        return generateIDCodeRequest;
    }
}
