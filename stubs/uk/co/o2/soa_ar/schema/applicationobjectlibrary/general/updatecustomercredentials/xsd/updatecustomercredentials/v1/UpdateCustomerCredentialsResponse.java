/*
 * Stand-in for the Axis2 (ADB) schema type generated for the SOA UpdateCustomerCredentials
 * service, which no registry serves: the reply element updateCustomerCredentialsResponse (the
 * application reads nothing from it).
 */
package uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.updatecustomercredentials.xsd.updatecustomercredentials.v1;

public class UpdateCustomerCredentialsResponse {
}
