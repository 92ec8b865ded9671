/*
 * Checked exception that passes its message and cause unchanged to Exception and adds no state.
 */
package com.o2.orange.exception.regd;

public class RegDDelegateException extends Exception {
	private static final long serialVersionUID = 3011462591483589114L;
    public RegDDelegateException(String message, Throwable cause) {
        super(message, cause);
    }
}
