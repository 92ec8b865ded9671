/*
 * Checked exception whose detail message is exactly the parameter text given, with nothing added.
 */
package com.o2.orange.exception.regd;

public class RegDMessageParameterNullException extends Exception {
	private static final long serialVersionUID = -4809531290467554253L;

	public RegDMessageParameterNullException(String param) {
		super(param);
	}

}
