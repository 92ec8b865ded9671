/*
 * Phase2Exception subtype and parent of RoleMaintenanceDeleteException; constructing one logs it.
 */
package com.o2.registration.phase2.exception;

public class RoleMaintenanceException extends Phase2Exception {

	public RoleMaintenanceException(String message, Exception rootException) {
		super(message, rootException);
	}

}
