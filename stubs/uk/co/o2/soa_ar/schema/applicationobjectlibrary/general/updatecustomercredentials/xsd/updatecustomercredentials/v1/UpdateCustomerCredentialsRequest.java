/*
 * Stand-in for the Axis2 (ADB) schema type generated for the SOA UpdateCustomerCredentials
 * service, which no registry serves: the request element updateCustomerCredentialsRequest. The
 * stub reads and fills it.
 */
package uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.updatecustomercredentials.xsd.updatecustomercredentials.v1;

public class UpdateCustomerCredentialsRequest {

    private UpdateCustomerCredentialsRequestType updateCustomerCredentialsRequest;

    public void setUpdateCustomerCredentialsRequest(UpdateCustomerCredentialsRequestType param) {
        updateCustomerCredentialsRequest = param;
    }

    public UpdateCustomerCredentialsRequestType getUpdateCustomerCredentialsRequest() {
        return updateCustomerCredentialsRequest;
    }
}
