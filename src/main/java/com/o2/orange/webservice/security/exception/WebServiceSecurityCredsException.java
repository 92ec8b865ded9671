package com.o2.orange.webservice.security.exception;

public class WebServiceSecurityCredsException extends Exception {

    /**
     * Boxed so it can stay null when the empty constructor is used.
     */
    private Integer errorCode;

    /**
     * Empty constructor
     */
    public WebServiceSecurityCredsException() {
        super();

    }

    /**
     * @param message exception message
     * @param rootException the exception
     * @param errCode the web service error code
     */
    public WebServiceSecurityCredsException(String message, Exception rootException, Integer errCode) {
        super(message, rootException);
        // The error code goes through the setter, so a subclass that overrides it also sees
        // constructor values.
        this.setErrorCode(errCode);
    }

    /**
     * @param errCode the error code
     */
    public void setErrorCode(Integer errCode) {
        this.errorCode = errCode;
    }

    /**
     * @return the error code
     */
    public Integer getErrorCode() {
        return this.errorCode;
    }

}
