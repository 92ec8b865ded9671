/*
 * Checked exception whose detail message is exactly the parameter text passed in.
 */
package com.o2.orange.exception.regd;

public class RegDMessageParameterNotFoundException extends Exception {
	
	private static final long serialVersionUID = -4809531290467554253L;

	public RegDMessageParameterNotFoundException(String param) {
		super(param);
	}

}
