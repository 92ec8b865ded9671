/*
 * Builds a create request for the secondary broadband service; unlike the primary one, the package
 * is optional, while username, password and o2bfid are required.
 */
package com.o2.orange.regd.message;

import java.math.BigInteger;

public class RegDCreateSecondaryBroadbandAccountMessage extends RegDBroadbandMessage {

    private static final String VALUE_SERVICE = "secondarybroadband";

    public RegDCreateSecondaryBroadbandAccountMessage() {
        addMandatoryParameter(KEY_PASSWORD);
        addMandatoryParameter(KEY_O2_BFID);
    }

    /**
     * Sets broadbandpackage, which this class does not require.
     */
    public void setPackageType(String packageType) {
        addStringParameter(KEY_BROADBAND_PACKAGE_CHANGE, packageType);
    }

    public void setPassword(String password) {
        addStringParameter(KEY_PASSWORD, password);
    }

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
