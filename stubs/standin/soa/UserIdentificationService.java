/*
 * Stand-in for the SOA UserIdentification service (operation generateIDCode), called by
 * orange/soa/client/impl/UserIdentificationImpl through the stand-in stub
 * com.o2.orange.soa.client.useridentification.MediatorUserIdentificationABS_epStub. The real
 * service generates an ID code and e-mails it; that mail cannot be sent here, so this one
 * only answers: the reply's service status is PASSED, or FAILED when no address is given.
 */
package standin.soa;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPEnvelope;

public class UserIdentificationService implements InProcessSoap.Service {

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
