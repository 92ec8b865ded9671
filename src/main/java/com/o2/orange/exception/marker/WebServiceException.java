/*
 * Contract for exceptions that expose an error code and a description.
 */
package com.o2.orange.exception.marker;

public interface WebServiceException {
	
	public String getCode();
	
	public String getDescription();

}
