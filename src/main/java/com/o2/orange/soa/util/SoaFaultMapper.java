/*
 * Turns a fault returned by a SOA service into an exception chosen by the fault's category,
 * keeping the fault's code and description.
 */
package com.o2.orange.soa.util;

import com.o2.orange.exception.soa.SoaBusinessException;
import com.o2.orange.exception.soa.SoaTechnicalException;

import java.util.Arrays;

import uk.co.o2.soa_ar.schema.utilityartifacts.faulthandling.v1.CategoryType;
import uk.co.o2.soa_ar.schema.utilityartifacts.faulthandling.v1.FaultType;

/**
 * Maps SOA faults to Business Exceptions or Technical Exceptions according to the fault category.
 */
public final class SoaFaultMapper {

    private SoaFaultMapper() {
        //Empty constructor.
    }

    /**
     * The business exception is returned rather than thrown, so the caller throws it; every other
     * category is thrown here as a technical exception. The description goes through a list's
     * toString and so appears in square brackets, e.g. Invalid email becomes [Invalid email].
     */
    public static SoaBusinessException mapFault(FaultType fault) throws SoaTechnicalException {
        if (fault.getCategory().equals(CategoryType.BUSINESS)) {
            return new SoaBusinessException(fault.getCode(), Arrays.asList(fault.getDescription()).toString());
        }
        throw new SoaTechnicalException(fault.getCode(), Arrays.asList(fault.getDescription()).toString());
    }

}
