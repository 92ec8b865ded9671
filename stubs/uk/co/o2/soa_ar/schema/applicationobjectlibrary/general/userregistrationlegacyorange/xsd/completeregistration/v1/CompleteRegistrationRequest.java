/*
 * Stand-in for the Axis2 (ADB) schema type generated for the SOA UserRegistrationLegacyOrange
 * service (completeRegistration), which no registry serves: the request element
 * completeRegistrationRequest. The stub reads and fills it.
 */
package uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.userregistrationlegacyorange.xsd.completeregistration.v1;

public class CompleteRegistrationRequest {

    private CompleteRegistrationRequestType completeRegistrationRequest;

    public void setCompleteRegistrationRequest(CompleteRegistrationRequestType param) {
        completeRegistrationRequest = param;
    }

    public CompleteRegistrationRequestType getCompleteRegistrationRequest() {
        return completeRegistrationRequest;
    }
}
