/*
 * SoaException subtype that forwards the code, description and optional cause unchanged;
 * UNEXPECTED_ERROR_CODE holds the code string "1999".
 */
package com.o2.orange.exception.soa;

public class SoaTechnicalException extends SoaException {
    private static final long serialVersionUID = 1L;

    public static final String UNEXPECTED_ERROR_CODE = "1999";

    public SoaTechnicalException(String code, String description) {
        super(code, description);
    }

    public SoaTechnicalException(String code, String description, Throwable rootCause) {
        super(code, description, rootCause);
    }

}
