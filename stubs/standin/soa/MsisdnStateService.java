/*
 * Stand-in for the SOA UtilGetMSISDNStateService (operation utilGetMsisdnState), called by
 * registration/adapter/CompanionAdapterBean through the stand-in stub
 * com.o2.uk.soa.stubs.utilgetmsisdnstateservice_1.UtilGetMsisdnStateBindingServiceStub. The real
 * service cannot be had; this one answers from the tariff families that tests give it
 * (setTariffFamily), kept per MSISDN in memory.
 *
 * Request body: utilGetMsisdnState/msisdn. Reply (SOAP 1.1, with a SOATransactionID header
 * block): utilGetMsisdnStateResponse/msisdnStateProducts/mspMsisdnBaseTariff/tariffFamily for a
 * known MSISDN; a SOAP fault with detail utilGetMsisdnStateFault (code, description) for an
 * unknown one.
 */
package standin.soa;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.axiom.soap.SOAPEnvelope;

public class MsisdnStateService implements InProcessSoap.Service {

    public static final String SERVICE_NAMESPACE = "http://soa.uk.o2.com/stubs/UtilGetMsisdnStateService_1";

    public static final String DATA_NAMESPACE = "http://soa.uk.o2.com/stubs/UtilGetMsisdnStateData_1";

    public static final String CORE_NAMESPACE = "http://soa.uk.o2.com/stubs/CoreData_1";

    /** national MSISDN (0...) -> tariff family */
    private static final Map<String, String> TARIFF_FAMILIES = new ConcurrentHashMap<>();

    /**
     * Records the base tariff's family of an MSISDN.
     *
     * @param msisdn national (07...) or international (447...) form
     */
    public static void setTariffFamily(String msisdn, String tariffFamily) {
        TARIFF_FAMILIES.put(national(msisdn), tariffFamily);
    }

    @Override
    public String invoke(SOAPEnvelope request) {
        String header = InProcessSoap.element("st", SERVICE_NAMESPACE, "SOATransactionID",
                UUID.randomUUID().toString());
        String msisdn = InProcessSoap.text(InProcessSoap.payload(request), "msisdn");
        String tariffFamily = msisdn == null ? null : TARIFF_FAMILIES.get(national(msisdn));
        if (tariffFamily == null) {
            String code = msisdn == null ? "INVALID_REQUEST" : "MSISDN_NOT_FOUND";
            String description = msisdn == null ? "No MSISDN in the request"
                    : "No state held for MSISDN " + msisdn;
            return InProcessSoap.fault(header, msisdn == null ? "Client" : "Server", description,
                    "<sd:utilGetMsisdnStateFault xmlns:sd=\"" + DATA_NAMESPACE + "\">"
                    + "<sd:code>" + code + "</sd:code>"
                    + "<sd:description>" + InProcessSoap.escape(description) + "</sd:description>"
                    + "</sd:utilGetMsisdnStateFault>");
        }
        return InProcessSoap.reply(header,
                "<sd:utilGetMsisdnStateResponse xmlns:sd=\"" + DATA_NAMESPACE + "\">"
                + "<sd:msisdnStateProducts><sd:mspMsisdnBaseTariff>"
                + "<sd:tariffFamily>" + InProcessSoap.escape(tariffFamily) + "</sd:tariffFamily>"
                + "</sd:mspMsisdnBaseTariff></sd:msisdnStateProducts>"
                + "</sd:utilGetMsisdnStateResponse>");
    }

    private static String national(String msisdn) {
        String m = msisdn == null ? "" : msisdn.trim();
        return m.startsWith("44") ? "0" + m.substring(2) : m;
    }
}
