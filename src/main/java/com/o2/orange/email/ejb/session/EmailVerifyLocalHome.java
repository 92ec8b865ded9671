/*
 * Local home returning EmailVerifyLocal references to callers in the same container.
 */
package com.o2.orange.email.ejb.session;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface EmailVerifyLocalHome extends EJBLocalHome {

	public EmailVerifyLocal create() throws CreateException;

}
