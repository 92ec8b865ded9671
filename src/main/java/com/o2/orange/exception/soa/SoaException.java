/*
 * Abstract checked exception that stores an error code and a description and exposes them through
 * the WebServiceException getters; subclasses only call these constructors.
 */
package com.o2.orange.exception.soa;

import com.o2.orange.exception.marker.WebServiceException;

import org.apache.commons.lang.StringUtils;

public abstract class SoaException extends Exception implements WebServiceException {
    private static final long serialVersionUID = 1L;

    private String code;
    
    private String description;
    
    public SoaException(String code, String description, Throwable rootCause) {
        // The detail message shows the code when there is one, and the description otherwise.
        super(StringUtils.isNotBlank(code) ? "Code: " + code + " " : "Description: " + description, rootCause);
        this.code = code;
        this.description = description;
    }
    
    /**
     * Delegates with a null cause; a null or whitespace-only code gives a message such as
     * "Description: timeout".
     */
    public SoaException(String code, String description) {
        this(code, description, null);
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
