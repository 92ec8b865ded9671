package com.o2.registration.master;

import com.o2.identity.ejb.session.IdentityManagementLocal;
import com.o2.identity.ejb.session.IdentityManagementLocalHome;
import com.o2.identity.vo.IdentityLinkVO;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.DAOException;
import com.o2.orange.exception.ManageIdentityException;
import com.o2.orange.regd.RegDDelegate;
import com.o2.password.ejb.session.PasswordManagementUtilities;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.exception.RegDException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.phase2.exception.UpdateException;
import com.o2.registration.phase2.regd.RegDWrapper;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.naming.NamingException;

public class RegistrationBeanPasswordChangeUtilities
{
	/*
	 * Update the portal account with the given username with the new password provided
	 **/
	public static void setPassword(String username, String newPassword)
		throws RegistrationException {
		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::setPassword()");

		// Any failure, including one while reading the default password properties, is wrapped in
		// a RegistrationException naming the user.
		try {
			setPassword(username, newPassword, PasswordManagementUtilities.getDefaultPasswordProps());
		} catch (Exception ex) {
			throw new RegistrationException("Failed to set new password for user " + username, ex);
		}

		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::setPassword() done.");
	}

	/*
	 * Update the portal account with the given username with the new password provided
	 **/
	public static void setPassword(String username, String newPassword, Map passwordProps)
		throws RegistrationException
	{
		RegDDelegate regDDelegate = new RegDDelegate();
	

		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::setPassword()");

		// Every exception in the loop is wrapped, including the duplicate-username
		// RegistrationException raised inside it, so callers see it as the cause of an outer
		// RegistrationException.
		try {
			// get the customer
			Collection coll = getCustomerLocalHome().findById(username);

			Iterator it = coll.iterator();
			int i = 0;

			while (it.hasNext()) {
				// Get the customer
				if (++i > 1) {
					throw new RegistrationException("setPassword failed as there was more than user with a username of "+username, null);
				}

				CustomerLocal customerLocal = (CustomerLocal) it.next();
				CustomerVO customerVo = customerLocal.getCustomerVO();

				// Set the new password
				customerVo.setPassword(newPassword);

				customerVo.setAction("Update");
				// Only customers with no company name are sent to RegD through the delegate here.
				// Accounts with a company name are stored locally only.
				if (customerVo.getCompanyName() == null) {
					regDDelegate.editAll(customerVo);
				} 

				// The RegD edit runs before the local entity write. A RegD failure leaves the
				// entity unchanged and surfaces as a RegistrationException.
				customerLocal.setCustomerValues(customerVo);		
			} 
		} catch (Exception ex) {
			throw new RegistrationException("Failed to set new password for user " + username, ex);
		}

		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::setPassword() done.");
	}

	public static void informRegDOfUpdatedPassword(CustomerVO customer, Map passwordProps) throws RegistrationException
	{
		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::informRegDOfUpdatedPassword()...");

		CustomerVO fromDatabase = null;
		RegDWrapper wrapper = null;

		try {
			// The stored record is loaded by customer number, so the given customer must already
			// exist. If it doesn't, the FinderException becomes a RegistrationException before
			// RegD is contacted.
			CustomerLocal custLocal = getCustomerLocalHome().findByPrimaryKey(customer.getCustomerNumber());
			fromDatabase = custLocal.getCustomerVO();

			LogHelper.logDebugMessage("******** updatePassword: "+ customer.getPasswordUpdated() + " *******");

			wrapper = new RegDWrapper();
			wrapper.connect();
			// RegD is updated before the database. If RegD rejects the change, the stored customer
			// is not touched.
			wrapper.updatePassword(customer);

			/* Apply the updates onto the customer read from the database
			 * before storing it
			 */
			fromDatabase.applyUpdates(customer);

			// Runtime exceptions are not caught here and pass through unwrapped.
			custLocal.setCustomerValues(fromDatabase);
		} catch (RegDException ex) {
			throw new RegistrationException(ex.getMessage(), ex);
		} catch (FinderException ex) {
			throw new RegistrationException(ex.getMessage(), ex);
		} catch (ReadException ex) {
			throw new RegistrationException(ex.getMessage(), ex);
		} catch (UpdateException ex) {
			throw new RegistrationException(ex.getMessage(), ex);
		} finally {
			if ( null != wrapper ){
				wrapper.disconnect();
			}
		}
	}

	/**
	 * Find the Identity for the given portal account (if there is one), plus any
	 * Other Linked Accounts for the Identity and update the password for the accounts.
	 * RegD is also notified of the new passwords.
	 * The given portal account itself is updated as well.
	 **/
	public static boolean updateIdentityPassword(CustomerVO portalAccount)
		throws RegistrationException
	{
		return updateIdentityPassword(
				portalAccount,
				PasswordManagementUtilities.getDefaultPasswordProps());
	}

	/**
	 * Find the Identity for the given portal account (if there is one), plus any
	 * Other Linked Accounts for the Identity and update the password for the accounts.
	 * RegD is also notified of the new passwords.
	 * The given portal account itself is updated as well.
	 *
	 * @param portalAccount The customer on which the password has just been updated.
	 * @param passwordProps
	 *
	 * @return <code>true</code> if the password was actually updated, anywhere
	 **/
	public static boolean updateIdentityPassword(CustomerVO portalAccount, Map passwordProps)
		throws RegistrationException
	{
		// DAO and identity failures are logged here before wrapping. Errors raised as
		// RegistrationException further down are not logged again.
		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::updateIdentityPassword(CustomerVO)...");

		try {
			return updateIdentityPasswordInternal(portalAccount, passwordProps);
		} catch (DAOException ex) {
			LogInfo logInfo = new LogInfo("RegistrationBeanPasswordChangeUtilities", "");
			logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", ex);
			LogHelper.logSystemError(logInfo);
			throw new RegistrationException(ex.getMessage(), ex);
		} catch (ManageIdentityException ex) {
			LogInfo logInfo = new LogInfo("RegistrationBeanPasswordChangeUtilities", "");
			logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", ex);
			LogHelper.logSystemError(logInfo);
			throw new RegistrationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Update the password of the given identity and of all portal accounts
	 * linked to it.  RegD is also notified of the new passwords.
	 **/
	public static boolean updateIdentityPassword(IdentityVO identity)
		throws RegistrationException
	{
		return updateIdentityPassword(identity,
									  PasswordManagementUtilities.getDefaultPasswordProps());
	}

	/**
	 * Update the password of the given identity and of all portal accounts
	 * linked to it.  RegD is also notified of the new passwords.
	 **/
	public static boolean updateIdentityPassword(IdentityVO identity, Map passwordProps)
		throws RegistrationException
	{
		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::updateIdentityPassword(IdentityVO)...");
		try {
			return updateIdentityPasswordInternal(identity, passwordProps);
		} catch (DAOException ex) {
			LogInfo logInfo = new LogInfo("RegistrationBeanPasswordChangeUtilities", "");
			logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", ex);
			LogHelper.logSystemError(logInfo);
			throw new RegistrationException(ex.getMessage(), ex);
		} catch (ManageIdentityException ex) {
			LogInfo logInfo = new LogInfo("RegistrationBeanPasswordChangeUtilities", "");
			logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", ex);
			LogHelper.logSystemError(logInfo);
			throw new RegistrationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Update the password for:
	 * <li>Identity.
	 * <li>Any other portal accounts linked to the identity.
	 *
	 * @param portalAccount
	 *
	 * @return true if the password has been successfully updated.
	 **/
	public static boolean updateIdentityAndOtherPortalAccountPasswords(CustomerVO portalAccount)
		throws RegistrationException {
		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::updateIdentityAndOtherPortalAccountPasswords()...");
		return updateIdentityAndOtherPortalAccountPasswords(
				portalAccount,
				PasswordManagementUtilities.getDefaultPasswordProps());
	}

	/**
	 * Update the password for:
	 * <li>Identity.
	 * <li>Any other portal accounts linked to the identity.
	 *
	 * @param portalAccount
	 * @param passwordProps
	 *
	 * @return true if the password has been successfully updated.
	 **/
	public static boolean updateIdentityAndOtherPortalAccountPasswords(CustomerVO portalAccount, Map passwordProps)
		throws RegistrationException
	{
		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::updateIdentityAndOtherPortalAccountPasswords()...");
		try {
			return updateIdentityAndOtherPortalAccountPasswordsInternal(portalAccount, passwordProps);
		} catch (DAOException ex) {
			LogInfo logInfo = new LogInfo("RegistrationBeanPasswordChangeUtilities", "");
			logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", ex);
			LogHelper.logSystemError(logInfo);
			throw new RegistrationException(ex.getMessage(), ex);
		} catch (ManageIdentityException ex) {
			LogInfo logInfo = new LogInfo("RegistrationBeanPasswordChangeUtilities", "");
			logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", ex);
			LogHelper.logSystemError(logInfo);
			throw new RegistrationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Update the password for the identity for this portal account, if there
	 * is an identity linked to this account.
	 *
	 * @param portalAccount
	 * @param passwordProps
	 *
	 * @return <code>true</code> if any updates have been made.
	 **/
	private static boolean updateIdentityPasswordOnly(CustomerVO portalAccount, Map passwordProps)
		throws DAOException, ManageIdentityException, RegistrationException
	{
		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::updateIdentityPasswordOnly(CustomerVO)...");
		boolean updated = false;
		String password = portalAccount.getPassword();

		// Accounts with no id have never been stored and cannot have an identity. A null password
		// means there is nothing to copy. Either case returns false without calling identity
		// management.
		if (portalAccount.getId() != null && password != null) {
			/*
			 * Only get the identity for portal accounts that have already been saved to the db.
			 * i.e. if id is null, we don't bother.
			 */

			IdentityVO	identityVO = getIdentityManagement().getIdentityForPortal(portalAccount);
			if (identityVO != null) {
				// The identity takes the portal account's current password as is.
				identityVO.setPassword(password);
				getIdentityManagement().updateIdentity(identityVO, passwordProps);
				updated = true;
			}
			return updated;
		} else {
			return false;
		}
	}

	/**
	 * Update the password for the identity.
	 *
	 * @param identityVO
	 * @param passwordProps
	 *
	 * @return <code>true</code> if any updates have been made.
	 **/
	private static boolean updateIdentityPasswordOnly(IdentityVO identityVO, Map passwordProps)
		throws DAOException, ManageIdentityException, RegistrationException
	{
		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::updateIdentityPasswordOnly(IdentityVO)...");
		boolean updated = false;
		// Always reports an update once identity management returns normally. Any failure arrives
		// as an exception, not as false.
		getIdentityManagement().updateIdentity(identityVO, passwordProps);
		updated = true;
		return updated;
	}

	/**
	 * Update the password for the given portal account, notify RegD and
	 * set its MSISDN validation date.
	 *
	 * @param portalAccount
	 * @param passwordProps
	 *
	 * @return <code>true</code> if any updates have been made.
	 **/
	private static boolean updatePortalAccountPasswordOnly(CustomerVO portalAccount, Map passwordProps)
		throws DAOException, ManageIdentityException, RegistrationException
	{
		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::updatePortalAccountPasswordOnly()...");

		boolean updated = false;

		String password = portalAccount.getPassword();

		// Same precondition as the identity step: the account must be stored and must carry a
		// password.
		if (portalAccount.getId() != null && password != null) {
			// RegD and the stored customer are updated before the validation date is set. A later
			// failure here leaves the password change in place.
			informRegDOfUpdatedPassword(portalAccount, passwordProps);
			updated = true;

			RegistrationLocal registrationLocal;
			try {
				registrationLocal = getRegistration();
			} catch (Exception e) {
				throw new ManageIdentityException("Failed to create RegistrationLocal ", e);
			}
			// Mark the MSISDN as validated now
			portalAccount.setMsisdnValidDate(new java.util.Date());
			try {
				LogInfo logInfo = new LogInfo("updatePortalAccountPasswordOnly","");
				// Failures from the registration bean are rethrown as ManageIdentityException, so
				// callers see the same exception type as for identity failures.
				registrationLocal.updateRegNoPublish(logInfo, portalAccount);
			} catch (RegistrationException re) {
				throw new ManageIdentityException("Failed to update MSISDN Validation Date ", re);
			}
			return updated;
		} else {
			return false;
		}
	}

	private static IdentityVO getIdentityForPortalAccount(CustomerVO portalAccount)
		throws DAOException, ManageIdentityException, RegistrationException
	{
		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::getIdentityForPortalAccount()...");
		return getIdentityManagement().getIdentityForPortal(portalAccount);
	}

	private static boolean updateOtherIdentityLinkedAccountPasswords( CustomerVO portalAccount, Map passwordProps)
		throws DAOException, ManageIdentityException, RegistrationException
	{
		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::updateOtherIdentityLinkedAccountPasswords()...");
		String password = portalAccount.getPassword();

		// Returns false without looking up the identity when the account is unsaved or has no
		// password.
		if (portalAccount.getId() != null && password != null) {
			boolean updated = false;
			IdentityVO identityVO = getIdentityForPortalAccount(portalAccount);
			if (identityVO != null) {
				Collection	linkedAccounts = identityVO.getLinkedAccounts();
				// Non-link entries in the collection are ignored. An empty or null collection
				// gives false.
				if (linkedAccounts != null && linkedAccounts.size() > 0) {
					Iterator iter = linkedAccounts.iterator();
					while (iter.hasNext()) {
						Object	obj = iter.next();
						if (obj instanceof IdentityLinkVO) {
							IdentityLinkVO	identityLinkVO = (IdentityLinkVO) obj;
							CustomerVO		linkedAccount = identityLinkVO.getCustomer();
							/*
							 * Skip the portal account passed in; only the
							 * other linked accounts are updated here.
							 */
							if (!linkedAccount.getId().equals(portalAccount.getId())) {
								linkedAccount.setPassword(password);
								// Each linked account is notified and stored separately. A failure
								// part way leaves the earlier accounts already changed.
								informRegDOfUpdatedPassword(linkedAccount, passwordProps);
								updated = true;

								RegistrationLocal registrationLocal;
								try {
									registrationLocal = getRegistration();
								} catch (Exception e) {
									throw new ManageIdentityException("Failed to create RegistrationLocal ", e);
								}
								linkedAccount.setMsisdnValidDate(new java.util.Date());
								try {
									LogInfo logInfo = new LogInfo("updateOtherIdentityLinkedAccountPasswords","");
									registrationLocal.updateRegNoPublish(logInfo, linkedAccount);
								} catch (RegistrationException re) {
									throw new ManageIdentityException("Failed to update MSISDN Validation Date ", re);
								}
							}
						}
					}
				}
			}

			return updated;
		} else {
			return false;
		}
    }

    public static boolean updateLinkedAccountPasswords(IdentityVO identityVO, Map passwordProps)
        throws DAOException, ManageIdentityException, RegistrationException
	{
		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::updateLinkedAccountPasswords()...");
		// With a null identity, nothing is looked up and the method returns false.
		String password = identityVO != null ? identityVO.getPassword() : null;
		boolean updated = false;
		if (identityVO != null) {
			Collection	linkedAccounts = identityVO.getLinkedAccounts();
			if (linkedAccounts != null && linkedAccounts.size() > 0) {			
				Iterator iter = linkedAccounts.iterator();
				while (iter.hasNext()) {
					Object	obj = iter.next();
					if (obj instanceof IdentityLinkVO) {
						IdentityLinkVO	identityLinkVO = (IdentityLinkVO) obj;
						CustomerVO linkedAccount = identityLinkVO.getCustomer();
						/*
						 * All linked accounts get the identity's password.
						 */
						linkedAccount.setPassword(password);
						informRegDOfUpdatedPassword(linkedAccount, passwordProps);
						updated = true;

						RegistrationLocal registrationLocal;
						try {
							registrationLocal = getRegistration();
						} catch (Exception e) {
							throw new ManageIdentityException("Failed to create RegistrationLocal ", e);
						}
						linkedAccount.setMsisdnValidDate(new java.util.Date());
						try {
							LogInfo logInfo = new LogInfo("updateLinkedAccountPasswords","");
							registrationLocal.updateRegNoPublish(logInfo, linkedAccount);
						} catch (RegistrationException re) {
							throw new ManageIdentityException("Failed to update MSISDN Validation Date ", re);
						}
					}
				}
			}
		}

		return updated;
	}

	/**
	 * Update the password for:
	 * <li>Identity.
	 * <li>Portal account.
	 * <li>Any portal accounts linked to the identity.
	 *
	 * @param portalAccount
	 * @param passwordProps
	 *
	 * @return true if the password has been successfully updated.
	 **/
	private static boolean updateIdentityPasswordInternal(CustomerVO portalAccount, Map passwordProps)
		throws DAOException, ManageIdentityException, RegistrationException
	{
		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::updateIdentityPasswordInternal()...");
		boolean updated = false;

		// The identity and the other linked accounts are handled first, and the given account
		// last. Each step runs even if an earlier one returns false, and the result is true if any
		// step changed something.
		if (updateIdentityAndOtherPortalAccountPasswordsInternal(portalAccount, passwordProps)) {
			updated = true;
		}
		// The given account is excluded from the linked-account pass, so this is where it gets its
		// RegD notification and validation date.
		if (updatePortalAccountPasswordOnly(portalAccount, passwordProps)) {
			updated = true;
		}
		return updated;
	}

	/**
	 * Update the password for:
	 * <li>Identity.
	 * <li>Any portal accounts linked to the identity.
	 *
	 * @param identity
	 * @param passwordProps
	 *
	 * @return true if the password has been successfully updated.
	 **/
	private static boolean updateIdentityPasswordInternal(IdentityVO identity, Map passwordProps)
		throws DAOException, ManageIdentityException, RegistrationException
	{
		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::updateIdentityPasswordInternal()...");
		boolean updated = false;

		// The identity update always counts as a change, so this overload returns true unless an
		// exception is thrown.
		if (updateIdentityPasswordOnly(identity, passwordProps)) {
			updated = true;
		}
		if (updateLinkedAccountPasswords(identity, passwordProps)) {
			updated = true;
		}

		return updated;
	}

	private static boolean updateIdentityAndOtherPortalAccountPasswordsInternal(CustomerVO portalAccount, Map passwordProps)
		throws DAOException, ManageIdentityException, RegistrationException
	{
		LogHelper.logDebugMessage("RegistrationBeanPasswordChangeUtilities::updateIdentityAndOtherPortalAccountPasswordsInternal()...");
		boolean updated = false;

		// The identity is updated before the other accounts, so an identity failure stops the
		// method before any linked account is changed.
		if (updateIdentityPasswordOnly(portalAccount, passwordProps)) {
			updated = true;
		}
		if (updateOtherIdentityLinkedAccountPasswords(portalAccount, passwordProps)) {
			updated = true;
		}

		return updated;
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Generate a random password with the specified number of characters,
	 * each picked from <code>getRandomPasswordChars</code>.
	 **/
	public static String generateRandomPassword(int numChars)
	{
		StringBuffer randomPassword = new StringBuffer();
		Vector charsForPassword = getRandomPasswordChars();

		for (int iter = 0; iter < numChars; iter++) {
			// Each character is drawn uniformly from the allowed set with SecureRandom. A numChars
			// of zero or less gives an empty string.
			Character chosenChar = (Character) charsForPassword.get(RANDOM.nextInt(charsForPassword.size()));

			randomPassword.append(chosenChar);
		}

		return randomPassword.toString();
	}

	protected static Vector passwordChars = null;
	/**
	 * Return a collection of Character objects that are allowed to be used in
	 * a random password.
	 **/
	protected static Vector getRandomPasswordChars()
	{
		// The set is built once and then shared. Callers must not change the returned Vector.
		if (passwordChars != null) {
			return passwordChars;
		}

		passwordChars = new Vector();

		/*
		 * Add ASCII code:
		 * 65 - 90 - Upper case A - Z, excluding I O U V Z L
		 **/
		for (char pwdChar = 65; pwdChar <= 65 + 25; pwdChar++)	{
			if (pwdChar != 'I' &&
				pwdChar != 'O' &&
				pwdChar != 'U' &&
				pwdChar != 'V' &&
				pwdChar != 'Z' &&
				pwdChar != 'L') {
				Character pwdCharacter = new Character(pwdChar);
				passwordChars.add(pwdCharacter);
			}
		}
		/*
		 * Add ASCII code:
		 * 51 - 57 - Number 3 - 9, excluding 0 - 2
		 **/
		for (char pwdChar = 51; pwdChar <= 57; pwdChar++) {
			Character pwdCharacter = new Character(pwdChar);
			passwordChars.add(pwdCharacter);
		}
		return passwordChars;
	}

	protected static IdentityManagementLocal il = null;

    /**
     * Returns the IdentityManagementLocal reference
     * @return IdentityManagementLocal
     */
	protected static IdentityManagementLocal getIdentityManagement()
		throws RegistrationException
	{
		// The first successful lookup and create is kept for later calls. Failures are logged and
		// rethrown as RegistrationException, and the next call tries again.
		if (il != null) {
			return il;
		} else {
			try {
				IdentityManagementLocalHome home =
					ServiceLocator.getInstance().getLocalHome(IdentityManagementLocalHome.class);

				il = home.create();

				return il;

			} catch (NamePropertiesNotFoundException ex) {
				LogInfo logInfo = new LogInfo("RegistrationBeanPasswordChangeUtilities", "");
				logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", ex);
				LogHelper.logSystemError(logInfo);
				throw new RegistrationException(ex.getMessage(), ex);
			} catch (NamingException ex) {
				LogInfo logInfo = new LogInfo("RegistrationBeanPasswordChangeUtilities", "");
				logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", ex);
				LogHelper.logSystemError(logInfo);
				throw new RegistrationException(ex.getMessage(), ex);
			} catch (IOException ex) {
				LogInfo logInfo = new LogInfo("RegistrationBeanPasswordChangeUtilities", "");
				logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", ex);
				LogHelper.logSystemError(logInfo);
				throw new RegistrationException(ex.getMessage(), ex);
			} catch (CreateException ex) {
				LogInfo logInfo = new LogInfo("RegistrationBeanPasswordChangeUtilities", "");
				logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", ex);
				LogHelper.logSystemError(logInfo);
				throw new RegistrationException(ex.getMessage(), ex);
			}
		}
	}

	protected static CustomerLocalHome clh = null;

	/**
	 * Returns the CustomerLocalHome of the CustomerEJB
	 * @return CustomerLocalHome
	 */
	protected static CustomerLocalHome getCustomerLocalHome()
		throws RegistrationException
	{
		// The home is cached after the first successful lookup. A failed lookup leaves the field
		// null, so the next call retries it.
		if (clh != null) {
			return clh;
		}

		try {
			clh = ServiceLocator.getInstance().getLocalHome(CustomerLocalHome.class);

			return clh;
		} catch (NamingException ne) {
			// Naming failures are wrapped without the system-error log that the other lookup
			// failures get.
			throw new RegistrationException("NamingException caught while trying to lookup CustomerLocalHome", ne);
		} catch (NamePropertiesNotFoundException ex) {
			LogInfo logInfo = new LogInfo("RegistrationBeanPasswordChangeUtilities", "");
			logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", ex);
			LogHelper.logSystemError(logInfo);
			throw new RegistrationException(ex.getMessage(), ex);
		} catch (IOException ex) {
			LogInfo logInfo = new LogInfo("RegistrationBeanPasswordChangeUtilities", "");
			logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", ex);
			LogHelper.logSystemError(logInfo);
			throw new RegistrationException(ex.getMessage(), ex);
		}
	}

    protected static RegistrationLocal regLocal = null;

    /**
     * Returns a RegistrationLocal
     * @return RegistrationLocal
     */
    protected static RegistrationLocal getRegistration()
        throws DAOException
    {
		// Naming, create and role-maintenance failures are logged and rethrown as DAOException,
		// which matches the callers' throws clause.
		if (regLocal != null) {
			return regLocal;
		} else {
			LogInfo logInfo = new LogInfo("RegistrationBeanPasswordChangeUtilities :: getRegistration", "");

			try {
				RegistrationLocalHome reglh = getServiceLocator().getLocalHome(RegistrationLocalHome.class);

				return reglh.create();
			} catch (NamingException nEx) {
				logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", nEx);
				LogHelper.logSystemError(logInfo);
				throw new DAOException(nEx.getMessage(), nEx);
			} catch (CreateException cEx) {
				logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", cEx);
				LogHelper.logSystemError(logInfo);
				throw new DAOException(cEx.getMessage(), cEx);
			} catch (RoleMaintenanceException rmEx) {
				logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", rmEx);
				LogHelper.logSystemError(logInfo);
				throw new DAOException(rmEx.getMessage(), rmEx);
			}
		}
    }

	protected static ServiceLocator servLoc = null;

	protected static ServiceLocator getServiceLocator()
		throws DAOException
	{
		if (servLoc != null) {
			return servLoc;
		}

		LogInfo logInfo =
			new LogInfo("RegistrationBeanPasswordChangeUtilities :: getServiceLocator", "");
		try {
			// Locator failures of any kind are logged and rethrown as DAOException.
			return ServiceLocator.getInstance();
		} catch (NamePropertiesNotFoundException npnfEx) {
			logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", npnfEx);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(npnfEx.getMessage(), npnfEx);
		} catch (NamingException nEx) {
			logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", nEx);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(nEx.getMessage(), nEx);
		} catch (IOException ioEx) {
			logInfo.setSystemErrorInfo("RegistrationBeanPasswordChangeUtilities", ioEx);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ioEx.getMessage(), ioEx);
		}
	}
}
