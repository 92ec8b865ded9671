/*
 * Manages user identities as a session bean: creating them, looking them up by username, id,
 * MSISDN and password, or portal customer, linking and unlinking customer accounts, relabelling
 * links, switching the primary account, and changing passwords and usernames. Every method builds
 * a fresh IdentityManager for local persistence, and several also push changes out through
 * RegDWrapper, RegDDelegate, the remote identity delegate, CustomerManager publishing or a
 * RegistrationLocal bean reached through ServiceLocator. Checked failures from these collaborators
 * are logged through LogHelper and rethrown as ManageIdentityException, so callers handle one
 * exception type. ejbCreate must run before any method that touches regDDelegate or
 * customerManager, because both fields start out null. Many write methods end by re-reading the
 * identity from the store, so callers get the saved state rather than the object they passed in.
 */
package com.o2.identity.ejb.session;

import com.o2.identity.manager.IdentityManager;
import com.o2.identity.vo.IdentityLinkVO;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.CustomerManagementException;
import com.o2.orange.exception.DAOException;
import com.o2.orange.exception.ManageIdentityException;
import com.o2.orange.exception.identity.AccountNotLinkedException;
import com.o2.orange.exception.remote.RemoteDelegateException;
import com.o2.orange.exception.remote.RemoteUserDoesNotExistException;
import com.o2.orange.exception.soa.SoaException;
import com.o2.orange.regd.RegDDelegate;
import com.o2.orange.registration.helper.customer.CustomerManager;
import com.o2.orange.remote.RemoteIdentityManagementDelegate;
import com.o2.reclaim.exception.CredentialReminderException;
import com.o2.reclaim.manager.CredentialReminderManger;
import com.o2.registration.master.RegistrationLocal;
import com.o2.registration.master.RegistrationLocalHome;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.RegDException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.phase2.exception.UpdateException;
import com.o2.registration.phase2.regd.RegDWrapper;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import org.apache.commons.lang.StringUtils;

public class IdentityManagementBean implements SessionBean {
    private static final long serialVersionUID = 200807221725L;
    /**
     * Filled in by addAccountLink, which asks getRegistration for a new bean on every call; it
     * only ever holds the most recently created one.
     */
    private RegistrationLocal registrationLocal;
    /**
     * Built with the bean instance and shared by every method that mirrors changes to the remote
     * identity store, except updateUsername, which makes its own local instance.
     */
    private final RemoteIdentityManagementDelegate remoteIdentityManagementDelegate =
            new RemoteIdentityManagementDelegate();
    /**
     * Null until ejbCreate or the protected setter assigns it; setPrimaryAccount and
     * synchroniseLinkedAccounts dereference it.
     */
    private RegDDelegate regDDelegate;
    private CustomerManager customerManager;
    
    /**
     * Lets a subclass or same-package caller replace the delegate that ejbCreate installs.
     */
    protected void setRegDDelegate(RegDDelegate regDDelegate) {
        this.regDDelegate = regDDelegate;
    }

    /**
     * Replaces the CustomerManager that ejbCreate installs; createIdentityInternal and
     * setPrimaryAccount publish through it.
     */
    protected void setCustomerManager(CustomerManager customerManager) {
        this.customerManager = customerManager;
    }

    /**
     * The identity is created locally first and then mirrored remotely; a DAOException from the
     * local create is wrapped and stops the method before the remote call.
     */
    public IdentityVO createIdentity(String username, String password, CustomerVO primary,
                                     String label, String forcedCreation) throws ManageIdentityException {
        IdentityVO ret = null;
        LogInfo logInfo = new LogInfo("createIdentity", "");
        try {
            IdentityManager im = new IdentityManager();
            ret = im.createIdentity(username, password, primary, label, forcedCreation);            
            remoteIdentityManagementDelegate.createIdentity(ret);
        } catch (DAOException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
        }

        return ret;
    }

    /**
     * Unlike createIdentity, this variant does not mirror the identity remotely; it publishes the
     * primary customer instead. Publishing runs after the create has returned, so a
     * CustomerManagementException here is reported after the identity was already created.
     */
    public IdentityVO createIdentityInternal(String username, String password, CustomerVO primary,
                                     String label, String forcedCreation) throws ManageIdentityException {
        try {
            IdentityManager im = new IdentityManager();
            IdentityVO newIdentity = im.createIdentity(username, password, primary, label, forcedCreation); 
            
            /* Publish customer update */
            customerManager.publishCustomers(primary);
            return newIdentity;

        } catch (CustomerManagementException ex) {
        	LogHelper.logSystemError(ex);
            throw new ManageIdentityException(ex.getMessage(), ex);
        } catch (DAOException ex) {
        	LogHelper.logSystemError(ex);
            throw new ManageIdentityException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns null in three cases: a null id or password, an unknown username, or a password
     * mismatch. Callers cannot tell these apart; only a data-access failure throws.
     */
    public IdentityVO getIdentityForUsernameAndPassword(String id, String password) throws
            ManageIdentityException {
        LogInfo logInfo = new LogInfo("getIdentityForUsernameAndPassword", "");

        if ((null == id) || (null == password)) {
            return null;
        } else {
            try {
                IdentityManager im = new IdentityManager();
                IdentityVO identity = im.getIdentityForUsername(id);
                if (null != identity) {
                    LogHelper.logDebugMessage("Loaded Identity for " +
                                              identity.getUsername() +
                                              ". Comparing passwords");
                }
                // The supplied password is compared with the stored value as-is, character by
                // character, through passwordMatches.
                if ((null == identity) || !passwordMatches(password, identity.getPassword())) {
                    return null;
                } else {
                    return identity;
                }

            } catch (DAOException ex) {
                logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
                LogHelper.logSystemError(logInfo);
                throw new ManageIdentityException(ex.getMessage(), ex);
            }
        }


    }


    /**
     * Returns false for null input or differing lengths. Otherwise it XORs each pair of characters
     * into diff and tests diff once at the end, so the loop always covers the whole string
     * whatever the position of the first mismatch. Example: "abc" against "abd" gives 'c' ^ 'd' =
     * 0x63 ^ 0x64 = 0x07, so diff is 7 and the result is false.
     */
    private static boolean passwordMatches(String supplied, String stored) {
        if ((null == supplied) || (null == stored) || (supplied.length() != stored.length())) {
            return false;
        }
        int diff = 0;
        for (int i = 0; i < supplied.length(); i++) {
            diff |= supplied.charAt(i) ^ stored.charAt(i);
        }
        return diff == 0;
    }

    public Collection getIdentityListForMsisdnAndPassword(String msisdn, String password) throws
            ManageIdentityException {
        LogInfo logInfo = new LogInfo("getIdentityForUsernameAndPassword", "");

        // Returns null only when both arguments are null; if just one is null, it is passed on to
        // the manager unchanged.
        if ((null == msisdn) && (null == password)) {
            return null;
        } else {
            try {
                IdentityManager im = new IdentityManager();
                Collection identityList = im.getIdentityListForMsisdnAndPassword(msisdn, password);
                return identityList;

            } catch (DAOException ex) {
                logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
                LogHelper.logSystemError(logInfo);
                throw new ManageIdentityException(ex.getMessage(), ex);
            }
        }


    }

    public IdentityVO getIdentityForUsername(String id) throws ManageIdentityException {
        LogInfo logInfo = new LogInfo("getIdentityForUsername", "");
        try {
            IdentityManager im = new IdentityManager();
            IdentityVO identity = im.getIdentityForUsername(id);
            return identity;
        } catch (DAOException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
        }
    }

    public IdentityVO getIdentityForUid(String uid) throws ManageIdentityException{
        LogInfo logInfo = new LogInfo("getIdentityForUid", "");
        try {
            IdentityManager im = new IdentityManager();
            IdentityVO identity = im.getIdentityForId(uid);
            return identity;
        } catch (DAOException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
        }
    }

    public IdentityVO getIdentityForPortal(CustomerVO customer) throws
            ManageIdentityException {
        LogInfo logInfo = new LogInfo("getIdentityForPortal", "");
        try {
            IdentityManager im = new IdentityManager();
            IdentityVO identity = im.getIdentityForPortal(customer);
            return identity;
        } catch (DAOException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
        }
    }

    /**
     * Reloads the identity by username, so the check runs against the stored links rather than the
     * links on the caller's copy.
     */
    public boolean isAccountLinked(IdentityVO identity,
                                   CustomerVO account) throws ManageIdentityException {
        LogInfo logInfo = new LogInfo("isAccountLinked", "");
        try {
            IdentityManager im = new IdentityManager();
            IdentityVO vo = im.getIdentityForUsername(identity.getUsername());
            return vo.contains(account);
        } catch (DAOException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * Only searches the collection it is given for the MSISDN, through the manager; nothing is
     * reloaded here.
     */
    public CustomerVO getAccountLinked(Collection linkedAccounts,
                                   String msisdn) throws ManageIdentityException {
        LogInfo logInfo = new LogInfo("isAccountLinked", "");
        try {
            IdentityManager im = new IdentityManager();
            return im.getAccountLinked(linkedAccounts, msisdn);            
        } catch (DAOException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getLocalizedMessage(), ex);
        }
    }
    
    public IdentityVO mergeIdentity(IdentityVO identity, IdentityVO second) throws ManageIdentityException {
        LogInfo logInfo = new LogInfo("mergeIdentity", "");
        try {
            IdentityManager im = new IdentityManager();
            IdentityVO result = im.mergeIdentity(identity, second);
            return result;
        } catch (DAOException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
        }
    }

    /**
     * If identity is null or already contains the account, every step is skipped and only the
     * final reload runs. Otherwise, in order: RegD records and notifies the link, the link row is
     * saved, the primary's credentials are copied onto the account and sent to the credential
     * reminder service, RegD's password for the account is updated, and the MSISDN validation date
     * is stamped through the registration bean.
     */
    public IdentityVO addAccountLink(IdentityVO identity, CustomerVO account,
                                            String label) throws ManageIdentityException {
        LogInfo logInfo = new LogInfo("addAccountLink", "");
        RegDWrapper wrapper = null;

        if ((null != identity) && !identity.contains(account)) {
            IdentityLinkVO link = new IdentityLinkVO(identity.getId(), account, label);
            try {
            	// The primary account's security question, answer and password become those of the
            	// newly linked account; the caller's CustomerVO is changed in place.
            	CustomerVO customerIdO = identity.getPrimary();
                wrapper = new RegDWrapper();
                wrapper.connect();
                
                wrapper.updateLinkAccount(account, identity);
                wrapper.notifyLinkAccount(account, identity);
                
                IdentityManager im = new IdentityManager();
                im.saveIdentityLink(link);
                CredentialReminderManger crm = new CredentialReminderManger(); 
                account.setSecurityQuestion(customerIdO.getSecurityQuestion());
                account.setSecurityAnswer(customerIdO.getSecurityAnswer());
                account.setPassword(customerIdO.getPassword());
                crm.updateUser(account);                
                                
	            // now update the password of the linked account in RegD
                wrapper.disconnect();
                wrapper.connect();                
                wrapper.updatePassword(account);
                try{
				      // Any failure creating the registration bean becomes a
				      // ManageIdentityException at once, so the DAOException handler below never
				      // sees it; the finally block still disconnects.
				      registrationLocal = getRegistration();
				}
				catch (Exception e) {
					throw new ManageIdentityException("Failed to create RegistrationLocal ", e);
				}
                // The validation date is set to the current time, and updateRegNoPublish stores it
                // without publishing.
                account.setMsisdnValidDate(new Date());
				try{
				      registrationLocal.updateRegNoPublish(logInfo,account);
				}
				catch (RegistrationException re) {
					throw new ManageIdentityException("Failed to update MSISDN Validation Date ", re);
				}
	              
                
            } catch (DAOException ex) {
                logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
                LogHelper.logSystemError(logInfo);
                throw new ManageIdentityException(ex.getMessage(), ex);
            } catch (RegDException ex) {
                logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
                LogHelper.logSystemError(logInfo);
                throw new ManageIdentityException(ex.getMessage(), ex);
			} catch (CredentialReminderException ex) {
		        logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
		        LogHelper.logSystemError(logInfo);
		        throw new ManageIdentityException(ex.getMessage(), ex);	
			} finally {
                if (null != wrapper) {
                    wrapper.disconnect();
                }
            }
        }
        // Re-read by username, so the result reflects the saved link rather than the caller's
        // identity object.
        return getIdentityForUsername(identity.getUsername());
    }

    /**
     * Public entry point that also tells RegD about the new default account.
     */
    public IdentityVO setPrimaryAccount(IdentityVO identity,
                                        CustomerVO primary) throws ManageIdentityException {
        return setPrimaryAccount(identity, primary, false);
    }

    /**
     * Same as setPrimaryAccount, but RegD's default account is left untouched.
     */
    public IdentityVO setPrimaryAccountInternal(IdentityVO identity,
                                        CustomerVO primary) throws ManageIdentityException {
        return setPrimaryAccount(identity, primary, true);
    }

    /**
     * The old primary is taken from the caller's object, not from the store. The stored identity
     * is changed and saved only if it already links newPrimary; otherwise nothing is saved, yet
     * both customers are still published and the reloaded identity is returned. RegD is updated
     * before the save, so a RegD failure leaves the stored identity unchanged.
     */
    private IdentityVO setPrimaryAccount(IdentityVO identity,
                                        CustomerVO newPrimary, boolean internalOnly) throws ManageIdentityException {
        CustomerVO oldPrimary = identity.getPrimary();
        try {
            IdentityManager im = new IdentityManager();
            IdentityVO ident = im.getIdentityForUsername(identity.getUsername());
            if (ident.contains(newPrimary)) {
                ident.setPrimary(newPrimary);
                if (!internalOnly) {
                    regDDelegate.changeDefaultAccount(identity, newPrimary);
                }
                im.saveIdentity(ident);
            }
            
            // Publish the old and new primary customers.
            customerManager.publishCustomers(oldPrimary, newPrimary);
            
            return im.getIdentityForUsername(identity.getUsername());
        } catch (DAOException ex) {
            LogHelper.logSystemError(ex);
            throw new ManageIdentityException(ex.getMessage(), ex);
        } catch (RegDException ex) {
            LogHelper.logSystemError(ex);
            throw new ManageIdentityException(ex.getMessage(), ex);			
		} catch (CustomerManagementException ex) {
			LogHelper.logSystemError(ex);
            throw new ManageIdentityException(ex.getMessage(), ex);
		}
    }

    /**
     * Returns null without changes for a null link or a null or empty label. Otherwise the label
     * is set on the caller's link object before saving, and the link is re-read by its id.
     */
    public IdentityLinkVO setAccountLabel(IdentityLinkVO link,
                                          String label) throws ManageIdentityException {
        String savedLabel = (null == label) ? null : new String(label);
        LogInfo logInfo = new LogInfo("setAccountLabel", "");
        if ((null == link) || (null == label) || (label.length() == 0)) {
            return null;
        } else {
            try {
                link.setLabel(label);
                IdentityManager im = new IdentityManager();
                im.saveIdentityLink(link);
                return im.getIdentityLinkForId(link.getLinkId());
            } catch (DAOException ex) {
                // Must re-set the label
                link.setLabel(savedLabel);
                logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
                LogHelper.logSystemError(logInfo);
                throw new ManageIdentityException(ex.getMessage(), ex);
            }
        }
    }

    /**
     * The link is looked up among the identity's in-memory links, not reloaded. If none matches,
     * AccountNotLinkedException is thrown before anything is saved.
     */
    public IdentityLinkVO setAccountLabel(IdentityVO identity, CustomerVO account,
                                          String label) throws ManageIdentityException {
        LogInfo logInfo = new LogInfo("setAccountLabel", "");
        if ((null == label) || (null == account) || (null == identity) ||
            (label.length() == 0)) {
            return null;
        } else {
            try {
                IdentityManager im = new IdentityManager();
                IdentityLinkVO link = identity.getLinkForAccount(account);
                if (null == link) {
                    throw new AccountNotLinkedException("Supplied account not linked to identity");
                } else {
                    link.setLabel(label);
                }
                im.saveIdentityLink(link);
                return im.getIdentityLinkForId(link.getLinkId());
            } catch (DAOException ex) {
                logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
                LogHelper.logSystemError(logInfo);
                throw new ManageIdentityException(ex.getMessage(), ex);
            }
        }
    }

    /**
     * RegD is updated before the local save, so a RegD failure leaves the stored identity
     * untouched. The finally block disconnects whether or not an exception occurred.
     */
    public IdentityVO updateIdentity(IdentityVO identity) throws ManageIdentityException {
        RegDWrapper wrapper = null;
        LogInfo logInfo = new LogInfo("updateIdentity", "");
        try {
        	wrapper = new RegDWrapper();
        	wrapper.connect();
        	wrapper.updateIdentity(identity);
        	IdentityManager im = new IdentityManager();
            im.saveIdentity(identity);
            return im.getIdentityForUsername(identity.getUsername());
        } catch (DAOException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
        } catch (RegDException ex) {
        	 logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
             LogHelper.logSystemError(logInfo);
             throw new ManageIdentityException(ex.getMessage(), ex);
		} finally { 
        	if (null != wrapper) {
				wrapper.disconnect();
			}
		}
    }


    /**
     * Resets a remote identity's password.
     *
     * @param identity
     * 	IdentityVO
     * @throws RemoteDelegateException
     */
    private void resetIdentityPassword(final IdentityVO identity) throws RemoteDelegateException {
        try {
			remoteIdentityManagementDelegate.resetIdentityPassword(identity.getId(), identity.getPassword());
		} catch (final RemoteUserDoesNotExistException e) {
			 remoteIdentityManagementDelegate.createIdentity(identity);
		}

    }

    /**
     * passwordProps must not be null. Only a value equal to Boolean.TRUE under
     * immediatePasswordChangeProperty triggers a forced reset; the string "true" or any other
     * value takes the plain remote password update instead. The remote change runs before the
     * local save, so a remote failure skips the save.
     */
    public IdentityVO updateIdentity(IdentityVO identity, Map passwordProps) throws ManageIdentityException {
    	LogInfo logInfo = new LogInfo("updateIdentity", "");
        try {
        	 /* Only reset the password remotely if a mandatory password reset was requested. */
        	if (passwordProps.containsKey("immediatePasswordChangeProperty") && Boolean.TRUE.equals(passwordProps.get("immediatePasswordChangeProperty"))) {
        		// The reset flag is set on the identity before the remote call, so the later local
        		// save persists it as well.
        		identity.setResetPassword(true);
        		resetIdentityPassword(identity);
        	}
        	else {
        		remoteIdentityManagementDelegate.updateIdentityPassword(identity.getId(), identity.getPassword());
        	}

            IdentityManager im = new IdentityManager();
            im.saveIdentity(identity);

        	return im.getIdentityForUsername(identity.getUsername());
        } catch (DAOException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
        } catch (RemoteDelegateException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
		}
    }

    /**
     * Update identity without updating the remote identity,
     * then synchronise its linked accounts.
     *
     * @param identity
     * 	IdentityVO
     * @return
     * 	IdentityVO
     * @throws ManageIdentityException
     */
    public IdentityVO updateIdentityInternal(IdentityVO identity) throws ManageIdentityException {
        LogInfo logInfo = new LogInfo("updateIdentityInternal", "");
        try {
            IdentityManager im = new IdentityManager();
        	im.saveIdentity(identity);
        	synchroniseLinkedAccounts(identity);
            return im.getIdentityForUsername(identity.getUsername());
        } catch (DAOException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
        }
    }

    /**
     * Synchronise attributes of linked accounts with that of the identity.  Attributes include:
     * <ul>
     * <li>Password</li>
     * <li>Security question & answer</li>
     * </ul>
     *
     * @param identity
     * 	IdentityVO
     * @throws ManageIdentityException
     */
    public void synchroniseLinkedAccounts(IdentityVO identity) throws ManageIdentityException {
    	try {
			IdentityManager identityManager = new IdentityManager();

	    	String newPassword = identity.getPassword();
	    	String newSecurityQuestion = identity.getPrimary().getSecurityQuestion();
	    	String newSecurityAnswer = identity.getPrimary().getSecurityAnswer();

	    	for (Object identityLinkObject : identity.getLinkedAccounts()) {
	    		CustomerVO updatedCustomer = ((IdentityLinkVO)identityLinkObject).getCustomer();

	    		// Compared before the overwrite below, with null-safe equality. Example: a linked
	    		// password "old" against a new "new" differs, so RegD is updated; two nulls count
	    		// as equal. A change only to the security question or answer never reaches RegD.
	    		boolean updateRegD = !StringUtils.equals(updatedCustomer.getPassword(), newPassword);
	    		updatedCustomer.setPassword(newPassword);
	    		updatedCustomer.setSecurityQuestion(newSecurityQuestion);
	    		updatedCustomer.setSecurityAnswer(newSecurityAnswer);

	    		// load customer from DB and apply the new values
	    	    CustomerLocal customerLocal = identityManager.getCustomerByIdAndDomain(updatedCustomer.getId(), updatedCustomer.getDomain());
	    		customerLocal.setCustomerValues(updatedCustomer);

	    		if (updateRegD) {
	    			/* update regD as well */
	    			regDDelegate.editAll(updatedCustomer);
	    		}
			}

		} catch (final DAOException e) {
			LogHelper.logSystemError(e);
			throw new ManageIdentityException(e.getMessage(), e);
		} catch (final FinderException e) {
			LogHelper.logSystemError(e);
			throw new ManageIdentityException(e.getMessage(), e);
		} catch (final UpdateException e) {
			LogHelper.logSystemError(e);
			throw new ManageIdentityException(e.getMessage(), e);
		} catch (final RegDException e) {
			LogHelper.logSystemError(e);
			throw new ManageIdentityException(e.getMessage(), e);
		}
    }

    /**
     * The remote username is changed before the local save, so a remote failure leaves the stored
     * identity unchanged.
     */
    public IdentityVO updateIdentityUsername(IdentityVO identity, String oldUsername) throws ManageIdentityException {
        LogInfo logInfo = new LogInfo("updateIdentityusername", "");
        try {
        	remoteIdentityManagementDelegate.updateIdentityUsername(identity.getId(), identity.getUsername());
            IdentityManager im = new IdentityManager();
            im.saveIdentity(identity);
            return im.getIdentityForUsername(identity.getUsername());
        } catch (DAOException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
        } catch (RemoteDelegateException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
		}
    }

    /**
     * Updates the username remotely only, keyed by the identity's old and new usernames and id;
     * nothing is saved locally, and the caller's object is returned as it was passed in.
     */
    public IdentityVO updateUsername(IdentityVO identity) throws ManageIdentityException {
        RemoteIdentityManagementDelegate remoteIdentityManagementDelegate =
            new RemoteIdentityManagementDelegate();
        LogInfo logInfo = new LogInfo("updateIdentityusername", "");
        try{
            remoteIdentityManagementDelegate.updateUsername(identity.getOldUsername(), identity.getUsername(), identity.getId());
            return identity;
			
		} catch (RemoteDelegateException ex) {
            SoaException soaException = null;
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            // When the remote failure wraps a SoaException, its code is carried on the
            // ManageIdentityException so callers can act on it.
            if(ex.getCause()!=null && (ex.getCause() instanceof SoaException)){
                soaException = (SoaException) ex.getCause();
                throw new ManageIdentityException(ex.getMessage(), ex, soaException.getCode());
            }
            else
                throw new ManageIdentityException(ex.getMessage(), ex);
		}
	}

    /**
     * Saves the caller's link and returns the copy re-read by its id.
     */
    public IdentityLinkVO updateIdentityLink(IdentityLinkVO link) throws
            ManageIdentityException {
        LogInfo logInfo = new LogInfo("updateIdentityLink", "");
        try {
            IdentityManager im = new IdentityManager();
            im.saveIdentityLink(link);
            return im.getIdentityLinkForId(link.getLinkId());
        } catch (DAOException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
        }
    }


    public IdentityVO removeAccount(IdentityVO identity,
                                    IdentityLinkVO link) throws ManageIdentityException {
        // The domain suffix is read from SelfCare.properties on every call, outside the try block,
        // so a properties failure propagates as thrown by getSystemProperties and is not logged
        // again here.
        String domain = "@" + getSystemProperties("/SelfCare.properties").getProperty(
                "registration.domain", "mobile.example");
        LogInfo logInfo = new LogInfo("removeAccount", "");
        try {
        	// The part of the username before the domain suffix is compared, ignoring case, with
        	// the link's customer id. Example: username "12345@dom" with domain "@dom" gives
        	// "12345"; if that is the customer id, the link belongs to the master account and the
        	// identity is returned unchanged. If the suffix is missing, substringBefore returns
        	// the whole username.
        	if (StringUtils.equalsIgnoreCase(StringUtils.substringBefore(identity.getUsername(), domain), link.getCustomer().getId())) {
        		/* do nothing as this is the master account */
        		return identity;
        	}

            IdentityManager im = new IdentityManager();
            // The link is found on the freshly loaded identity, dropped from its list, and its row
            // deleted before the identity itself is saved.
            IdentityVO vo = im.getIdentityForUsername(identity.getUsername());
            IdentityLinkVO linkVO = vo.getLinkForAccount(link.getCustomer());
            vo.getLinkedAccounts().remove(linkVO);
            im.removeIdentityLink(linkVO);
            im.saveIdentity(vo);

            // Re-read by id rather than username.
            return im.getIdentityForId(identity.getId());
        } catch (DAOException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
        }
    }

    /**
     * The link is resolved on the caller's in-memory identity before the removal above, which then
     * reloads from the store.
     */
    public IdentityVO removeAccount(IdentityVO identity,
                                    CustomerVO account) throws ManageIdentityException {
        IdentityLinkVO link = identity.getLinkForAccount(account);
        return removeAccount(identity, link);
    }

    public void removeIdentity(IdentityVO identity) throws ManageIdentityException {
        LogInfo logInfo = new LogInfo("removeIdentity", "");
        try {
            IdentityManager im = new IdentityManager();
            im.removeIdentity(identity);
        } catch (DAOException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
        }
    }

    /**
     * Creates the RegD delegate and customer manager that other methods rely on; any value set
     * earlier through the setters is replaced.
     */
    public void ejbCreate() throws EJBException {
    	regDDelegate = new RegDDelegate();
    	customerManager = new CustomerManager();
    }

    /**
     * Lifecycle callback that does nothing; like the others below, it neither releases nor
     * rebuilds the delegates, and the bean keeps no SessionContext.
     */
    public void ejbActivate() throws EJBException, RemoteException {
        ;
    }

    public void ejbPassivate() throws EJBException, RemoteException {
        ;
    }

    public void ejbRemove() throws EJBException, RemoteException {
        ;
    }

    public void setSessionContext(SessionContext context) throws
            EJBException, RemoteException {
        ;
    }

    /**
     * Looks up the local home through the ServiceLocator and creates a new registration bean on
     * every call; naming, creation and role failures are logged and rethrown as DAOException.
     */
    private RegistrationLocal getRegistration() throws DAOException {
        LogInfo logInfo = new LogInfo("IdentityManagementBean :: getRegistration", "");
        try {
            RegistrationLocalHome reglh = getServiceLocator().
                                          getLocalHome(RegistrationLocalHome.class);
            return reglh.create();
        } catch (NamingException nEx) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), nEx);
            LogHelper.logSystemError(logInfo);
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
     * Returns the shared ServiceLocator instance, turning its lookup, naming-properties and I/O
     * failures into DAOException.
     */
    private ServiceLocator getServiceLocator() throws DAOException {
        LogInfo logInfo = new LogInfo("IdentityManagementBean :: getServiceLocator", "");
        try {
            return ServiceLocator.getInstance();
        } catch (NamePropertiesNotFoundException npnfEx) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), npnfEx);
            LogHelper.logSystemError(logInfo);
            throw new DAOException(npnfEx.getMessage(), npnfEx);
        } catch (NamingException nEx) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), nEx);
            LogHelper.logSystemError(logInfo);
            throw new DAOException(nEx.getMessage(), nEx);
        } catch (IOException ioEx) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ioEx);
            LogHelper.logSystemError(logInfo);
            throw new DAOException(ioEx.getMessage(), ioEx);
        }
    }

    /**
     * Loads the named properties file through PropertyLoader; the initial empty Properties is
     * always replaced or the method throws, and both failure kinds surface as
     * ManageIdentityException.
     */
    private Properties getSystemProperties(String propertyName) throws ManageIdentityException {
        LogInfo logInfo = new LogInfo("IdentityManagementBean", null);
        Properties props = new Properties();

        try {
            props = PropertyLoader.getProperties(propertyName);
            return props;
        } catch (IOException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
        } catch (NamePropertiesNotFoundException ex) {
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new ManageIdentityException(ex.getMessage(), ex);
        }
    }

}
