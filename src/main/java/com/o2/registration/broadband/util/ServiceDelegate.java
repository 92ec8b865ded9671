/*
 * Static helpers that each look up a session bean home through the ServiceLocator singleton and
 * call create() on it, so every call returns a new bean reference. Each method rethrows any lookup
 * or creation failure as its own single checked exception, keeping the original as the cause.
 */
package com.o2.registration.broadband.util;

import com.o2.registration.master.Registration;
import com.o2.registration.master.RegistrationHome;
import com.o2.registration.phase2.ejb.session.CustomerSearch;
import com.o2.registration.phase2.ejb.session.CustomerSearchHome;
import com.o2.registration.phase2.exception.CustomerSearchException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.phase2.util.ServiceLocator;

import java.io.IOException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * Used as reference for all session beans to be called in the app.
 */
public final class ServiceDelegate {
  
  /**
   * private constructor.
   */
	private ServiceDelegate() {
	}
  
  /**
   * Returns customersearch session bean.
   *  
   * @return CustomerSearch 
   * @throws CustomerSearchException
   */
	public static CustomerSearch getCustomerSearch() throws CustomerSearchException {
		CustomerSearch cs = null;
		try {
			// A failing lookup skips create(); in both cases control reaches one of the catch
			// blocks below.
			CustomerSearchHome csHome = ServiceLocator.getInstance().getHome(
					CustomerSearchHome.class);
			cs = csHome.create();

			return cs;
		} catch (NamingException ex) {
			// All four failure types are wrapped the same way, with the localized message and the
			// cause, so callers handle only CustomerSearchException.
			throw new CustomerSearchException(ex.getLocalizedMessage(), ex);
		} catch (NamePropertiesNotFoundException ex) {
			throw new CustomerSearchException(ex.getLocalizedMessage(), ex);
		} catch (IOException ex) {
			throw new CustomerSearchException(ex.getLocalizedMessage(), ex);
		} catch (CreateException ex) {
			throw new CustomerSearchException(ex.getLocalizedMessage(), ex);
		}

	}

  /**
   * Returns registration session bean.
   *  
   * @return Registration 
   * @throws RoleMaintenanceException
   */
	public static Registration getRegistration() throws RoleMaintenanceException {
		Registration regist = null;
		try {
			// Same lookup-then-create steps as getCustomerSearch, but every failure is reported as
			// RoleMaintenanceException.
			RegistrationHome regHome = ServiceLocator.getInstance().getHome(RegistrationHome.class);
			regist = regHome.create();
			return regist;
		} catch (NamingException ex) {
			throw new RoleMaintenanceException(ex.getLocalizedMessage(), ex);
		} catch (NamePropertiesNotFoundException ex) {
			throw new RoleMaintenanceException(ex.getLocalizedMessage(), ex);
		} catch (IOException ex) {
			throw new RoleMaintenanceException(ex.getLocalizedMessage(), ex);
		} catch (CreateException ex) {
			throw new RoleMaintenanceException(ex.getLocalizedMessage(), ex);
		}
	}
}
