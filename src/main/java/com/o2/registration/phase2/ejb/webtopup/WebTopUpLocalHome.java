/*
 * Local home through which in-container callers obtain a WebTopUpLocal by calling create.
 */
package com.o2.registration.phase2.ejb.webtopup;

import com.o2.registration.phase2.exception.WebTopUpException;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface WebTopUpLocalHome extends EJBLocalHome {
	WebTopUpLocal create() throws CreateException, WebTopUpException;
}
