/*
 * RoleMaintenanceException subtype, so handlers for the parent type also catch it.
 */
package com.o2.registration.phase2.exception;

public class RoleMaintenanceDeleteException extends RoleMaintenanceException {

	public RoleMaintenanceDeleteException(String message, Exception rootException) {
		super(message, rootException);
	}

}
