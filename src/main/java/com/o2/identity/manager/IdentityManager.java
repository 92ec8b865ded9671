/*
 * Reads identity and identity-link entity beans into value objects, writes value objects back, and
 * merges the linked accounts of one identity into another. The constructor looks up the identity,
 * link and companion-adapter homes once through the service locator; customer and registration
 * homes are looked up again on every call. Passwords are stored as uppercase hex of the
 * EncryptionHelper output: createIdentity, saveIdentity and the MSISDN lookup encrypt, getIdentity
 * decodes and decrypts, so the stored form and the finder comparison depend on the same steps.
 * Checked container and crypto failures are logged and wrapped in DAOException or
 * ManageIdentityException, while several finder failures simply become null.
 */
package com.o2.identity.manager;

import com.o2.identity.ejb.entity.IdentityLinkLocal;
import com.o2.identity.ejb.entity.IdentityLinkLocalHome;
import com.o2.identity.ejb.entity.IdentityLocal;
import com.o2.identity.ejb.entity.IdentityLocalHome;
import com.o2.identity.vo.IdentityLinkVO;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.DAOException;
import com.o2.orange.exception.ManageIdentityException;
import com.o2.registration.adapter.CompanionAdapterLocal;
import com.o2.registration.adapter.CompanionAdapterLocalHome;
import com.o2.registration.master.RegistrationLocal;
import com.o2.registration.master.RegistrationLocalHome;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CompanionAdapterException;
import com.o2.registration.phase2.exception.CryptoException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.phase2.util.EncryptionHelper;
import com.o2.registration.phase2.util.HexUtils;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;

public class IdentityManager {
	
	/**
	 * Home for identity entities, set once in the constructor and shared by the create, find and
	 * merge methods; removeIdentity declares a local variable of the same name and looks the home
	 * up again.
	 */
	private IdentityLocalHome ilh;
	/**
	 * Home for identity-link entities, used both to create links and to find them by their Integer
	 * key.
	 */
	private IdentityLinkLocalHome linklh;
	/**
	 * Home for the companion adapter, which mergeIdentity uses to publish each relinked account.
	 */
	private CompanionAdapterLocalHome companionlh;
	
	/**
	 * Default constructor - sets up the local homes
	 *
	 */
	public IdentityManager() throws DAOException {
		// Any failed lookup throws DAOException out of the constructor, so a caller never receives
		// an instance whose homes were not all looked up.
		this.ilh = this.getIdentityLocalHome();
		this.linklh = this.getIdentityLinkLocalHome();
		this.companionlh = this.getCompanionAdapterLocalHome();
	}
		
	/**
	 * Creates an identity whose primary account is the customer matching primary's id and domain,
	 * then always creates one link from the new identity to that customer. The result is read back
	 * through getIdentity, so the returned password is decrypted from the stored form rather than
	 * copied from the argument. getCustomerByIdAndDomain returns null when no customer matches,
	 * and that null is passed on to both create calls as is.
	 */
	public IdentityVO createIdentity(
		String username,
		final String password,
		CustomerVO primary,
		final String label,
		final String forcedCreation
		)
		throws DAOException {
		try {
			CustomerLocal primaryL = getCustomerByIdAndDomain(primary.getId(), primary.getDomain());
			// The encrypt, hex and upper-case steps must stay identical to those in
			// getIdentityListForMsisdnAndPassword and saveIdentity, because the MSISDN finder
			// compares the stored strings directly.
			byte[] encrypt = EncryptionHelper.encryptValue(password);
			String pwd = HexUtils.convert(encrypt).toUpperCase();
			IdentityLocal identity = ilh.create(username, pwd, primaryL, forcedCreation);
			// A null label falls back to the customer id, so every link created here has a label;
			// for example, primary id "C1" with no label gives a link labelled "C1".
			if (label != null) {			
				linklh.create(identity, primaryL, label);
			}
			else {
				linklh.create(identity, primaryL, primary.getId());
			}
			return this.getIdentity(identity);
		} catch (CreateException ex) {
			throw new DAOException(ex.getMessage(), ex);
		} catch (FinderException ex) {
			throw new DAOException(ex.getMessage(), ex);
		} catch (CryptoException ex) {
			throw new DAOException(ex.getMessage(), ex);
		} catch (IllegalArgumentException ex) {
			throw new DAOException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Copies label, link id, customer VO and identity id from the link bean; customer and identity
	 * are copied only when present. A ReadException is logged and turned into null instead of
	 * thrown, so getIdentity can end up adding a null entry to its linked accounts.
	 */
	public IdentityLinkVO getIdentityLink(IdentityLinkLocal local) {		
		LogInfo logInfo = new LogInfo("IdentityDAO", "");
		if (null == local) {
			return null;
		}
		try {
			IdentityLinkVO link = new IdentityLinkVO();			
			// Label
			link.setLabel(local.getLabel());			
			// Unique Key
			link.setLinkId(local.getIdentityLinkId());			
			// Customer
			if (null != local.getCustomer()) {
				link.setCustomer(local.getCustomer().getCustomerVO());
			}			
			// IdentityId
			if (null != local.getIdentity()) {
				link.setIdentity(local.getIdentity().getIdentityId());
			}			
			return link;
		} catch (ReadException ex) {
			logInfo.setSystemErrorInfo(IdentityManager.class.getName(),ex);
			LogHelper.logSystemError(logInfo);
			return null;
		}	
	}
	
	/**
	 * Builds an IdentityVO from the bean, reversing the storage steps for the password: the hex
	 * string is decoded to bytes and then decrypted. Linked accounts are converted one by one
	 * through getIdentityLink and sorted only after all have been added. A null bean returns null,
	 * and read, crypto or argument failures are logged and rethrown as DAOException.
	 */
	public IdentityVO getIdentity(IdentityLocal local) throws DAOException {
		LogInfo logInfo = new LogInfo("getIdentity", "");
		if (null == local) {
			return null;
		}		
		try {
			IdentityVO identity = new IdentityVO();			
			// Unique Key
			identity.setId(local.getIdentityId());			
			// Username
			identity.setUsername(local.getUsername());			
			// Password			
			byte [] decrypt = HexUtils.convert(local.getPassword());
			identity.setPassword(EncryptionHelper.decryptValue(decrypt));			
			// Email Validated
			identity.setEmailValidated(local.isEmailValidated());
			identity.setEmailValidatedDate(local.getEmailValidatedDate());
			// Linked Accounts
			Collection accounts = local.getLinkedAccounts();
			// A null or empty relationship collection leaves the VO with no linked accounts;
			// entries that are not IdentityLinkLocal are skipped.
			if (accounts != null && accounts.size() > 0) {	
				Iterator iter = accounts.iterator();
				while (iter.hasNext()) {
					Object obj = iter.next();
					if (obj instanceof IdentityLinkLocal) {
						IdentityLinkLocal linkLocal = (IdentityLinkLocal)obj;
						IdentityLinkVO linkVO = getIdentityLink(linkLocal);
						identity.addLinkedAccount(linkVO);
					}
				}
			}
			// Primary
			CustomerLocal cust = local.getPrimary();
			if (null != cust) {
				identity.setPrimary(cust.getCustomerVO());
			}
			// Sort the linked accounts
			identity.sortLinkedAccounts();
			
			return identity;
		} catch (ReadException ex) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		} catch (CryptoException ex) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		} catch (IllegalArgumentException ex) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * A FinderException yields null, so to the caller "no such username" and a failed finder look
	 * the same; conversion errors from getIdentity still escape as DAOException.
	 */
	public IdentityVO getIdentityForUsername(String id) throws DAOException {
		try {
			IdentityLocal identityLocal = ilh.findByUsername(id);
			if (null == identityLocal) {
				return null;
			}
			return getIdentity(identityLocal);
		} catch (FinderException ex) {
			return null;
		}
	}

	/**
	 * Encrypts the candidate password exactly as createIdentity stores it, so the finder can match
	 * on the ciphertext, and converts every matching identity. No match gives an empty list, not
	 * null.
	 */
	public Collection getIdentityListForMsisdnAndPassword(String msisdn, String password) throws DAOException {
		LogInfo logInfo = new LogInfo("IdentityDAO", "");
		try {
			byte[] encrypt = EncryptionHelper.encryptValue(password);
			String encpassword = HexUtils.convert(encrypt).toUpperCase();
			Collection identityList = ilh.findByPasswordAndMSISDN(encpassword, msisdn);
			List identities = new ArrayList();
			Iterator iter = identityList.iterator();
			IdentityLocal identityLocal = null;
			while (iter.hasNext()) {
				identityLocal = (IdentityLocal)iter.next();
				identities.add(getIdentity(identityLocal));
			}
			return identities;
		} catch (FinderException ex) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		} catch (CryptoException ex) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		}
	}

	/**
	 * Same contract as getIdentityForUsername but looks up by primary key: a FinderException
	 * becomes null.
	 */
	public IdentityVO getIdentityForId(String id) throws DAOException {
		try {
			IdentityLocal identityLocal = ilh.findByPrimaryKey(id);
			if (null == identityLocal) {
				return null;
			}
			return getIdentity(identityLocal);
		} catch (FinderException ex) {
			return null;
		}
	}
		
	/**
	 * The int id is boxed because the link home's primary key is an Integer; a FinderException
	 * gives null.
	 */
	public IdentityLinkVO getIdentityLinkForId(int id) throws DAOException {
		try {
			IdentityLinkLocal linkL = linklh.findByPrimaryKey(new Integer(id));	
			return getIdentityLink(linkL);
		} catch (FinderException ex) {
			return null;
		}
	}
	
	/**
	 * Finds identities by the customer's id and domain; a null customer or an empty or null result
	 * gives null.
	 */
	public IdentityVO getIdentityForPortal(CustomerVO customer) throws DAOException {
		if (null == customer) {
			return null;
		}
		
		try {
			LogHelper.logDebugMessage("Fetching Identity for " + customer.getId());
			Collection col = ilh.findByPortalId(customer.getId(), customer.getDomain());
			if (col == null || col.size() <= 0) {
				return null;
			}
			// When several identities match, the first element of the collection's array is taken,
			// so the finder's ordering decides which one is returned.
			IdentityLocal il = (IdentityLocal)col.toArray()[0];
			return getIdentity(il);
		} catch (FinderException ex) {
			throw new DAOException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Writes an IdentityVO back onto its existing bean; a null VO, a missing bean or a bean whose
	 * id differs returns silently without changes. A FinderException from the lookup is logged and
	 * rethrown as DAOException. Linked accounts are saved first, then username, re-encrypted
	 * password, email flags and primary are copied.
	 */
	public void saveIdentity(IdentityVO identity) throws DAOException {
		if (null == identity) {
			return;
		}	
		LogInfo logInfo = new LogInfo("IdentityDAO", "");
		try {
			IdentityLocal idLocal = ilh.findByPrimaryKey(identity.getId());
			if (null == idLocal || !idLocal.getIdentityId().equals(identity.getId())) {
				return;
			}
			// Linked Accounts
			Collection accounts = identity.getLinkedAccounts();
			if (null != accounts && accounts.size() > 0) {
				Collection exists = idLocal.getLinkedAccounts();
				if (null == exists) {
					// A null relationship collection is treated as a database failure; this
					// DAOException carries no cause.
					throw new DAOException("Failure to recover linked accounts from database",null);
				}
				// Each link VO is saved (updated or created) before its bean is found and added to
				// the identity's relationship collection.
				Iterator iter = accounts.iterator();
				while (iter.hasNext()) {
					IdentityLinkVO ilVO = (IdentityLinkVO)iter.next();
					saveIdentityLink(ilVO);
					// Must come after saveIdentityLink, which writes the generated key into ilVO
					// when it creates a new link; finding before the save would use the old key.
					IdentityLinkLocal ilLocal = linklh.findByPrimaryKey(new Integer(ilVO.getLinkId()));
					exists.add(ilLocal);
				}
			}
			
			// Username
			idLocal.setUsername(identity.getUsername());
			// Password
			byte[] encrypt = EncryptionHelper.encryptValue(identity.getPassword());
			// The password is re-encrypted on every save, so the VO must hold the plain password,
			// as getIdentity provides it.
			idLocal.setPassword(HexUtils.convert(encrypt).toUpperCase());
			// Email Validated
			idLocal.setEmailValidated(identity.getEmailValidated());
			// Email Validated Date
			idLocal.setEmailValidatedDate(identity.getEmailValidatedDate());						
			// Primary
			CustomerVO primaryVO = identity.getPrimary();
			// A null primary leaves the stored primary unchanged; if no customer matches the id
			// and domain, setPrimary receives null.
			if (null != primaryVO) {	
				CustomerLocal primaryLocal = getCustomerByIdAndDomain(primaryVO.getId(),primaryVO.getDomain());
				idLocal.setPrimary(primaryLocal);
			}
		} catch (FinderException ex) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		} catch (CryptoException ex) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		} catch (IllegalArgumentException ex) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Updates the link with the VO's link id if one exists, otherwise creates a new link between
	 * the VO's identity and customer with its label. On creation the generated key is written back
	 * into the VO, which saveIdentity relies on. A null link returns without action.
	 */
	public void saveIdentityLink(IdentityLinkVO link) throws DAOException {
		LogInfo logInfo = new LogInfo("IdentityDAO", "");
		if (null == link) {
			return;
		}
		try {
			IdentityLinkLocal ilLocal = linklh.findByPrimaryKey(new Integer(link.getLinkId()));
			ilLocal.update(link);
		} catch (FinderException ex) {
			try {
				// The identity home is looked up again here rather than taken from the field, and
				// a DAOException from that lookup propagates without being logged.
				IdentityLocal il = getIdentityLocalHome().findByPrimaryKey(link.getIdentity());
				CustomerVO cust = link.getCustomer();
				// A missing customer is raised as CreateException so it shares the logging and
				// wrapping path below.
				if (null == cust) {
					throw new CreateException("Missing Customer Information");
				}
				CustomerLocal cl = getCustomerByIdAndDomain(cust.getId(),cust.getDomain());
				link.setLinkId(linklh.create(il, cl, link.getLabel()).getIdentityLinkId().intValue());
			} catch (FinderException e) {
				logInfo.setSystemErrorInfo(IdentityManager.class.getName(),e);
				LogHelper.logSystemError(logInfo);
				throw new DAOException(e.getMessage(), e);
			} catch (CreateException e) {
				logInfo.setSystemErrorInfo(IdentityManager.class.getName(),e);
				LogHelper.logSystemError(logInfo);
				throw new DAOException(e.getMessage(), e);
			}					
		}

	}
	
	/**
	 * Moves every account linked to second onto identity, in this order: remember each link with
	 * its customer and delete the link, delete second, align each account's password and security
	 * question and answer with identity's and update it through the registration bean, create a
	 * new link from identity with the old label and publish the account, then reload identity. A
	 * null link collection returns identity unchanged; an empty but non-null one still deletes
	 * second. Failures are logged and rethrown as ManageIdentityException.
	 */
	public IdentityVO mergeIdentity(
		IdentityVO identity,
		IdentityVO second)
		throws ManageIdentityException {
			LogInfo logInfo = new LogInfo("mergeIdentity","");
			LogHelper.logDebugMessage("mergeIdentity");
			Collection coll = second.getLinkedAccounts();
			if (null == coll) {
				// No linked accounts - nothing to do
				LogHelper.logDebugMessage("No linked accounts");
				return identity;
			}		
			try {
				// Set up utilities
				IdentityManager manager = new IdentityManager();
				// Maps each old link VO to its customer VO. The same CustomerVO objects are
				// changed in the password loop and read again in the linking loop, so the
				// published accounts carry the new password.
				Map linkedAccounts = new HashMap();
				// Pull a list of all accounts linked to the second idenity
				// Remove all links to those accounts				
				LogHelper.logDebugMessage("Unlinking accounts from old Identity...");
				Iterator iter = coll.iterator();
				while (iter.hasNext()) {
					IdentityLinkVO link = (IdentityLinkVO)iter.next();
					linkedAccounts.put(link,link.getCustomer());
					manager.removeIdentityLink(link);
				}
				// Delete the second identity
				LogHelper.logDebugMessage("Destroying old Identity...");
				// Runs after all of second's links are removed, so deleting the identity does not
				// meet links that still point at it.
				removeIdentity(second);			
				// At this point, the second identity should no longer exist
				// The only linked accounts should be the linked accounts to the old (second) identity
				// Align the passwords for each account to the new identity password
				LogHelper.logDebugMessage("Aligning account passwords...");
				RegistrationLocal reg = getRegistration();				
				Iterator iter1 = linkedAccounts.values().iterator();
				while (iter1.hasNext()) {
					CustomerVO account = (CustomerVO)iter1.next();
					account.setPassword(identity.getPassword());
					// identity must have a primary customer, because its security question and
					// answer are copied to every account.
					account.setSecurityQuestion(identity.getPrimary().getSecurityQuestion());
					account.setSecurityAnswer(identity.getPrimary().getSecurityAnswer());
					reg.updatePassword(account);				
				}					
				// Link the accounts to the new identity				
				// Publish any new information that may have been set in the new identity out to the linked accounts								
				CompanionAdapterLocal companionl = companionlh.create();			
				LogHelper.logDebugMessage("Linking accounts to new Identity and publishing them...");
				Iterator iter2 = linkedAccounts.keySet().iterator();
				while (iter2.hasNext()) {					
					IdentityLinkVO link = (IdentityLinkVO)iter2.next();
					CustomerVO account = (CustomerVO)linkedAccounts.get(link);				
					CustomerLocal accountBean = getCustomerByIdAndDomain(account.getId(),account.getDomain());
					// The target identity bean is found again for every account rather than once
					// before the loop.
					IdentityLocal identityBean = ilh.findByPrimaryKey(identity.getId());
					linklh.create(identityBean,accountBean, link.getLabel()); 					
					companionl.publish(account);									
				}
				// Reloading by username makes the returned VO include the newly created links
				// instead of the stale state passed in.
				identity = manager.getIdentityForUsername(identity.getUsername());
			} catch (DAOException ex) {
				LogHelper.logDebugMessage("DAOException");
				logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
				LogHelper.logSystemError(logInfo);
				throw new ManageIdentityException(ex.getMessage(), ex);
			} catch (RegistrationException ex) {
				LogHelper.logDebugMessage("RegistrationException");
				logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
				LogHelper.logSystemError(logInfo);
				throw new ManageIdentityException(ex.getMessage(), ex);
			} catch (FinderException ex) {
				LogHelper.logDebugMessage("FinderException");
				logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
				LogHelper.logSystemError(logInfo);
				throw new ManageIdentityException(ex.getMessage(), ex);
			} catch (CreateException ex) {
				LogHelper.logDebugMessage("CreateException");
				logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
				LogHelper.logSystemError(logInfo);
				throw new ManageIdentityException(ex.getMessage(), ex);
			} catch (CompanionAdapterException ex) {
				LogHelper.logDebugMessage("CompanionAdapterException");
				logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
				LogHelper.logSystemError(logInfo);
				throw new ManageIdentityException(ex.getMessage(), ex);
			}	
			return identity;		
		}
		
	/**
	 * Looks the identity home up again, finds the bean by the VO's id and removes it; lookup,
	 * finder and remove failures are all rethrown as ManageIdentityException.
	 */
	public void removeIdentity(IdentityVO identity)
		throws ManageIdentityException {		
		try {
			IdentityLocalHome ilh = getIdentityLocalHome();
			IdentityLocal il = ilh.findByPrimaryKey(identity.getId());
			il.remove();
		} catch (DAOException ex) {
			throw new ManageIdentityException(ex.getMessage(), ex);
		} catch (FinderException ex) {
			throw new ManageIdentityException(ex.getMessage(), ex);
		} catch (RemoveException ex) {
			throw new ManageIdentityException(ex.getMessage(), ex);
		}	
	}
		
	/**
	 * Removes the link bean whose Integer key is the VO's link id, wrapping every failure in
	 * ManageIdentityException as removeIdentity does.
	 */
	public void removeIdentityLink(IdentityLinkVO link)
		throws ManageIdentityException {		
		try {
			IdentityLinkLocalHome ilh = getIdentityLinkLocalHome();
			IdentityLinkLocal ill = ilh.findByPrimaryKey(new Integer(link.getLinkId()));
			ill.remove();		
		} catch (DAOException ex) {
			throw new ManageIdentityException(ex.getMessage(), ex);
		} catch (FinderException ex) {
			throw new ManageIdentityException(ex.getMessage(), ex);
		} catch (RemoveException ex) {
			throw new ManageIdentityException(ex.getMessage(), ex);
		}	
	}	
		
	/**
	 * Linear search of link VOs for the first whose customer MSISDN equals msisdn, returning that
	 * customer or null when none matches or the collection is null or empty. msisdn must be
	 * non-null and each IdentityLinkVO must carry a customer, since both are dereferenced without
	 * checks; non-link entries are skipped.
	 */
	public CustomerVO getAccountLinked(Collection linkedAccounts, String msisdn) {
		CustomerVO linkedAccount = null;
		IdentityLinkVO identityLinkVO = null;
		if (linkedAccounts != null && linkedAccounts.size() > 0) {	
			Iterator iter = linkedAccounts.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof IdentityLinkVO) {	
					identityLinkVO = (IdentityLinkVO)obj;
					if (msisdn.equals(identityLinkVO.getCustomer().getMsisdn())){
						linkedAccount = identityLinkVO.getCustomer();
						break;
					}
				}
			}
		}
		return linkedAccount;
	}
	
	/**
	 * Every home lookup goes through the ServiceLocator singleton; missing name properties, naming
	 * and I/O failures are logged and wrapped in DAOException.
	 */
	private ServiceLocator getServiceLocator() throws DAOException {
		LogInfo logInfo = new LogInfo("IdentityDAO", "");
		try {
			return ServiceLocator.getInstance();
		} catch (NamePropertiesNotFoundException ex) {
			logInfo.setSystemErrorInfo(IdentityManager.class.getName(),ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		} catch (NamingException ex) {
			logInfo.setSystemErrorInfo(IdentityManager.class.getName(),ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		} catch (IOException ex) {
			logInfo.setSystemErrorInfo(IdentityManager.class.getName(),ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		}		
	}
	
	/**
	 * Retrieves and returns IdentityLocalHome
	 *
	 * @return IdentityLocalHome
	 *
	 * @throws DAOException 
	 */
	private IdentityLocalHome getIdentityLocalHome() throws DAOException {
		LogInfo logInfo = new LogInfo("IdentityDAO", "");
		try {			
			return getServiceLocator().getLocalHome(IdentityLocalHome.class);
		} catch (NamingException ex) {
			logInfo.setSystemErrorInfo(IdentityManager.class.getName(),ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		}		
	}	
	
	/**
	 * Retrieves and returns IdentityLinkLocalHome
	 *
	 * @return IdentityLinkLocalHome
	 *
	 * @throws DAOException 
	 */
	private IdentityLinkLocalHome getIdentityLinkLocalHome() throws DAOException {
		LogInfo logInfo = new LogInfo("IdentityDAO", "");
		try {			
			return getServiceLocator().getLocalHome(IdentityLinkLocalHome.class);
		} catch (NamingException ex) {
			logInfo.setSystemErrorInfo(IdentityManager.class.getName(),ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		}		
	}
		
	/**
	 * Same lookup pattern as the other home getters; only the constructor calls it.
	 */
	private CompanionAdapterLocalHome getCompanionAdapterLocalHome() throws DAOException {
		LogInfo logInfo = new LogInfo("IdentityDAO", "");
		try {			
			return getServiceLocator().getLocalHome(CompanionAdapterLocalHome.class);
		} catch (NamingException ex) {
			logInfo.setSystemErrorInfo(IdentityManager.class.getName(),ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns the first customer the id-and-domain finder yields, or null when it yields nothing;
	 * the customer home is looked up anew on each call and a FinderException passes through to the
	 * caller.
	 */
	public CustomerLocal getCustomerByIdAndDomain(String id,String domain)
		throws FinderException, DAOException {
			Collection coll = getCustomerLocalHome().findByIdAndDomain(id, domain);
			if (null != coll && coll.size() > 0) {
				return (CustomerLocal)coll.toArray()[0];
			}
			else {
				return null;
			}
		}
		
	/**
	 * Looked up on every call rather than cached in a field like the other homes.
	 */
	private CustomerLocalHome getCustomerLocalHome() throws DAOException {
		LogInfo logInfo = new LogInfo("IdentityDAO", "");
		try {			
			return getServiceLocator().getLocalHome(CustomerLocalHome.class);
		} catch (NamingException ex) {
			logInfo.setSystemErrorInfo(IdentityManager.class.getName(),ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		}
	}	
	
	/**
	 * Creates a new registration session bean on each call; mergeIdentity uses one instance for
	 * all password updates. Naming, create and role-maintenance failures are logged and wrapped in
	 * DAOException.
	 */
	private RegistrationLocal getRegistration() throws DAOException {
		LogInfo logInfo = new LogInfo("getRegistration", "");		
		try {
			RegistrationLocalHome reglh = getServiceLocator().getLocalHome(RegistrationLocalHome.class);
			return reglh.create();
		} catch (NamingException ex) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		} catch (CreateException ex) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		} catch (RoleMaintenanceException ex) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new DAOException(ex.getMessage(), ex);
		}
	}
}
