package com.o2.registration.phase2.ejb.webtopup;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home of the CPIConnection bean, which WebTopUpBean uses to reach the CPI card payment
 * service.
 */
public interface CPIConnectionLocalHome extends EJBLocalHome {
	/**
	 * Each caller gets its bean here. CreateException is thrown when the container cannot supply
	 * one.
	 */
	CPIConnectionLocal create() throws CreateException;
}
