/*
 * Stand-in for the Axis2 (ADB) schema type generated for the SOA UserIdentification service
 * (generateIDCode), which no registry serves: the reply element generateIDCodeResponse. The stub
 * reads and fills it.
 */
package uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1;

public class GenerateIDCodeResponse {

    private GenerateIDCodeResponseType generateIDCodeResponse;

    public void setGenerateIDCodeResponse(GenerateIDCodeResponseType param) {
        generateIDCodeResponse = param;
    }

    public GenerateIDCodeResponseType getGenerateIDCodeResponse() {
        return generateIDCodeResponse;
    }
}
