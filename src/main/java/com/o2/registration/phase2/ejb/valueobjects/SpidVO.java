/*
 * Immutable record of a phone-number lookup: the MSISDN, whether it is an O2 phone, its service
 * provider id and its tariff type. All are fixed by the constructor, as no method changes them
 * afterwards.
 */
package com.o2.registration.phase2.ejb.valueobjects;

import java.io.Serializable;

public class SpidVO implements Serializable {
    private String msisdn;
    private boolean isO2Phone;
    private String serviceProviderId;
    private String tariffType;

    public SpidVO(String msisdn, boolean isO2Phone, String serviceProviderId, String tariffType) {
        this.msisdn = msisdn;
        this.isO2Phone = isO2Phone;
        this.serviceProviderId = serviceProviderId;
        this.tariffType = tariffType;
    }

    public boolean isO2Phone() {
        return isO2Phone;
    }
    public String getServiceProviderId() {
        return serviceProviderId;
    }
    public String getTariffType() {
        return tariffType;
    }
}
