/*
 * Stand-in for the SOA UserIdentification service (operation generateIDCode), called by
 * orange/soa/client/impl/UserIdentificationImpl through the stand-in stub
 * com.o2.orange.soa.client.useridentification.MediatorUserIdentificationABS_epStub. The real
 * service generates an ID code and e-mails it; that mail cannot be sent here, so this one
 * generates the code and keeps it, in memory, per e-mail address, for tests to read
 * (getIdCodes). The reply's service status is PASSED, or FAILED when no address is given.
 */
package standin.soa;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPEnvelope;

public class UserIdentificationService implements InProcessSoap.Service {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** e-mail address (lower case) -> codes generated for it, oldest first */
    private static final Map<String, List<String>> CODES = new ConcurrentHashMap<>();

    /** The ID codes generated for an e-mail address, oldest first (empty when none). */
    public static List<String> getIdCodes(String emailAddress) {
        List<String> codes = CODES.get(emailAddress.toLowerCase());
        return codes == null ? new ArrayList<String>() : new ArrayList<>(codes);
    }

    /** Forgets every code. */
    public static void clear() {
        CODES.clear();
    }

    @Override
    public String invoke(SOAPEnvelope request) {
        OMElement r = InProcessSoap.payload(request);
        String email = InProcessSoap.text(r, "IDCodeInfo", "email", "emailAddress");
        String status;
        String description;
        if (email == null || email.trim().isEmpty()) {
            status = "FAILED";
            description = "No e-mail address given";
        } else {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            CODES.computeIfAbsent(email.trim().toLowerCase(), k -> new CopyOnWriteArrayList<>()).add(code);
            status = "PASSED";
            description = "ID code generated for " + email.trim() + " ("
                    + InProcessSoap.text(r, "process", "mainProcess") + "/"
                    + InProcessSoap.text(r, "process", "subProcess") + ")";
        }
        String ns = OrangeSoa.GENERATE_ID_CODE_NAMESPACE;
        return InProcessSoap.reply("", "<ic:generateIDCodeResponse xmlns:ic=\"" + ns + "\">"
                + "<ic:service><ic:status>" + status + "</ic:status>"
                + "<ic:description>" + InProcessSoap.escape(description) + "</ic:description>"
                + "</ic:service></ic:generateIDCodeResponse>");
    }
}
