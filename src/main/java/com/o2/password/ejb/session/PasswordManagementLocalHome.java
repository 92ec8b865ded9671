/*
 * Local EJB home whose create method gives in-container callers a PasswordManagementLocal
 * reference.
 */
package com.o2.password.ejb.session;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface PasswordManagementLocalHome extends EJBLocalHome {

	public PasswordManagementLocal create() throws CreateException;
}
