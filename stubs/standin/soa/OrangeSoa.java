/*
 * Part of the stand-ins for the SOA services of com.o2.orange.soa.client (complete registration,
 * update customer credentials, user identification; not served by any registry): their
 * namespaces and their fault reply (faulthandling v1 fault: code, description, category).
 */
package standin.soa;

public final class OrangeSoa {

    public static final String BASE = "http://soa-ar.o2.co.uk/schema/";

    public static final String FAULT_NAMESPACE = BASE + "UtilityArtifacts/FaultHandling/v1";

    public static final String COMPLETE_REGISTRATION_NAMESPACE = BASE
            + "ApplicationObjectLibrary/General/UserRegistrationLegacyOrange/xsd/CompleteRegistration/v1";

    public static final String UPDATE_CREDENTIALS_NAMESPACE = BASE
            + "ApplicationObjectLibrary/General/UpdateCustomerCredentials/xsd/UpdateCustomerCredentials/v1";

    public static final String GENERATE_ID_CODE_NAMESPACE = BASE
            + "ApplicationObjectLibrary/General/UserIdentification/xsd/GenerateIDCode/v1";

    private OrangeSoa() {
    }

    /** A SOAP fault whose detail is a faulthandling fault of category BUSINESS. */
    static String businessFault(String code, String description) {
        return InProcessSoap.fault("", "Client", description,
                "<fh:fault xmlns:fh=\"" + FAULT_NAMESPACE + "\">"
                + "<fh:code>" + InProcessSoap.escape(code) + "</fh:code>"
                + "<fh:description>" + InProcessSoap.escape(description) + "</fh:description>"
                + "<fh:category>BUSINESS</fh:category></fh:fault>");
    }
}
