package com.o2.password.ejb.session;

import com.o2.identity.ejb.session.IdentityManagement;
import com.o2.identity.ejb.session.IdentityManagementHome;
import com.o2.identity.manager.IdentityManager;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.DAOException;
import com.o2.orange.exception.ManageIdentityException;
import com.o2.registration.master.RegistrationBeanPasswordChangeUtilities;
import com.o2.registration.master.RegistrationLocal;
import com.o2.registration.master.RegistrationLocalHome;
import com.o2.registration.phase2.ejb.entity.BarredMsisdnLocalHome;
import com.o2.registration.phase2.ejb.entity.BarredMsisdnPK;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.MSISDNIsBarredException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.RegDException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.phase2.regd.RegDWrapper;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

/**
 * Stateless-style session bean that sets customer passwords. Every public overload ends in
 * setPassword(CustomerVO, String, Map), which checks barring, creates a missing identity, stores
 * the password and optionally notifies the user. The lifecycle callbacks do nothing, so the only
 * state kept between calls is the lazily built IdentityManager.
 */
public class PasswordManagementBean implements SessionBean {

	/** The Serial version UID for this class. */
	private static final long serialVersionUID = 9071330669207255997L;

	/**
	 * This will be the number of chars used when generating the new password.
	 */
	private static final int NUMBER_OF_CHARS_REQUIRED_FOR_PASSWORD = 12;

	/**
	 * The argument messages all name setPassword except the msisdn one, because isMSISDNBarred is
	 * the only other method that validates its input.
	 */
	private static final String INVALID_USER_PARAMETER_ERROR_MSG = "The user parameter can not be null when invoking the "
			+ "setPassword method.";

	private static final String INVALID_USERNAME_PARAMETER_ERROR_MSG = "The userName parameter can not be null or an empty string when invoking the "
			+ "setPassword method.";

	private static final String INVALID_DOMAIN_PARAMETER_ERROR_MSG = "The domain parameter can not be null or an empty string when invoking "
			+ "the setPassword method.";

	private static final String INVALID_MSISDN_PARAMETER_ERROR_MSG = "The msisdn can not be null or an empty string when invoking "
			+ "the isMSISDNBarred method.";

	private static final String INVALID_PASSWORD_PARAMETER_ERROR_MSG = "The password parameter can not be null or an empty string when "
			+ "invoking the setPassword method.";

	private static final String INVALID_PASSWORD_PROPERTIES_PARAMETER_ERROR_MSG = "The passwordProps parameter can not be null.";

	/** The IdentityManager instance for this class. */
	private IdentityManager identityManager = null;

	/**
	 * This method will generate a new password for the user identified by the
	 * userName and domain and set it with the immediate password change
	 * property set to true, so the user is notified of the new password.
	 * 
	 */
	public void setPassword(String userName, String domain)
			throws RegistrationException, IllegalArgumentException,
			MSISDNIsBarredException {

		// The userName can not be null or an empty string.
		if (userName == null || userName.equals("")) {
			// Every overload repeats its own checks before delegating, so a bad argument fails
			// before any password is generated or lookup is made.
			throw new IllegalArgumentException(INVALID_USERNAME_PARAMETER_ERROR_MSG);
		}

		// The domain can not be null or an empty string.
		if (domain == null || domain.equals("")) {
			throw new IllegalArgumentException(INVALID_DOMAIN_PARAMETER_ERROR_MSG);
		}

		LogHelper.logDebugMessage(
				"PasswordManagementBean :: setPassword - set automated password for "
						+ userName + " using non default properties");

		// Create the new password.
		String randomPassword = RegistrationBeanPasswordChangeUtilities
				.generateRandomPassword(NUMBER_OF_CHARS_REQUIRED_FOR_PASSWORD);

		// Create a Map of properties for updating the password.
		Map passwordProps = new HashMap();
		// Boolean.TRUE is stored deliberately, because the final overload compares this value by
		// reference with == Boolean.TRUE, and an equal but separate Boolean would not trigger the
		// notification.
		passwordProps.put(
				PasswordManagementUtilities.IMMEDIATE_PASSWORD_CHANGE_PROPERTY,
				Boolean.TRUE);

		// Call the setPassword method.
		setPassword(userName, domain, randomPassword, passwordProps);
	}

	/**
	 * This method will generate a new password for the user identified by the
	 * userName and domain and set it using the passwordProps passed in. The
	 * immediate password change property is set to true on the passwordProps.
	 * 
	 */
	public void setPassword(String userName, String domain,
			Map passwordProps) throws RegistrationException,
			IllegalArgumentException, MSISDNIsBarredException {

		// The userName can not be null or an empty string.
		if (userName == null || userName.equals("")) {
			// The caller's passwordProps is not null-checked here, so a null map fails on the put
			// below with a NullPointerException instead of IllegalArgumentException.
			throw new IllegalArgumentException(INVALID_USERNAME_PARAMETER_ERROR_MSG);
		}

		// The domain can not be null or an empty string.
		if (domain == null || domain.equals("")) {
			throw new IllegalArgumentException(INVALID_DOMAIN_PARAMETER_ERROR_MSG);
		}

		// The caller's map is changed in place, so the immediate change flag stays set in the
		// caller's map after this call returns.
		LogHelper.logDebugMessage(
				"PasswordManagementBean :: setPassword - set automated password for "
						+ userName + " using non default properties");

		// Create the new password.
		String randomPassword = RegistrationBeanPasswordChangeUtilities
				.generateRandomPassword(NUMBER_OF_CHARS_REQUIRED_FOR_PASSWORD);

		// Set the immediate password change property to true.
		passwordProps.put(
				PasswordManagementUtilities.IMMEDIATE_PASSWORD_CHANGE_PROPERTY,
				Boolean.TRUE);

		// Call the setPassword method.
		setPassword(userName, domain, randomPassword, passwordProps);
	}

	/**
	 * This method will set the password for the user identified by the
	 * userName and domain using the default set of passwordProps.
	 * 
	 */
	public void setPassword(String userName, String domain, String password)
			throws RegistrationException, IllegalArgumentException,
			MSISDNIsBarredException {

		// The userName can not be null or an empty string.
		if (userName == null || userName.equals("")) {
			// Here the password is supplied by the caller, so it gets the same null or empty check
			// as userName and domain.
			throw new IllegalArgumentException(INVALID_USERNAME_PARAMETER_ERROR_MSG);
		}

		// The domain can not be null or an empty string.
		if (domain == null || domain.equals("")) {
			throw new IllegalArgumentException(INVALID_DOMAIN_PARAMETER_ERROR_MSG);
		}

		// The password can not be null or an empty string.
		if (password == null || password.equals("")) {
			throw new IllegalArgumentException(INVALID_PASSWORD_PARAMETER_ERROR_MSG);
		}

		// The default props hold only DEFAULT_PASSWORD_PROPERTIES, so no notification is sent and
		// an identity is created if one is missing.
		LogHelper
				.logDebugMessage("PasswordManagementBean :: setPassword - set password for "
						+ userName + " using default properties");

		// Call the setPassword method.
		setPassword(userName, domain, password,
				PasswordManagementUtilities.getDefaultPasswordProps());
	}

	/**
	 * This method will set the password for the user identified by the
	 * userName and domain using the passwordProps passed in.
	 * 
	 */
	public void setPassword(String userName, String domain, String password,
			Map passwordProps) throws RegistrationException,
			IllegalArgumentException, MSISDNIsBarredException {

		// The userName can not be null or an empty string.
		if (userName == null || userName.equals("")) {
			// All four arguments are validated before the registration lookup, so a missing map
			// never costs a remote call.
			throw new IllegalArgumentException(INVALID_USERNAME_PARAMETER_ERROR_MSG);
		}

		// The domain can not be null or an empty string.
		if (domain == null || domain.equals("")) {
			throw new IllegalArgumentException(INVALID_DOMAIN_PARAMETER_ERROR_MSG);
		}

		// The password can not be null or an empty string.
		if (password == null || password.equals("")) {
			throw new IllegalArgumentException(INVALID_PASSWORD_PARAMETER_ERROR_MSG);
		}

		// The passwordProps can not be null.
		if (passwordProps == null) {
			throw new IllegalArgumentException(
					PasswordManagementBean.INVALID_PASSWORD_PROPERTIES_PARAMETER_ERROR_MSG);
		}

		LogHelper.logDebugMessage(
				"PasswordManagementBean :: setPassword - set password for "
						+ userName);

		// The user stays null only if getUser throws, and that path throws below, so delegation
		// always receives the result of getUser.
		CustomerVO user = null;
		try {

			// Get the users details.
			user = getRegistration().getUser(userName, domain);

		} catch (DAOException daoEx) {
			LogInfo logInfo = new LogInfo(
					"PasswordManagementBean :: setPassword - DAOException caught.",
					"");
			logInfo.setSystemErrorInfo(this.getClass().getName(), daoEx);
			LogHelper.logSystemError(logInfo);
			// Lookup and data failures are rethrown as RegistrationException, so callers only need
			// to handle the exceptions that setPassword declares.
			throw new RegistrationException(daoEx.getMessage(), daoEx);
		}

		// Call the setPassword method.
		setPassword(user, password, passwordProps);
	}

	/**
	 * This method will generate a new password for the user and set it with
	 * the immediate password change property set to true, so the user is
	 * notified of the new password.
	 * 
	 */
	public void setPassword(CustomerVO user) throws RegistrationException,
			IllegalArgumentException, MSISDNIsBarredException {

		// The user can not be null.
		if (user == null) {
			// The user must be non-null because user.getId() is read for logging before any other
			// work.
			throw new IllegalArgumentException(INVALID_USER_PARAMETER_ERROR_MSG);
		}

		LogHelper
				.logDebugMessage("PasswordManagementBean :: setPassword - set automated password for "
						+ user.getId() + " using non default properties");

		// Create the new password.
		String randomPassword = RegistrationBeanPasswordChangeUtilities
				.generateRandomPassword(NUMBER_OF_CHARS_REQUIRED_FOR_PASSWORD);

		// Create the passwordProps (set the immediate password change property
		// to true).
		Map passwordProps = new HashMap();
		// Each call builds a fresh map, so the immediate change flag never reaches the shared
		// default props.
		passwordProps.put(
				PasswordManagementUtilities.IMMEDIATE_PASSWORD_CHANGE_PROPERTY,
				Boolean.TRUE);

		// Call the setPassword method.
		setPassword(user, randomPassword, passwordProps);
	}

	/**
	 * This method will set the password for the user using the default set of
	 * passwordProps.
	 * 
	 */
	public void setPassword(CustomerVO user, String password)
			throws RegistrationException, IllegalArgumentException,
			MSISDNIsBarredException {

		// The user can not be null.
		if (user == null) {
			// Only the user and the password are checked here; the default props come from the
			// utility and are never null.
			throw new IllegalArgumentException(INVALID_USER_PARAMETER_ERROR_MSG);
		}

		// The password can not be null or an empty string.
		if (password == null || password.equals("")) {
			throw new IllegalArgumentException(INVALID_PASSWORD_PARAMETER_ERROR_MSG);
		}

		LogHelper
				.logDebugMessage("PasswordManagementBean :: setPassword - set password for "
						+ user.getId() + " using default properties");

		// Call the setPassword method.
		setPassword(user, password,
				PasswordManagementUtilities.getDefaultPasswordProps());
	}

	/**
	 * This method will set the password for the user. The password is not
	 * updated if the msisdn of the user is barred. An identity is created for
	 * the user if none exists, unless the police liaison reset property is
	 * set. If the immediate password change property is set, the user is
	 * notified of the new password, using the override msisdn property when
	 * it is present in the passwordProps.
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void setPassword(CustomerVO user, String password, Map passwordProps)
			throws RegistrationException, IllegalArgumentException,
			MSISDNIsBarredException {

		// The user can not be null.
		if (user == null) {
			// These checks are repeated because this overload is public and can be called
			// directly.
			throw new IllegalArgumentException(INVALID_USER_PARAMETER_ERROR_MSG);
		}

		// The password can not be null or an empty string.
		if (password == null || password.equals("")) {
			throw new IllegalArgumentException(INVALID_PASSWORD_PARAMETER_ERROR_MSG);
		}

		// The passwordProps can not be null.
		if (passwordProps == null) {
			throw new IllegalArgumentException(
					PasswordManagementBean.INVALID_PASSWORD_PROPERTIES_PARAMETER_ERROR_MSG);
		}

		// Order matters: barring is checked first, then the identity, then the stored password,
		// then the notification. A barred msisdn therefore leaves the identity, the stored
		// password and the user object unchanged.
		LogHelper
				.logDebugMessage("PasswordManagementBean :: setPassword - set password for "
						+ user.getId());

		// If the msisdn for the user is barred, then the password can not be
		// updated.
		if (isMSISDNBarred(user.getMsisdn())) {
			// isMSISDNBarred throws IllegalArgumentException for a null or empty msisdn, so a user
			// without an msisdn cannot have a password set.
			throw new MSISDNIsBarredException(
					"Unable to reset the password for the user "
							+ user.getId()
							+ " as the msisdn associated to this account("
							+ user.getMsisdn() + ") is barred.", null);
		}

		// Get the IdentityVO for the user and create an identity if necessary.
		IdentityVO identity = null;
		// This single try covers identity lookup, password update and notification. A DAOException
		// from any of them is reported as "unable to create an identity", even when it came from
		// the password update.
		try {

			// Get the users IdentityVO object and create if necessary.
			identity = getIdentityManager().getIdentityForPortal(user);

			// An identity is created only when none exists and the police liaison flag is absent
			// or false.
			if ((!passwordProps
					.containsKey(PasswordManagementUtilities.POLICE_LIASON_RESET_PROPERTY) || Boolean.FALSE.equals(passwordProps
					.get(PasswordManagementUtilities.POLICE_LIASON_RESET_PROPERTY)))
					&& (identity == null)) {
				try {
					LogHelper
							.logDebugMessage("[PasswordManagementBean :: setPassword] :: creating identity for "
									+ user.getId());

					// Create the IdentityManagement specific facade.
					IdentityManagementHome home = (IdentityManagementHome) getServiceLocator()
							.getHome(IdentityManagementHome.class);
					// A new facade is looked up and created on each call, so nothing is cached
					// across requests.
					IdentityManagement identityFacade = home.create();

					// Create a new identity for the user.
					identityFacade.createIdentity(user.getId(),
							user.getPassword(), user, user.getId(), "N");

					// The identity is created with the user's current password, not the new one,
					// because user.setPassword runs only after the registration update.
					LogHelper
							.logDebugMessage("[PasswordManagementBean :: setPassword] :: IdentityVO created for "
									+ user.getId());

				} catch (NamingException ex) {
					// Each creation failure is logged and wrapped, so the password is not updated
					// if the identity cannot be created.
					LogInfo logInfo = new LogInfo(
							"PasswordManagementBean :: setPassword - NamingException caught.",
							"");
					logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
					LogHelper.logSystemError(logInfo);
					throw new RegistrationException(
							"PasswordManagementBean :: setPassword - NamingException - unable to create an identity",
							ex);
				} catch (IOException ex) {
					LogInfo logInfo = new LogInfo(
							"PasswordManagementBean :: setPassword - IOException caught.",
							"");
					logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
					LogHelper.logSystemError(logInfo);
					throw new RegistrationException(
							"PasswordManagementBean :: setPassword - IOException - unable to create an identity",
							ex);
				} catch (CreateException ex) {
					LogInfo logInfo = new LogInfo(
							"PasswordManagementBean :: setPassword - CreateException caught.",
							"");
					logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
					LogHelper.logSystemError(logInfo);
					throw new RegistrationException(
							"PasswordManagementBean :: setPassword - CreateException - unable to create an identity",
							ex);
				} catch (ManageIdentityException ex) {
					LogInfo logInfo = new LogInfo(
							"PasswordManagementBean :: setPassword - ManageIdentityException caught.",
							"");
					logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
					LogHelper.logSystemError(logInfo);
					throw new RegistrationException(
							"PasswordManagementBean :: setPassword - ManageIdentityException - unable to create an identity",
							ex);
				}

			}

			// The registration store is updated before the in-memory CustomerVO. If the store
			// update throws, the caller's object keeps the old password.
			LogHelper
					.logDebugMessage("PasswordManagementBean :: setPassword - updating password for  "
							+ user.getId());

			// Update the password.
			getRegistration().setPassword(user.getId(), password, passwordProps);

			// Update the customer password.
			user.setPassword(password);

			// Determine whether they should be notified of their new password or
			// not.
			if (passwordProps
					.containsKey(PasswordManagementUtilities.IMMEDIATE_PASSWORD_CHANGE_PROPERTY)
					&& Boolean.TRUE.equals(passwordProps
							.get(PasswordManagementUtilities.IMMEDIATE_PASSWORD_CHANGE_PROPERTY))) {

				// Notification runs only when the flag is true. The generated-password overloads
				// set it, and the default props never contain the flag.
				RegDWrapper wrapper = null;

				// Create the RegDWrapper object
				wrapper = new RegDWrapper();

				// Check for overriding msisdn property
				if (passwordProps
						.containsKey(PasswordManagementUtilities.OVERRIDE_MSISDN_PROPERTY)) {

					// Presence of the key alone selects the override path, so a key mapped to null
					// still takes it and passes a null msisdn.
					LogHelper
							.logDebugMessage("Found override msisdn property: "
									+ passwordProps
											.get(PasswordManagementUtilities.OVERRIDE_MSISDN_PROPERTY));

					// This cast assumes the override value is a String; any other type throws
					// ClassCastException, which is not wrapped.
					String msisdn = (String) passwordProps
							.get(PasswordManagementUtilities.OVERRIDE_MSISDN_PROPERTY);

					// Notify the user of their new password using the
					// override msisdn.
					wrapper.notifyOneTimePassword(user, msisdn);
				} else {

					// Notify the new user with their new password using the
					// default msisdn
					wrapper.notifyOneTimePassword(user);
				}

			}
		} catch (DAOException daoEx) {
			// By this point the password may already be stored, for example when the store update
			// succeeded but a later step failed.
			LogInfo logInfo = new LogInfo(
					"PasswordManagementBean :: setPassword - DAOException caught.",
					"");
			logInfo.setSystemErrorInfo(this.getClass().getName(), daoEx);
			LogHelper.logSystemError(logInfo);
			throw new RegistrationException(
					"PasswordManagementBean :: setPassword - DAOException - unable to create an identity",
					daoEx);
		} catch (RegDException regdEx) {
			// A RegDException means notification failed after the password was stored, so the user
			// has a new password they were not sent.
			LogInfo logInfo = new LogInfo(
					"PasswordManagementBean :: setPassword - RegDException caught.",
					"");
			logInfo.setSystemErrorInfo(this.getClass().getName(), regdEx);
			LogHelper.logSystemError(logInfo);
			throw new RegistrationException(
					"PasswordManagementBean :: setPassword - RegDException - unable to create an identity",
					regdEx);
		}
	}

	/**
	 * The container callbacks are empty because the bean holds no resources that need acquiring or
	 * releasing.
	 */
	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void ejbRemove() throws EJBException {
	}

	public void setSessionContext(SessionContext sessionContext)
			throws EJBException {
	}

	public void ejbCreate() {
	}

	/**
	 * This method will determine if a msisdn is barred or not and returns true
	 * if it is and false if it is not. If the lookup fails for any reason
	 * other than the msisdn not being found, the msisdn is treated as barred.
	 * 
	 */
	private boolean isMSISDNBarred(String msisdn)
			throws IllegalArgumentException {

		// The msisdn can not be null or an empty string.
		if (msisdn == null || msisdn.equals("")) {
			// A null or empty msisdn is rejected rather than being treated as barred.
			throw new IllegalArgumentException(INVALID_MSISDN_PARAMETER_ERROR_MSG);
		}

		// The default is true, so any lookup failure other than FinderException leaves the msisdn
		// treated as barred.
		boolean returnValue = true;

		LogHelper
				.logDebugMessage("PasswordManagementBean :: isMSISDNBarred - Checking if "
						+ msisdn + " is barred.");

		try {

			BarredMsisdnLocalHome barredMsisdnLocalHome = (BarredMsisdnLocalHome) getServiceLocator()
					.getLocalHome(BarredMsisdnLocalHome.class);
			BarredMsisdnPK pk = new BarredMsisdnPK(msisdn);

			// Finding the row means the msisdn is barred; only a FinderException, which means no
			// such row, clears the bar.
			barredMsisdnLocalHome.findByPrimaryKey(pk);

		} catch (DAOException daoEx) {
			// This error is logged and swallowed, so the lookup fails closed with the msisdn
			// reported as barred.
			LogInfo logInfo = new LogInfo(
					"PasswordManagementBean :: isMSISDNBarred - DAOException caught.",
					"");
			logInfo.setSystemErrorInfo(this.getClass().getName(), daoEx);
			LogHelper.logSystemError(logInfo);
		} catch (FinderException fEx) {
			returnValue = false;
		} catch (NamingException nEx) {
			LogInfo logInfo = new LogInfo(
					"PasswordManagementBean :: isMSISDNBarred - NamingException caught.",
					"");
			logInfo.setSystemErrorInfo(this.getClass().getName(), nEx);
			LogHelper.logSystemError(logInfo);
		}

		LogHelper
				.logDebugMessage("PasswordManagementBean :: isMSISDNBarred - The result for "
						+ msisdn + " is " + returnValue);

		return returnValue;
	}

	/**
	 * This method will create a local home object for the RegistrationBean
	 * object and return the RegistrationLocal object.
	 * 
	 */
	private RegistrationLocal getRegistration() throws DAOException {

		// The LogInfo is built up front so that every catch branch shares the same context text.
		LogInfo logInfo = new LogInfo(
				"PasswordManagementBean :: getRegistration", "");

		try {

			RegistrationLocalHome reglh = (RegistrationLocalHome) getServiceLocator()
					.getLocalHome(RegistrationLocalHome.class);
			// A new RegistrationLocal is created on every call, so each setPassword path performs
			// its own lookup.
			return reglh.create();

		} catch (NamingException nEx) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), nEx);
			LogHelper.logSystemError(logInfo);
			// Lookup, creation and role failures are all reported as DAOException, so callers
			// handle a single type.
			throw new DAOException(nEx.getMessage(), nEx);
		} catch (CreateException cEx) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), cEx);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(cEx.getMessage(), cEx);
		} catch (RoleMaintenanceException rmEx) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), rmEx);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(rmEx.getMessage(), rmEx);
		}
	}

	/**
	 * Returns a ServiceLocator instance.
	 */
	private ServiceLocator getServiceLocator() throws DAOException {
		LogInfo logInfo = new LogInfo(
				"PasswordManagementBean :: getServiceLocator", "");

		try {
			// Configuration, naming and IO failures from the locator all become DAOException.
			return ServiceLocator.getInstance();
		} catch (NamePropertiesNotFoundException npnfEx) {
			logInfo.setSystemErrorInfo(PasswordManagementBean.class.getName(),
					npnfEx);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(npnfEx.getMessage(), npnfEx);
		} catch (NamingException nEx) {
			logInfo.setSystemErrorInfo(PasswordManagementBean.class.getName(),
					nEx);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(nEx.getMessage(), nEx);
		} catch (IOException ioEx) {
			logInfo.setSystemErrorInfo(PasswordManagementBean.class.getName(),
					ioEx);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ioEx.getMessage(), ioEx);
		}
	}

	/**
	 * Lazy load the IdentityManager instance.
	 */
	private IdentityManager getIdentityManager() throws DAOException {

		// The instance is created once per bean instance and then reused. No synchronisation is
		// applied, which relies on the container running one call at a time per bean.
		if (identityManager != null) {
			return identityManager;
		} else {
			identityManager = new IdentityManager();
			return identityManager;
		}
	}
}
