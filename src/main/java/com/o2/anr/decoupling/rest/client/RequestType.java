package com.o2.anr.decoupling.rest.client;

/**
 * Type of Rest Request
 *
 */
public enum RequestType {

	/**
	 * HTTP verb passed to makeTheRESTCall and attached to each ResourceType.
	 */
	GET, PUT, POST, DELETE
	
	
}
