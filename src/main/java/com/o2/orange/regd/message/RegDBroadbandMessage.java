/*
 * Base for the broadband account requests: username is mandatory and the password is registered as
 * sensitive so toString masks it, while domain and msisdn stay optional.
 */
package com.o2.orange.regd.message;

public abstract class RegDBroadbandMessage extends RegDXmlRpcMessage {

    public RegDBroadbandMessage() {
        addMandatoryParameter(KEY_USERNAME);
        addSensitiveParameter(KEY_PASSWORD);
    }

    public void setUsername(String username) {
        addStringParameter(KEY_USERNAME, username);
    }

    public void setDomain(String domain) {
        addStringParameter(KEY_DOMAIN, domain);
    }

    public void setO2Msisdn(String o2Msisdn) {
        addStringParameter(KEY_O2_MSISDN, o2Msisdn);
    }
}
