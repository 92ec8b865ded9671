/*
 * RestException subtype that forwards the code, description and optional cause unchanged;
 * UNEXPECTED_ERROR_CODE holds the code string "1999".
 */
package com.o2.orange.exception.rest;

public class RestTechnicalException extends RestException {
    private static final long serialVersionUID = 1L;

    public static final String UNEXPECTED_ERROR_CODE = "1999";

    public RestTechnicalException(String code, String description) {
        super(code, description);
    }

    public RestTechnicalException(String code, String description, Throwable rootCause) {
        super(code, description, rootCause);
    }

}
