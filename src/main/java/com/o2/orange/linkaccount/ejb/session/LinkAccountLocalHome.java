/*
 * Local home interface that creates LinkAccountLocal instances for in-container callers.
 */
package com.o2.orange.linkaccount.ejb.session;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface LinkAccountLocalHome extends EJBLocalHome {
	LinkAccountLocal create() throws CreateException;
}
