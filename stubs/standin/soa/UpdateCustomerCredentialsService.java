/*
 * Stand-in for the SOA UpdateCustomerCredentials service (operation updateCustomerCredentials),
 * called by orange/soa/client/impl/UpdateCustomerCredentialsImpl through the stand-in stub
 * com.o2.orange.soa.client.updatecustomercredentials.UpdateCustomerCredentialsMediator_epStub.
 * The real service cannot be had; this one changes the users kept by UserRegistrationService:
 * the user is found by UID, or by user name when the UID is empty; it sets the password and its
 * reset flag, the user name, and the security question and answer that the request carries. An
 * unknown user, or a new user name held by another user, is refused with a BUSINESS fault.
 */
package standin.soa;

import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPEnvelope;

public class UpdateCustomerCredentialsService implements InProcessSoap.Service {

    @Override
    public String invoke(SOAPEnvelope request) {
        OMElement r = InProcessSoap.payload(request);
        String uid = InProcessSoap.text(r, "userName", "UID");
        String userName = InProcessSoap.text(r, "userName", "userName");
        OMElement user = InProcessSoap.child(InProcessSoap.child(r, "other"), "user");
        OMElement password = InProcessSoap.child(user, "password");
        String newUserName = InProcessSoap.text(user, "newUserName");
        OMElement security = InProcessSoap.child(r, "securityQuestion");
        synchronized (UserRegistrationService.USERS) {
            Map<String, String> found = null;
            if (uid != null && !uid.isEmpty()) {
                found = UserRegistrationService.USERS.get(uid);
            } else if (userName != null && !userName.isEmpty()) {
                found = UserRegistrationService.findByUserName(userName);
            }
            if (found == null) {
                return OrangeSoa.businessFault("UNKNOWN_USER", "No user "
                        + (uid != null && !uid.isEmpty() ? uid : userName));
            }
            if (newUserName != null) {
                Map<String, String> holder = UserRegistrationService.findByUserName(newUserName);
                if (holder != null && holder != found) {
                    return OrangeSoa.businessFault("USERNAME_IN_USE", "User name " + newUserName + " is taken");
                }
                found.put("userName", newUserName);
            }
            if (password != null) {
                found.put("password", password.getText());
                UserRegistrationService.put(found, "resetFlag",
                        password.getAttributeValue(new QName("resetFlag")));
            }
            if (security != null) {
                UserRegistrationService.put(found, "securityQuestion", InProcessSoap.text(security, "securityQuestion"));
                UserRegistrationService.put(found, "securityAnswer", InProcessSoap.text(security, "securityAnswer"));
            }
        }
        return InProcessSoap.reply("", "<uc:updateCustomerCredentialsResponse xmlns:uc=\""
                + OrangeSoa.UPDATE_CREDENTIALS_NAMESPACE + "\"/>");
    }
}
