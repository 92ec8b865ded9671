/*
 * Local home through which callers obtain CredentialReminderLocal instances from the container.
 */
package com.o2.reclaim.facade;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface CredentialReminderLocalHome  extends EJBLocalHome {
	
	public CredentialReminderLocal create() throws CreateException;
	
}
