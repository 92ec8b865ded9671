/*
 * Immutable pair of customer type and owning business division: both are set once by the
 * constructor and only read afterwards, as no setters exist.
 */
package com.o2.registration.phase2.ejb.valueobjects;

import java.io.Serializable;

public class OdsVO implements Serializable {
    private String customerType;
    private String owningBusinessDivision;

    public OdsVO (String customerType, String owningBusinessDivision) {
        this.customerType = customerType;
        this.owningBusinessDivision = owningBusinessDivision;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getOwningBusinessDivision() {
        return owningBusinessDivision;
    }
}
