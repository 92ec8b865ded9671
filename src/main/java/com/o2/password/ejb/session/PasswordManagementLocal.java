package com.o2.password.ejb.session;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.MSISDNIsBarredException;
import com.o2.registration.phase2.exception.RegistrationException;

import java.util.Map;

import javax.ejb.EJBLocalObject;

/**
 * Local view of the password bean. Its overloads match the bean's public methods, and every one of
 * them ends in the CustomerVO, password and props form.
 */
public interface PasswordManagementLocal extends EJBLocalObject {

	/**
	 * This method will generate a new password for the user identified by the
	 * userName and domain and set it with the immediate password change
	 * property set to true, so the user is notified of the new password.
	 * 
	 */
	void setPassword(String userName, String domain)
			throws RegistrationException, IllegalArgumentException,
			MSISDNIsBarredException;

	/**
	 * This method will generate a new password for the user identified by the
	 * userName and domain and set it using the passwordProps passed in. The
	 * immediate password change property is set to true on the passwordProps.
	 * 
	 */
	void setPassword(String userName, String domain,
			Map passwordProps) throws RegistrationException,
			IllegalArgumentException, MSISDNIsBarredException;

	/**
	 * This method will set the password for the user identified by the
	 * userName and domain using the default set of passwordProps.
	 * 
	 */
	void setPassword(String userName, String domain, String password)
			throws RegistrationException, IllegalArgumentException,
			MSISDNIsBarredException;

	/**
	 * This method will set the password for the user identified by the
	 * userName and domain using the passwordProps passed in.
	 * 
	 */
	void setPassword(String userName, String domain, String password,
			Map passwordProps) throws RegistrationException,
			IllegalArgumentException, MSISDNIsBarredException;

	/**
	 * This method will generate a new password for the user and set it with
	 * the immediate password change property set to true, so the user is
	 * notified of the new password.
	 * 
	 */
	void setPassword(CustomerVO user) throws RegistrationException,
			IllegalArgumentException, MSISDNIsBarredException;

	/**
	 * This method will set the password for the user using the default set of
	 * passwordProps.
	 * 
	 */
	void setPassword(CustomerVO user, String password)
			throws RegistrationException, IllegalArgumentException,
			MSISDNIsBarredException;

	/**
	 * This method will set the password for the user. The password is not
	 * updated if the msisdn of the user is barred. An identity is created for
	 * the user if none exists, unless the police liaison reset property is
	 * set. If the immediate password change property is set, the user is
	 * notified of the new password, using the override msisdn property when
	 * it is present in the passwordProps.
	 * 
	 */
	void setPassword(CustomerVO user, String password,
			Map passwordProps) throws RegistrationException,
			IllegalArgumentException, MSISDNIsBarredException;
}
