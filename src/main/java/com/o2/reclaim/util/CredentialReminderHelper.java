package com.o2.reclaim.util;

import com.o2.identity.vo.IdentityLinkVO;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.DAOException;
import com.o2.orange.exception.ManageIdentityException;
import com.o2.reclaim.dao.CredentialReminderDAO;
import com.o2.reclaim.ejb.entity.ReclaimCountLocal;
import com.o2.reclaim.ejb.entity.ReclaimCountLocalHome;
import com.o2.reclaim.exception.CredentialReminderException;
import com.o2.reclaim.facade.CredentialReminderBean;
import com.o2.reclaim.manager.CredentialReminderManger;
import com.o2.reclaim.securityanswer.SecurityAnswer;
import com.o2.registration.model.UserVO;
import com.o2.registration.phase2.dao.CustomerDAO;
import com.o2.registration.phase2.ejb.entity.CustomerRoleLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CustomerSearchException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.phase3.ejb.entity.GenevaAccountLocal;
import com.o2.registration.phase3.ejb.entity.GenevaAccountLocalHome;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;
import javax.naming.NamingException;

/**
 * Helper for credential reminder checks. Failed attempts are counted in a ReclaimCountLocal record
 * with a one-day window, shared by question and account checks that use the same key.
 */
public class CredentialReminderHelper {
	/**
	 * Keys are looked up verbatim in SelfCare.properties. Absent keys leave the coded defaults in
	 * force.
	 */
	private static final String QUESTION_RETRIES_LIMIT = "credentialreminder.numerOfRetriesQuestion";
	private static final String QUESTION_RETRIES_LIMIT_WEAK = "credentialreminder.numberOfRetriesWeakQuestion";
	private static final String ACCOUNT_RETRIES_LIMIT = "credentialreminder.numberOfRetriesAccount";
	private static final String ATTRIBUTE15_USED_CODE = "CR-AccountNumberUsed";
	/**
	 * Compared with equals against role-type entries and passed to the role finder.
	 */
	private static final String CHOOSER_ROLE = "C";

	/**
	 * MAX_TRIES is the default limit and the fixed cap in checkReclaimTries.
	 */
	private static final int MAX_TRIES = 3;
	private ServiceLocator serviceLocator;
	private Properties props;

	/**
	 * The service locator and SelfCare.properties are loaded once. Any failure is logged and
	 * rethrown, so no half-built helper is returned.
	 */
	public CredentialReminderHelper() throws CredentialReminderException {
		LogInfo logInfo = new LogInfo("CredentialReminderBean", null);
		try {
			serviceLocator = ServiceLocator.getInstance();
			props = PropertyLoader.getProperties("/SelfCare.properties");
		} catch (IOException ex) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new CredentialReminderException(ex.getMessage(), ex);
		} catch (NamingException ex) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new CredentialReminderException(ex.getMessage(), ex);
		} catch (NamePropertiesNotFoundException ex) {
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new CredentialReminderException(ex.getMessage(), ex);
		}
	}

	/**
	 * Gets the local home interface for the given class.
	 * 
	 * @param clazz
	 *            The class of the interface required
	 * 
	 * @return The local home interface for the right class
	 * 
	 * @throws CredentialReminderException
	 *             If naming exceptions occur
	 */
	public EJBLocalHome getLocalHomeInterface(Class clazz) throws CredentialReminderException {
		try {
			return serviceLocator.getLocalHome(clazz);
		} catch (NamingException ex) {
			throw new CredentialReminderException(ex.getMessage(), ex);
		}
	}

	/**
	 * Records a failed attempt on the reclaim record. If the last attempt is
	 * older than a day the count is reset to 1.
	 * 
	 * @return The new number of tries, or -1 if the limit has been reached
	 */
	public int checkReclaimTries(ReclaimCountLocal rcl) throws CredentialReminderException {
		// rcl must carry a modify date and a security-tries value, since both are dereferenced
		// without null checks. The result is -1 or a count from 1 to MAX_TRIES.
		int ret = -1;
		Calendar cal = Calendar.getInstance();

		// Calendar.DATE steps back one calendar day at the same wall-clock time, so across a
		// daylight-saving change the window is 23 or 25 hours. isTriesExpired and isUserLocked use
		// the same test.
		cal.add(Calendar.DATE, -1);
		Date prior = cal.getTime();

		Date date = rcl.getModifyDate();
		SimpleDateFormat sdf = new SimpleDateFormat();

		LogHelper.logDebugMessage("modifyDate: " + sdf.format(date) + " priorDate: " + sdf.format(prior));

		// A record last modified over a day ago starts a fresh window. This attempt counts as the
		// first, so the result is 1, never -1.
		if (date.before(prior)) {
			rcl.setModifyDate(Calendar.getInstance().getTime());
			rcl.setSecurityTries(new Long(1));
			ret = 1;
		} else {
			ret = rcl.getSecurityTries().intValue();
			// The cap here is always MAX_TRIES (3), whatever limit the caller took from
			// properties. Reaching it returns -1 without touching the modify date. The one-day
			// lockout therefore runs from the last counted attempt, not the latest refused one.
			if (ret >= MAX_TRIES) {
				ret = -1;
			} else {
				ret++;
				rcl.setSecurityTries(new Long(ret));
				Date now = Calendar.getInstance().getTime();
				rcl.setModifyDate(now);
			}
		}

		return ret;
	}

	/**
	 * This method expects a list of IdentityVO objects. The identity whose
	 * linked customer with the chooser role was most recently modified is
	 * preferred; if no linked customer has the chooser role, the identity
	 * with the most recently modified linked customer is preferred.
	 * 
	 * @param identities
	 *            The list of identity VOs for a user.
	 * @return An index pointing to the preferred user in identities list which
	 *         often will be zero unless a more preffered user was found.
	 */
	public int getPreferredIdentityIndex(List identities) throws CredentialReminderException {

		// Chooser customers outrank all others. Among choosers the latest modified date wins, and
		// with no chooser the latest date among the rest wins. Returns 0 for an empty list or when
		// no linked customer has a role.
		int preferredUserIndex = 0; // start off assuming the first user is the
		// most prefered user
		Date date = null;
		Date dateRole = null;

		LogHelper.logDebugMessage("Start getPreferredIdentityIndex ");
		Collection linkedAccounts = null;
		// iterate through the list of multiple identities for a single username
		for (int i = 0; i < identities.size(); i++) {
			IdentityVO indentity = null;
			indentity = (IdentityVO) identities.get(i); // get this identity
			linkedAccounts = indentity.getLinkedAccounts(); // get the linked
			// customer
			// accounts
			if ((linkedAccounts != null) && (linkedAccounts.size() > 0)) {
				Iterator iter = linkedAccounts.iterator();
				while (iter.hasNext()) {
					CustomerVO portalAccount = null;
					Object obj = iter.next();
					if (obj instanceof IdentityLinkVO) {
						IdentityLinkVO identityLinkVO = (IdentityLinkVO) obj;
						portalAccount = identityLinkVO.getCustomer();
					}

					Integer custNum = null;

					custNum = portalAccount.getCustomerNumber();
					List roles = null;
					// A failed role lookup aborts the whole selection rather than skipping that
					// customer.
					try {
						roles = CustomerDAO.getRoleTypeByCustomerNum(custNum);
					} catch (CustomerSearchException ex) {
						LogInfo logInfo = new LogInfo("CredentialReminder", "");
						logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(), ex);
						LogHelper.logSystemError(logInfo);
						throw new CredentialReminderException(ex.getMessage(), ex);
					}

					Date tempDate = portalAccount.getModifiedDate();

					// Every role entry is tested, so a customer holding both a chooser and another
					// role can feed both trackers. Ties keep the earlier index because before() is
					// strict.
					for (int j = 0; j < roles.size(); j++) {
						if (roles.get(j).equals(CHOOSER_ROLE)) {
							// role found is chooser

							if (dateRole == null) { // first date found with
								// chooser role
								dateRole = tempDate;
								preferredUserIndex = i;

							} else {
								// date but not the first one
								if (dateRole.before(tempDate)) { // more
									// recent
									// date
									// found
									// update
									// guide
									// vars
									dateRole = tempDate;
									preferredUserIndex = i;
									LogHelper.logDebugMessage("getPreferredUserIndex :: found a chooser at:"
											+ preferredUserIndex);
								}
							}
						}

						else {
							// role found is NOT chooser and no chooser
							// has been found yet
							if (dateRole == null) {

								// Non-chooser dates are tracked only until the first chooser
								// appears; after that they cannot move the index. Example:
								// identity 0 has a non-chooser modified an hour ago and identity 1
								// a chooser modified a week ago, so the result is 1.
								if (date == null) { // first date found
									date = tempDate;
									preferredUserIndex = i;

								} else {
									// date but not the first one
									if (date.before(tempDate)) { // more recent
										// date
										// found
										// update
										// guide
										// vars
										date = tempDate;
										preferredUserIndex = i;
										LogHelper.logDebugMessage("getPreferredUserIndex :: found a chooser at:"
												+ preferredUserIndex);

									}
								}
							}
						}
					}
				} // end iterator loop
			} // end if(linkedAccounts.size()>0)
		}

		return preferredUserIndex;
	}

	/**
	 * This method expects a list of customerVOs. The last customer in the
	 * list that holds the chooser role is taken as the preferred user.
	 * 
	 * @param customers
	 *            List of the duplicate customers
	 * @return An index pointing to the chooser in customers list which often
	 *         will just be zero unless a chooser role was found.
	 */
	public int getPreferredUserIndex(List customers) throws CredentialReminderException {

		int preferredUserIndex = 0; // start off assuming the first user is the
		// most prefered user

		LogHelper.logDebugMessage("Start getPreferredUserIndex ");
		// iterate through the list of CustomerVOs for a same username
		for (int i = 0; i < customers.size(); i++) {
			Integer custNum = null;

			custNum = ((CustomerVO) customers.get(i)).getCustomerNumber();
			List roles = null;
			try {
				roles = CustomerDAO.getRoleTypeByCustomerNum(custNum);
			} catch (CustomerSearchException ex) {
				LogInfo logInfo = new LogInfo("CredentialReminder", "");
				logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(), ex);
				LogHelper.logSystemError(logInfo);
				throw new CredentialReminderException(ex.getMessage(), ex);
			}

			// No dates are compared. Each chooser overwrites the index, so the last chooser in
			// list order wins: choosers at 1 and 3 give 3.
			for (int j = 0; j < roles.size(); j++) {
				if (roles.get(j).equals(CHOOSER_ROLE)) {
					// role found is chooser

					preferredUserIndex = i;
					LogHelper.logDebugMessage("getPreferredUserIndex :: found a chooser at:" + preferredUserIndex);
				}
			}
		}

		return preferredUserIndex;
	}

	/**
	 * Method will swap the Element at index specified by <code>index</code>
	 * with the first element in the <code>List</code> named <code>list</code>
	 * 
	 * @param index
	 *            Index of the element to be swapped
	 * @param list
	 *            The list under consideration
	 */
	public static void swapElements(int index, List list) {
		// Index 0 leaves the list unchanged, and a one-element list is never touched whatever the
		// index. Otherwise index must be below size, or List.get throws IndexOutOfBoundsException.
		if (list.size() > 1) {
			Object temp = list.get(0);
			list.set(0, list.get(index));
			list.set(index, temp);
		}
	} // end of swapElements


	 /** 
	 * This method takes a list of customerVOs and collects the distinct usernames,
        * using the linked identity's username where present and the customer id otherwise */ 
         public List getUniqueUsernames( List customerVOs )  throws CredentialReminderException {
               List uniqueUsernames = new ArrayList(); 
               try {
                     CredentialReminderManger credentialReminderManger = new CredentialReminderManger(); 
                     Iterator customerIterator = customerVOs.iterator(); 
                     
      
                     while (customerIterator.hasNext()) {
                           IdentityVO currentIdentity = null;
                           CustomerVO currentCustomer = null;
                           String currentUsername = null; 
                           currentCustomer = (CustomerVO) customerIterator.next();
                           currentIdentity = credentialReminderManger.getIdentityManagement().getIdentityForPortal(currentCustomer);
                           // The identity username is used when present; otherwise the customer id
                           // stands in, so usernames and ids share one result list.
                           if ((currentIdentity != null) && (currentIdentity.getUsername() != null)) {
                                 currentUsername = currentIdentity.getUsername();
                           } else { 
                              currentUsername = currentCustomer.getId();
                           }
                           // First-seen order is kept. contains is a linear scan, so the cost
                           // grows with the square of the list size.
                           if (!uniqueUsernames.contains(currentUsername)) {
                              uniqueUsernames.add(currentUsername);
                           }
                     }
                     return uniqueUsernames;
               } catch (DAOException ex) {
                  LogInfo logInfo = new LogInfo("CredentialReminder", "");
                  logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
                  LogHelper.logSystemError(logInfo);
                  throw new CredentialReminderException(ex.getMessage(), ex);
              } catch (ManageIdentityException ex) {
                  LogInfo logInfo = new LogInfo("CredentialReminder", "");
                  logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
                  LogHelper.logSystemError(logInfo);
                  throw new CredentialReminderException(ex.getMessage(), ex);
              }
         } // end of getUniqueUsernames

    /**
     * Will return whether or not a security question is of the strong variety.
     * The question is looked up to see if the strong flag is set for it; if
     * the lookup fails the question is treated as strong. @param question The
     * security question string under consideration @return Is the question
     * considered strong
     */
    public boolean isSecQuestionStrong(String question) {
        // A failed lookup leaves the question treated as strong, which gives the higher retry
        // limit in isUserLocked and checkSecQuestion.
        boolean strong=true;

        LogInfo logInfo = new LogInfo("CredentialReminderFacade", "");

        try {
            CredentialReminderDAO crdao = new CredentialReminderDAO();
            strong = crdao.isQuestionStrong(question);
        } 
        
        catch (DAOException ex) {
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(), ex);
            LogHelper.logSystemError(logInfo);
        }

        return strong;
    } // public boolean isSecQuestionStrong( String question )

    /**
     * Will return whether or not a security question is of the strong variety.
     * Refer to method isSecQuestionStrong( String question ) @param cust The
     * customerVO under consideration @return Strength of the security question
     */
    public boolean isSecQuestionStrong(CustomerVO cust) {
        // A null customer counts as weak, unlike a failed lookup, which counts as strong.
        boolean strength = false;

        if (null != cust) {
            strength = isSecQuestionStrong(cust.getSecurityQuestion());
        }
        return strength;
    } // public boolean isSecQuestionStrong( CustomerVO cust )


    /**
     * Will return whether or not the user given is allowed to enter an account
     * number as a form of reminder. The user is allowed to be matched on
     * account number if the user HAS NOT been locked OUT of the account number
     * reminder option and if that user has a geneva account. (Get the user's
     * chooser role if they have one, then get the geneva account, there may be
     * multiple geneva accounts for the user but only one is needed to allow the
     * user entry into the account entry page) @param user The userVO of
     * interest @return Will the user be allowed to enter a geneva account number
     */
    public boolean isAccNoAllowed(UserVO user) throws CredentialReminderException {
        LogHelper.logDebugMessage("CredentialReminderBean::isAccNoAllowed");
        boolean ret = false;

        if (null == user) {
            return false;
        }

        /*
         * if the attribute15 matches ATTRIBUTE15_USED_CODE then the account
         * number reminder withdrawn for this user
         */
        if (ATTRIBUTE15_USED_CODE.equals(user.getAttribute15())) {
            LogHelper.logDebugMessage("Attribute15 shows used");
            ret = false;
        } else {
            try {
                CustomerRoleLocalHome crlh = (CustomerRoleLocalHome) getLocalHomeInterface(CustomerRoleLocalHome.class);

                // A user without the chooser role is refused before geneva accounts are queried.
                Collection crs = crlh.findByRoleTypeAndCustnum(CHOOSER_ROLE, user.getCustomerNumber());
                if ((null == crs) || (crs.size() == 0)) {
                    // User is not a chooser
                    ret = false;
                } else {
                    // User is a chooser, continue to check for a geneva
                    // account
                    GenevaAccountLocalHome galh = (GenevaAccountLocalHome) getLocalHomeInterface(GenevaAccountLocalHome.class);
                    Collection gas = galh.findByCustNum(user.getCustomerNumber());
                    if ((null == gas) || (gas.size() <= 0)) {

                        // User has no geneva accounts to base reminder on
                        ret = false;
                    } else {
                        ret = true; // if an account us found for the
                        // user
                        LogHelper.logDebugMessage("Account Found: " + ((GenevaAccountLocal) gas.toArray()[0]).getGenevaAccountVO().getGenevaAccountId());
                    }
                }
            } catch (FinderException ex) {

                // A finder failure is treated the same as having no account.
                LogHelper.logDebugMessage("No account found for custnum: " + user.getCustomerNumber().toString());
                ret = false;
            } catch (ReadException ex) {
                // The read failure is only logged. ret stays false, so the caller sees "not
                // allowed" rather than an exception.
                LogInfo logInfo = new LogInfo("CredentialReminderBean", null);
                logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
                LogHelper.logSystemError(logInfo);
            }
        }

        LogHelper.logDebugMessage("isAccNoAllowed returning : " + ret);
        return ret;
    } // public boolean isAccNoAllowed( UserVO user)

    /**
     * Will return whether or not the user given is a geneva account holder
     * account. The user counts as one if they have a chooser role and a geneva
     * account; there may be multiple geneva accounts for the user but only one
     * is needed.
     * 
     * @param user
     *            The userVO of interest
     * @return Whether the user holds a geneva account
     */
    public boolean isGenevaAccHolder(UserVO user) throws CredentialReminderException {
        LogHelper.logDebugMessage("CredentialReminderBean::isGenevaAccHolder");
        boolean ret = false;

        if (null == user) {
            return false;
        }

        // Same chooser-then-account test as isAccNoAllowed, without the withdrawn-reminder check.
        try {
            CustomerRoleLocalHome crlh = (CustomerRoleLocalHome) getLocalHomeInterface(CustomerRoleLocalHome.class);

            Collection crs = crlh.findByRoleTypeAndCustnum(CHOOSER_ROLE, user.getCustomerNumber());
            if ((null == crs) || (crs.size() == 0)) {
                // User is not a chooser
                ret = false;
            } else {
                // User is a chooser, continue to check for a geneva account
                GenevaAccountLocalHome galh = (GenevaAccountLocalHome) getLocalHomeInterface(GenevaAccountLocalHome.class);
                Collection gas = galh.findByCustNum(user.getCustomerNumber());
                if ((null == gas) || (gas.size() <= 0)) {
                    // User has no geneva accounts to base reminder on
                    ret = false;
                } else {
                    ret = true; // if an account us found for the user
                    LogHelper.logDebugMessage("Geneva Account Found: " + ((GenevaAccountLocal) gas.toArray()[0]).getGenevaAccountVO().getGenevaAccountId());
                }
            }
        } catch (FinderException ex) {

            LogHelper.logDebugMessage("No geneva account found for custnum: " + user.getCustomerNumber().toString());
            ret = false;
        } catch (ReadException ex) {
            LogInfo logInfo = new LogInfo("CredentialReminderBean", null);
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
        }

        LogHelper.logDebugMessage("isGenevaAccHolder returning : " + ret);
        return ret;
    }

    /**
     * This method will retrieve a user's reclaim record from the DB, creating
     * one if none exists. The reclaim record holds the number of tries and the
     * time of the latest try for the given username. Using this information,
     * we decide whether the user can *currently* have another shot at
     * authenticating and getting back a reminder.
     * 
     * @param username
     *            The username under consideration.
     * @param user
     *            The userVO supplied by the user
     * @return The boolean value giving the status of whether or not the user is
     *         locked given the reclaim status
     */
    public boolean isUserLocked(String username, UserVO user) throws CredentialReminderException {
        LogHelper.logDebugMessage("CredentialReminderBean::isUserLocked");
        ReclaimCountLocalHome rclh = null;
        ReclaimCountLocal rcl = null;

        try {
            rclh = (ReclaimCountLocalHome) getLocalHomeInterface(ReclaimCountLocalHome.class);
            // This record is keyed by the username argument, while checkSecQuestion and checkAccNo
            // look it up by user.getId(). They share a counter only if those values agree.
            rcl = rclh.findByPrimaryKey(username);
        } catch (FinderException ex) {

            LogHelper.logDebugMessage("User not found, creating new record");
            try {
                // A missing record is created on first lookup, so this method writes as well as
                // reads.
                rcl = rclh.create(username);
            } catch (CreateException ce) {
                throw new CredentialReminderException(ce.getMessage(), ce);
            }
        }

        int tries = rcl.getSecurityTries().intValue();
        LogHelper.logDebugMessage("Number of tries: " + tries);

        // The || below calls isGenevaAccHolder only when the question check failed. user must be
        // non-null, as its getters are called directly.
        boolean questionOk = false;
        // Now check that they have a question and answer that is valid
        if ((null != user.getSecurityQuestion()) && (user.getSecurityQuestion().length() > 0) && (null != user.getSecurityAnswer()) && (user.getSecurityAnswer().length() > 0) &&
        // Check that the question is valid against the database
            (isSecQuestionValid(user.getSecurityQuestion()) == true)) {
            questionOk = true;
             }
        // Check whether they have right to answer as a geneva account holder
        questionOk = questionOk || isGenevaAccHolder(user);
        if (questionOk) {
            LogHelper.logDebugMessage("Question and answer found " + user.getSecurityQuestion());

            Date modified = rcl.getModifyDate();

            Calendar cal = GregorianCalendar.getInstance();

            cal.add(Calendar.DATE, -1);
            Date yesterday = cal.getTime();

            SimpleDateFormat sdf = new SimpleDateFormat();

            LogHelper.logDebugMessage("yesterday: " + sdf.format(yesterday) + " modified: " + sdf.format(modified));

            // Inside the one-day window the stored count decides the lock. Outside it the user is
            // unlocked whatever the count, and the record is not reset here; the reset happens on
            // the next checkReclaimTries call.
            if (!modified.before(yesterday)) {

                // the dbs "attempts so far" is still valid. check if its
                // still under the limit accordingly with the type (weak or
                // strong
                // ) of question held
                int tryLimit = CredentialReminderHelper.MAX_TRIES;
                // These limits are fixed at 3 for strong and 1 for weak questions. The retry
                // properties read by checkSecQuestion are not consulted, so the two methods can
                // apply different limits when those properties are set.
                if (!isSecQuestionStrong(user.getSecurityQuestion())) {
                    // weak question
                    LogHelper.logDebugMessage("Weak question. setting appropriate limit");
                    tryLimit = 1;
                }

                // The user is locked once tries reach the limit. Example: a weak question with 1
                // try recorded in the last day gives 1 < 1, false, so the user is locked.
                questionOk = (tries < tryLimit);
                if (!questionOk) {
                    LogHelper
                            .logDebugMessage(" ** The maximum attempts for answering  the security question have been exceeded. The user [" + user.getId() + "] is locked out for 24 hours. The user will see the \"No Details Found\" page. ** ");
                }
                LogHelper.logDebugMessage("Acc status: " + questionOk);
            } else {
                // the dbs "attempts so far" has expired. therefore just allow
                // them
            	// to retry their question again
                LogHelper.logDebugMessage("Date prior to yesterday. Question limit reset");

                questionOk = true;
            }

        }

        // Also returns true (locked) when the user has neither a valid question and answer nor a
        // chooser role with a geneva account, whatever the count.
        return !questionOk;

    } // public boolean isUserLocked( String username, UserVO user )

    /**
     * Will indicate whether the VO has an answer to a securityQuestion. Will
     * also check that the question is valid against the database.
     * 
     * @param cust
     *            The CustomerVO under question
     * @return Represents whether or not the CustomerVO has a question with and
     *         answer stored
     */

    public boolean isSecQuestionValid(CustomerVO cust) {
        boolean valid = false;

        if (null != cust) {
            valid = isSecQuestionValid(cust.getSecurityQuestion());
            if (valid == true) {
                valid = valid && (cust.getSecurityAnswer() != null);
                if (valid == true) {
                    // Only an empty answer is rejected; a whitespace-only answer counts as
                    // present.
                    valid = valid && !("".equals(cust.getSecurityAnswer()));
                }
            }
        }

        return valid;
    } // public boolean isSecQuestionValid( CustomerVO cust )

    /**
     * Will indicate whether the question is valid according to the database.
     * 
     * @param question
     *            The security question under consideration
     * @return Represents whether or not the question is valid; false if the
     *         lookup fails
     */

    public boolean isSecQuestionValid(String question) {
        // A failed lookup counts as invalid, the opposite default to isSecQuestionStrong.
        boolean valid = false;

        LogInfo logInfo = new LogInfo("CredentialReminderFacade", "");

        try {
            CredentialReminderDAO crdao = new CredentialReminderDAO();
            valid = crdao.isQuestionValid(question);
        } catch (DAOException ex) {
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(), ex);
            LogHelper.logSystemError(logInfo);
        }

        return valid;
    } // public boolean isSecQuestionValid( String question )
    
    /**
     * This method will look in the user's reclaim record (creating one if
     * needed) and check the supplied answer against the user's security answer,
     * ignoring case and surrounding whitespace. The number of allowed tries
     * depends on whether the question is strong or weak.
     * 
     * @param user
     *            The userVO supplied by the user
     * @param answer
     *            The security answer supplied by the user
     * @return 0 if the answer is accepted, otherwise the result of
     *         checkReclaimTries, or -1 for missing input
     */
    public int checkSecQuestion( UserVO user, String answer ) throws CredentialReminderException {
    	int ret = -1;
        LogHelper.logDebugMessage("CredentialReminderBean::checkSecQuestion");

        LogInfo logInfo = new LogInfo( "CredentialReminderFacade", null );

        if (null == user ) {
           return ret;
        }

        // A whitespace-only answer counts as missing and returns -1 without touching the reclaim
        // record.
        if (( null == answer ) || ( answer.trim().length() == 0 )) {
           return ret;
        }

        ReclaimCountLocalHome rclh = null;
        ReclaimCountLocal rcl = null;

        try {
           LogHelper.logDebugMessage("Checking for previous reclaim data");
           // Keyed by user.getId(), as in checkAccNo. Wrong security answers and wrong account
           // numbers therefore add to one shared counter.
           rclh = serviceLocator.getLocalHome( ReclaimCountLocalHome.class );
           rcl = rclh.findByPrimaryKey( user.getId() );
        } catch (NamingException ex) {
           logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
           LogHelper.logSystemError(logInfo);
           throw new CredentialReminderException(ex.getMessage(), ex);
        } catch (FinderException ex) {
           LogHelper.logDebugMessage(
              "No previous record for user. Creating new record (" + ex.getMessage() + ")");
        } 

        // A FinderException leaves rcl null, so a first attempt creates the record. A
        // CreateException aborts the check.
        if (null == rcl) {
             try {
                rcl = rclh.create( user.getId() );

             } catch (CreateException ex) {
                logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
                LogHelper.logSystemError(logInfo);
                throw new CredentialReminderException(ex.getMessage(),ex);
             }
        }

	// Defaults are MAX_TRIES for strong questions and 1 for weak ones. Either is replaced by the
	// matching property when it is present.
	int maxTries = CredentialReminderHelper.MAX_TRIES;

	String limit = null;
	if (isSecQuestionStrong(user.getSecurityQuestion())){
		limit = props.getProperty(QUESTION_RETRIES_LIMIT);
	}
	else{				
		limit = props.getProperty(QUESTION_RETRIES_LIMIT_WEAK);
		maxTries = 1;
	}

	// parseInt is not guarded here, so a non-numeric property propagates as NumberFormatException.
	// checkAccNo instead logs it and keeps its default.
	if(null!=limit){
		maxTries = Integer.parseInt(limit);
	}

        // An answer is accepted when it matches, ignoring case and surrounding whitespace, and
        // either the recorded tries are under maxTries or the last attempt is over a calendar day
        // old. Example: a strong question, a limit property of 5 and 3 tries within the day. A
        // correct answer returns 0 because 3 < 5. Success leaves the count and modify date
        // unchanged.
        if (((rcl.getSecurityTries() < maxTries) || isTriesExpired(rcl)) && (answer.trim().toLowerCase().equals(user.getSecurityAnswer().trim().toLowerCase())))
        {
        	ret = 0;
        } else {
        	
                // Any refused or wrong answer goes through checkReclaimTries, which caps at the
                // fixed MAX_TRIES rather than maxTries. In the example below, a wrong answer with
                // 3 tries returns -1 and leaves the record unchanged. With 1 try it returns 2.
                ret = checkReclaimTries(rcl);
        }

        LogHelper.logDebugMessage("Reclaim count : " + rcl.getSecurityTries());
        return ret;
    }  // public int checkSecQuestion( UserVO user, String answer )

    /**
     * This method will look in the user's reclaim record (creating one if
     * needed) and check the supplied account number against the user's first
     * geneva account. Not allowed if the account number reminder has been
     * withdrawn for the user or the user has no geneva account.
     * 
     * @param user
     *            The userVO supplied by the user
     * @param accno
     *            The account number supplied by the user
     * @return 0 if the account number is accepted, otherwise the result of
     *         checkReclaimTries, or -1 if not allowed
     */
    public int checkAccNo(UserVO user, String accno) throws CredentialReminderException {
	    LogInfo logInfo = new LogInfo("CredentailReminderFacade", null);
	    int ret = -1;
	
	    // Unlike checkSecQuestion, the account number is not trimmed. Only null or empty input is
	    // refused here.
	    if((null==user) || (null==accno) || (accno.length()==0)){
	        return ret;
	    }
	    
	    /*
	     * if the attribute15 matches ATTRIBUTE15_USED_CODE then the account number reminder withdrawn for this user
	    */ 
	    if( ATTRIBUTE15_USED_CODE.equals(user.getAttribute15()) ){
	        // A withdrawn account-number reminder returns -1 before any reclaim record is read or
	        // created.
	        return ret;
	    }
	
	    try {	        
	        
	        // isAccNoAllowed repeats the withdrawn check and requires a chooser role and at least
	        // one geneva account. A ReadException inside it yields false, and so -1 here.
	        if (!isAccNoAllowed(user)) {
	            LogHelper.logDebugMessage("CredentialReminderBean::checkAccNo - no accounts found");
	            ret = -1;
	        } else {
	            // The user has geneva accounts, and is therefore allowed to search by account number
	            
	            GenevaAccountLocalHome galh = (GenevaAccountLocalHome) getLocalHomeInterface(GenevaAccountLocalHome.class);
	            // The accounts are fetched again because isAccNoAllowed returns only a boolean.
	            Collection accounts = galh.findByCustNum(user.getCustomerNumber());
	            ReclaimCountLocalHome rclh = null;
	            ReclaimCountLocal rcl = null;
	    
	            try {
	               LogHelper.logDebugMessage("Checking for previous reclaim data");
	               rclh = serviceLocator.getLocalHome( ReclaimCountLocalHome.class );	               
	               rcl = rclh.findByPrimaryKey( user.getId() );	               
	            } catch (FinderException ex) {
	               LogHelper.logDebugMessage("No previous record for user. Creating new record (" + ex.getMessage() + ")");
	           
                       // A CreateException from this call falls through to the outer catch and is
                       // rethrown as CredentialReminderException.
                       rcl = rclh.create( user.getId() );
	            }
		
	            // Only the first account in the finder's collection is compared, so with several
	            // geneva accounts the other numbers are not accepted.
	            GenevaAccountLocal gal = (GenevaAccountLocal) accounts.toArray()[0]; 
	            int maxLimit = CredentialReminderHelper.MAX_TRIES;
		    String accLimit = props.getProperty(ACCOUNT_RETRIES_LIMIT);
	
	    	    // A non-numeric property is logged and MAX_TRIES stays in force.
	    	    if(null!=accLimit){
	    	    	try{
	           	    	maxLimit = Integer.parseInt(accLimit);
	    	    	}catch(NumberFormatException nfe){
	    	    		logInfo.setSystemErrorInfo(this.getClass().getName(), nfe);
	    	    		LogHelper.logSystemError(logInfo);
	    	    	}
	    	    }
	
	            // Now checks if the user has tried too may times or they have used
	            // the wrong account number
	            if( ((rcl.getSecurityTries() < maxLimit) || isTriesExpired(rcl)) && (accno.equals(gal.getGenevaAccountVO().getGenevaAccountId())) ){
	                // This branch is reached only on an exact, case-sensitive match with the
	                // account id, while tries are under maxLimit or the window has expired.
	                // Success leaves the count unchanged.
	                ret = 0;
	            }else{
	                // Same fallback as checkSecQuestion: the fixed MAX_TRIES cap applies,
	                // returning -1 or the new count.
	                ret = checkReclaimTries( rcl );
	            }
	
	            LogHelper.logDebugMessage("Account number check result: " + ret);
	            LogHelper.logDebugMessage("No of tries: "+ rcl.getSecurityTries().longValue()+ " maxLimit: "+maxLimit);            
	            
	        } // end of else
	     } catch (FinderException ex) {
	        logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(), ex);
	        LogHelper.logSystemError(logInfo);
	        throw new CredentialReminderException(ex.getMessage(), ex);
	     } catch (ReadException ex) {
	        logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(), ex);
	        LogHelper.logSystemError(logInfo);
	        throw new CredentialReminderException(ex.getMessage(), ex);
	     } catch (CreateException ex) {
	        logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
	        LogHelper.logSystemError(logInfo);
	        throw new CredentialReminderException(ex.getMessage(), ex);
	     } catch (NamingException ex) {
	        logInfo.setSystemErrorInfo( this.getClass().getName(), ex);
	        LogHelper.logSystemError(logInfo);
	        throw new CredentialReminderException(ex.getMessage(), ex);
	     }
	        
	    return ret;
    } // public int checkAccNo( UserVO user, String accno )
    
    public int checkSecurityAnswer( SecurityAnswer answer ) throws CredentialReminderException {
		LogHelper.logDebugMessage("CredentialReminderBean::checkSecurityAnswer entered");
		int ret = -1;
		
		if( null == answer ) {
			return ret;
		}
		
		// The SecurityAnswer decides which check to run and receives this helper to perform it.
		ret = answer.validate(this);

		LogHelper.logDebugMessage("CredentialReminderBean::checkSecurityAnswer returning : " + ret);

		
    	return ret;
    } // public int checkSecurityAnswer( SecurityAnswer answer )
    
    /**
     * Returns the field itself, so changes made through it alter later limit lookups in this
     * helper.
     */
    public Properties getProps(){
    	return props;
    }

    /**
     * True when the last attempt is over one calendar day old, the same test as the reset in
     * checkReclaimTries.
     */
    private boolean isTriesExpired(ReclaimCountLocal rcl) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return rcl.getModifyDate().before(cal.getTime());
    }
}
