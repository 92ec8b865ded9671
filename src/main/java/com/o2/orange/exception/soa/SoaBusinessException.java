/*
 * SoaException subtype whose constructors forward the code, description and optional cause
 * unchanged; USER_NOT_FOUND_ERROR_CODE holds the code "1002".
 */
package com.o2.orange.exception.soa;

public class SoaBusinessException extends SoaException {
    
    private static final long serialVersionUID = 1L;

    public static final String USER_NOT_FOUND_ERROR_CODE = "1002";

    public SoaBusinessException(String code, String description) {
        super(code, description);
    }

    public SoaBusinessException(String code, String description, Throwable rootCause) {
        super(code, description, rootCause);
    }

}
