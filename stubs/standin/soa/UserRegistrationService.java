/*
 * Stand-in for the SOA UserRegistrationLegacyOrange service (operation completeRegistration),
 * called by orange/soa/client/impl/CompleteRegistrationImpl through the stand-in stub
 * com.o2.orange.soa.client.userregistration.UserRegistrationLegacyOrangeStub. The real service
 * cannot be had; this one keeps, in memory, the users registered with it (by UID), with the
 * credentials and details they were sent with. UpdateCustomerCredentialsService changes the same
 * users.
 *
 * A registration needs a UID and a user name; a UID already registered, or a user name held by
 * another user, is refused with a BUSINESS fault.
 */
package standin.soa;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPEnvelope;

import javax.xml.namespace.QName;

public class UserRegistrationService implements InProcessSoap.Service {

    /** UID -> field -> value; fields: UID, userName, firstName, password, resetFlag,
     *  securityQuestion, securityAnswer, BFID, portalAccount, source */
    static final Map<String, Map<String, String>> USERS = new HashMap<>();

    @Override
    public String invoke(SOAPEnvelope request) {
        OMElement r = InProcessSoap.payload(request);
        String uid = InProcessSoap.text(r, "userName", "UID");
        String userName = InProcessSoap.text(r, "userName", "userName");
        if (uid == null || uid.isEmpty() || userName == null || userName.isEmpty()) {
            return OrangeSoa.businessFault("INVALID_REQUEST", "A registration needs a UID and a user name");
        }
        synchronized (USERS) {
            if (USERS.containsKey(uid)) {
                return OrangeSoa.businessFault("ALREADY_REGISTERED", "User " + uid + " is already registered");
            }
            if (findByUserName(userName) != null) {
                return OrangeSoa.businessFault("USERNAME_IN_USE", "User name " + userName + " is taken");
            }
            Map<String, String> user = new LinkedHashMap<>();
            user.put("UID", uid);
            user.put("userName", userName);
            put(user, "firstName", InProcessSoap.text(r, "name", "firstName"));
            OMElement password = InProcessSoap.child(InProcessSoap.child(r, "identifier"), "password");
            if (password != null) {
                user.put("password", password.getText());
                put(user, "resetFlag", password.getAttributeValue(new QName("resetFlag")));
            }
            put(user, "securityQuestion", InProcessSoap.text(r, "securityQuestion", "question"));
            put(user, "securityAnswer", InProcessSoap.text(r, "securityQuestion", "answer"));
            put(user, "BFID", InProcessSoap.text(r, "accountDefault", "BFID"));
            put(user, "portalAccount", InProcessSoap.text(r, "accountDefault", "portalAccount"));
            put(user, "source", InProcessSoap.text(r, "source"));
            USERS.put(uid, user);
        }
        return InProcessSoap.reply("", "<cr:completeRegistrationResponse xmlns:cr=\""
                + OrangeSoa.COMPLETE_REGISTRATION_NAMESPACE + "\"/>");
    }

    /** The user holding a user name (case ignored), or null; call holding USERS. */
    static Map<String, String> findByUserName(String userName) {
        for (Map<String, String> user : USERS.values()) {
            if (userName.equalsIgnoreCase(user.get("userName"))) {
                return user;
            }
        }
        return null;
    }

    static void put(Map<String, String> user, String field, String value) {
        if (value != null) {
            user.put(field, value);
        }
    }
}
