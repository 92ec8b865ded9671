/*
 * RestException subtype whose constructors forward the code, description and optional cause
 * unchanged; USER_NOT_FOUND_ERROR_CODE holds the code string "1002".
 */
package com.o2.orange.exception.rest;

public class RestBusinessException extends RestException {
    

    private static final long serialVersionUID = 20032013144731L;

    public static final String USER_NOT_FOUND_ERROR_CODE = "1002";


    public RestBusinessException(String code, String description) {
        super(code, description);
    }

    public RestBusinessException(String code, String description, Throwable rootCause) {
        super(code, description, rootCause);
    }

}
