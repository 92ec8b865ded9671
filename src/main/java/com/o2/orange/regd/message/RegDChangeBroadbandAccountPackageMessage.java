/*
 * Builds an edit request that changes a broadband package; besides the inherited username,
 * broadbandpackage must be set through setPackageType before validate passes.
 */
package com.o2.orange.regd.message;

public class RegDChangeBroadbandAccountPackageMessage extends RegDBroadbandMessage {

    private static final String VALUE_SERVICE = "sendtext";

    public RegDChangeBroadbandAccountPackageMessage() {
        addMandatoryParameter(KEY_BROADBAND_PACKAGE_CHANGE);
    }

    public void setPackageType(String packageType) {
        addStringParameter(KEY_BROADBAND_PACKAGE_CHANGE, packageType);
    }

    public String getMethodName() {
        return METHOD_NAME_EDIT;
    }

    public String getService() {
        return VALUE_SERVICE;
    }
}
