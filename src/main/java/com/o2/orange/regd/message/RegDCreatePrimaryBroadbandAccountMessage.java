/*
 * Builds a create request for the primary broadband service. On top of the inherited username, it
 * needs package, password and o2bfid, and the password stays masked because the parent registered
 * it as sensitive.
 */
package com.o2.orange.regd.message;

import java.math.BigInteger;

public class RegDCreatePrimaryBroadbandAccountMessage extends RegDBroadbandMessage {

    private static final String VALUE_SERVICE = "primarybroadband";

    public RegDCreatePrimaryBroadbandAccountMessage() {
        addMandatoryParameter(KEY_BROADBAND_PACKAGE_CHANGE);
        addMandatoryParameter(KEY_PASSWORD);
        addMandatoryParameter(KEY_O2_BFID);
    }

    public void setPackageType(String packageType) {
        addStringParameter(KEY_BROADBAND_PACKAGE_CHANGE, packageType);
    }

    public void setPassword(String password) {
        addStringParameter(KEY_PASSWORD, password);
    }
    
    /**
     * addBigIntegerParameter turns the bfid into its decimal string and drops null, so a null bfid
     * makes validate fail.
     */
    public void setO2Bfid(BigInteger bfid) {
    	addBigIntegerParameter(KEY_O2_BFID, bfid);
    }

    public String getMethodName() {
        return METHOD_NAME_CREATE;
    }

    public String getService() {
        return VALUE_SERVICE;
    }
}
