/*
 * Looks up, filters and updates customer accounts and the identities linked to them for a
 * credential-reminder flow. It combines a customer entity home, a registration session bean and an
 * identity-management session bean, all reached through ServiceLocator. Lookups put the mobile
 * number into international form and try the identity for a username first, falling back to
 * customer finders; when linking is false they may create an identity for a bare account. The list
 * methods gather candidate usernames, drop locked or nameless accounts, move a preferred entry
 * forward and cut the list to a size read from SelfCare.properties. Update methods either save one
 * CustomerVO through the registration bean or walk an identity's linked accounts and save each.
 * Checked failures are wrapped in CredentialReminderException, usually after being logged.
 */
package com.o2.reclaim.manager;

import com.o2.identity.ejb.session.IdentityManagementLocal;
import com.o2.identity.ejb.session.IdentityManagementLocalHome;
import com.o2.identity.vo.IdentityLinkVO;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.DAOException;
import com.o2.orange.exception.remote.RemoteDelegateException;
import com.o2.orange.to.MsisdnTO;
import com.o2.reclaim.exception.CredentialReminderException;
import com.o2.reclaim.facade.CredentialReminderBean;
import com.o2.reclaim.util.CredentialReminderHelper;
import com.o2.registration.master.RegistrationLocal;
import com.o2.registration.master.RegistrationLocalHome;
import com.o2.registration.model.UserVO;
import com.o2.registration.phase2.dao.CustomerDAO;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.EmailHelper;
import com.o2.registration.phase2.util.MsisdnConverter;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * Holds a service locator and loaded properties per instance and creates new session beans on each
 * call, so instances keep no per-user state between calls.
 */
public class CredentialReminderManger {


    /**
     * Marker stored in attribute15 of a customer by updateAccountNumberUsage(CustomerVO) before
     * the account is saved.
     */
    private static final String ATTRIBUTE15_USED_CODE       = "CR-AccountNumberUsed";
    /**
     * Property key for the cap on how many usernames the two list methods return; its value must
     * parse as an int or Integer.parseInt throws NumberFormatException, which is unchecked and not
     * wrapped here.
     */
    private static final String MAX_NUMBER_OF_USERS_TO_RETURN       = "credentialreminder.numberOfUsersRetieved";

    /**
     * Source of every local home used by getLocalHomeInterface; set once in the constructor.
     */
    private ServiceLocator serviceLocator;
    /**
     * Properties from SelfCare.properties, read only for MAX_NUMBER_OF_USERS_TO_RETURN in the list
     * methods.
     */
    private Properties props;

    /**
     * Loads the locator and the properties file. Each of the three checked failures is logged
     * under this class name and rethrown as DAOException, so callers that build a new instance
     * inside a method catch DAOException and convert it to CredentialReminderException.
     */
    public CredentialReminderManger ( ) throws com.o2.orange.exception.DAOException
    {
       LogInfo logInfo = new LogInfo ("CredentialReminderBean", null);
           try
           {
              this.serviceLocator = ServiceLocator.getInstance ();
              this.props = PropertyLoader.getProperties ("/SelfCare.properties");
           }
           catch (java.io.IOException ex)
           {
          logInfo.setSystemErrorInfo (this.getClass ().getName (), ex);
          LogHelper.logSystemError (logInfo);
          throw new DAOException (ex.getMessage (), ex);
           }
           catch (javax.naming.NamingException ex)
           {
          logInfo.setSystemErrorInfo (this.getClass ().getName (), ex);
          LogHelper.logSystemError (logInfo);
          throw new DAOException (ex.getMessage (), ex);
           }
           catch (NamePropertiesNotFoundException ex)
           {
          logInfo.setSystemErrorInfo (this.getClass ().getName (), ex);
          LogHelper.logSystemError (logInfo);
          throw new DAOException (ex.getMessage (), ex);
           }

    }

    /**
     * Resolves the account for a username and mobile number. When an identity already exists for
     * the username, getAccountLinked picks the linked account matching the international number.
     * Otherwise it searches customers directly and, when one is found and linking is false,
     * creates an identity unless the account already belongs to one. Returns null when the
     * identity service is unavailable, nothing matches, or the found account already has an
     * identity.
     */
    public CustomerVO getUserByMSISDNAndUsername(String msisdn,
                                                 String username,
                                                 boolean linking) throws
            CredentialReminderException {
        CustomerVO customerVO=null;
        IdentityVO identityVO=null;
        Collection linkAccounts=null;
        IdentityManagementLocal idLocal = null;
        // convert the msisdn into international format
        String intl=MsisdnConverter.msisdnToInternational(msisdn);

        LogHelper.logDebugMessage(
                "CredentialReminderBean: getUserByMSISDNAndUsername Searching with username " +
                username + " mobile number "+intl);
        try {
            // A fresh instance is built just to reach the identity bean, which reloads the
            // properties; a failure there surfaces as DAOException and is caught below.
            CredentialReminderManger reminderBeanDelegate = new CredentialReminderManger();
            idLocal = reminderBeanDelegate.getIdentityManagement();
            if (idLocal != null) {
                //get username from identity first
                identityVO = idLocal.getIdentityForUsername(username);
                if (identityVO != null) {
                    // if we have already an identity, get linked portal
                    // accounts
                    linkAccounts = identityVO.getLinkedAccounts();
                    // select appropriate account
                    customerVO=idLocal.getAccountLinked(linkAccounts,intl);
                } else {
                    // it's a normal customer check o2id

                    customerVO = getCustomerVObyMSISDNAndUsername(msisdn,username);

                    LogHelper.logDebugMessage("CredentialReminderBean: "+
                        "getCustomerVObyMSISDNAndUsername. customerVO:- " +
                        customerVO);
                    // Identity creation is skipped when linking is true, so a caller in a linking
                    // flow receives the account without any identity side effect.
                    if ((customerVO != null) && (!linking)) {

                        // create associated indiviudal identity ,just for portal accounts
                        LogHelper.logDebugMessage(
                                "CredentialReminderBean: " + "getUserByMSISDNAndUsername. no identity found, portal account does exist with username:- " +
                                username );
                        //before creating a new identity ,check if there is an old identity of a linked account
                        identityVO = idLocal.getIdentityForPortal(customerVO);
                        // Only when no identity is attached to the portal account is a new one
                        // made, using the account's stored password; the created identity is not
                        // returned, only customerVO.
                        if (identityVO == null) {
                            identityVO = idLocal.createIdentity(username,
                                    customerVO.getPassword(), customerVO, null,
                                    "N");
                        } else {
                            LogHelper.logDebugMessage(
                                    "CredentialReminderBean: " +
                                    "getUserByMSISDNAndUsername." +
                                    " Tring to use old username of a linked account:- " +
                                    username);
                            // Clearing the result tells the caller that the username belongs to an
                            // account already tied to an identity, so the account is not handed
                            // back.
                            customerVO = null;
                        }
                    }
                }
            }

            return customerVO;
        } catch (com.o2.orange.exception.DAOException dao) {
            LogInfo logInfo = new LogInfo("CredentialReminder", "");
            logInfo.setSystemErrorInfo(
                    CredentialReminderBean.class.getName(), dao);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(dao.getMessage(), dao);
        } catch (com.o2.orange.exception.ManageIdentityException ex) {

            LogInfo logInfo = new LogInfo("CredentialReminder", "");
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        }
    }

    /**
     * Same flow as getUserByMSISDNAndUsername but matched on username and domain; when an identity
     * exists its primary account is returned instead of searching its linked accounts by number.
     */
    public CustomerVO getUserByUsernameAndDomain(String username,
                                                 String domain,
                                                 boolean linking) throws CredentialReminderException {
        CustomerVO customerVO = null;
        IdentityVO identityVO = null;
        Collection linkAccounts=null;
        IdentityManagementLocal idLocal=null;
        LogHelper.logDebugMessage(
                "CredentialReminderBean: getUserByUsernameAndDomain Searching with username " +
                username + " domain " + domain);
        try {
            // A separate instance is created to get the identity bean; its construction may throw
            // DAOException, handled below.
            CredentialReminderManger reminderBeanDelegate = new CredentialReminderManger();
            idLocal = reminderBeanDelegate.getIdentityManagement();
            if (idLocal != null) {
                identityVO = idLocal.getIdentityForUsername(username);
                if (identityVO != null) {
                    customerVO = identityVO.getPrimary();
                } else {
                    // it's a normal customer check o2id
                    // first try login in using my o2 id
                    customerVO = getCustomerVObyUsernameAndDomain(username,
                            domain);

                    LogHelper.logDebugMessage(
                            "CredentialReminderBean: " +
                            "getCustomerVObyUsernameAndDomain. customerVO:- " +
                            customerVO + " doamin " + domain);
                    // As in the MSISDN variant, linking true returns the found account without
                    // creating or checking an identity.
                    if ((customerVO != null) && (!linking)) {

                        // create associated indiviudal identity, just for portal accounts ,not for o2 accounts
                        LogHelper.logDebugMessage(
                                "CredentialReminderBean: " +
                                "getUserByUsernameAndDomain. no identity found, portal account does exist with username:- " +
                                username );
                        //before creating a new identity ,check if there is an old identity of a linked account
                        identityVO = idLocal.getIdentityForPortal(customerVO);
                        // Creates an identity with the account's password and the literal flags
                        // shown; the account is returned unchanged.
                        if (identityVO == null) {
                            identityVO = idLocal.createIdentity(username,customerVO.getPassword(), customerVO, null,"N");
                        } else {
                            LogHelper.logDebugMessage(
                                    "CredentialReminderBean: " +
                                    "getUserByUsernameAndDomain." +
                                    " Tring to use old username of a linked account:- " +
                                    username);
                            // Returns null because the username is taken by an account already
                            // linked to another identity.
                            customerVO = null;
                        }
                    }
                }
            }

            return customerVO;
        } catch (com.o2.orange.exception.DAOException dao) {
            LogInfo logInfo = new LogInfo("CredentialReminder", "");
            logInfo.setSystemErrorInfo(
                    CredentialReminderBean.class.getName(), dao);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(dao.getMessage(), dao);
        } catch (com.o2.orange.exception.ManageIdentityException ex) {

            LogInfo logInfo = new LogInfo("CredentialReminder", "");
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        }
    }

    /**
     * Finds one customer by username and number without touching identities. A username that
     * passes EmailHelper.isValidEmailAddress is matched as an O2 id, any other as a plain account
     * id; in both cases the number is converted to international form first.
     */
    public CustomerVO getCustomerVObyMSISDNAndUsername(String msisdn,String username) throws CredentialReminderException {
        CustomerVO customerVO = null;
         // convert the msisdn into international format
        String intl=MsisdnConverter.msisdnToInternational(msisdn);
        LogHelper.logDebugMessage("CredentialReminderManger: getCustomerVObyMSISDNAndUsername Searching with username " +
                username + " mobile number " + intl);


       try {
                // The home lookup may throw CredentialReminderException on a naming failure, which
                // passes straight out of this method.
                CustomerLocalHome custLH = (CustomerLocalHome) getLocalHomeInterface(CustomerLocalHome.class);
                CustomerLocal custL = null;
              // if user does not have an account with o2 and then login as portal.
                  if (EmailHelper.isValidEmailAddress(username)) {
                        custL = custLH.findByO2IdAndMsisdn(username,intl);
                    } else {
                       custL = custLH.findByIdAndMsisdn(username,intl);
                   }
                // A null entity leaves the result null, giving the same outcome as a finder miss.
                if(custL!=null)
                    customerVO = (CustomerVO)custL.getCustomerVO();

             return customerVO;
         } catch (com.o2.registration.phase2.exception.ReadException ex) {
            LogInfo logInfo = new LogInfo("CredentialReminder", "");
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        }catch(javax.ejb.FinderException ex){
            return null;
        }
    }


    /**
     * Finds one customer by username and domain. Both finders return collections, and only the
     * first element of toArray is used, so with several matches the result depends on the order
     * the finder returns.
     */
    public CustomerVO getCustomerVObyUsernameAndDomain(String username,String domain) throws
            CredentialReminderException {
        CustomerVO customerVO = null;
        LogHelper.logDebugMessage(
                "CredentialReminderManger: getCustomerVObyUsernameAndDomain Searching with username " +
                username + " domain " + domain);


        try {
            CustomerLocalHome custLH = (CustomerLocalHome) getLocalHomeInterface(CustomerLocalHome.class);
            CustomerLocal custL = null;
            java.util.Collection coll = null;
            // if user does not have an account with o2 and then login as portal.
            if (EmailHelper.isValidEmailAddress(username)) {
                coll = custLH.findByO2IdAndDomain(username, domain);
                // An empty or null collection leaves custL null, so the method returns null.
                if (null != coll && coll.size() > 0) {
                    custL = (CustomerLocal) coll.toArray()[0];
                }
            } else {
                coll = custLH.findByIdAndDomain(username, domain);
                if (null != coll && coll.size() > 0) {
                    custL = (CustomerLocal) coll.toArray()[0];
                }
            }
           if(custL != null)
                customerVO = (CustomerVO)custL.getCustomerVO();
             return customerVO;
        } catch (FinderException ex) {
                return null;
        } catch (com.o2.registration.phase2.exception.ReadException ex) {
            LogInfo logInfo = new LogInfo("CredentialReminder", "");
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),
                                       ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        }
    }
    /**
     * getIdentityByUsername
     *
     * @param username UserName
     * @return IdentityVO
     */
    public IdentityVO getIdentityByUsername(String username) throws
            CredentialReminderException {
        // The identity bean is still created when username is null; only the lookup itself is
        // skipped, giving a null result.
        IdentityVO identityVO = null;
        IdentityManagementLocal idLocal=null;
        LogHelper.logDebugMessage(
                "CredentialReminderBean: getIdentityByUsername Searching with username " +
                username );
        try{
            idLocal= this.getIdentityManagement();
            if(username!=null){
                if(idLocal!=null){
                    identityVO=idLocal.getIdentityForUsername(username);
                }

            }
            return identityVO;
        }catch(com.o2.orange.exception.ManageIdentityException ex){

            LogInfo logInfo = new LogInfo("CredentialReminder", "");
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        }
    }

    /**
     * Converts the number to international form and asks the identity bean for identities matching
     * it and the password; returns null when the bean is null, otherwise whatever the bean
     * returns.
     */
    public Collection getIdentityListForMSISDNAndPassword(String msisdn,String password) throws
            CredentialReminderException {
        LogHelper.logDebugMessage("Start getIdentityListForMSISDNAndPassword :" +
                                  msisdn);
        Collection identityList = null;
        IdentityManagementLocal idLocal = null;
        String intl=com.o2.registration.phase2.util.MsisdnConverter.msisdnToInternational(msisdn);
        try {
            idLocal = this.getIdentityManagement();
           if (idLocal != null) {
            identityList = idLocal.getIdentityListForMsisdnAndPassword(intl, password);
        }
         return identityList;
        } catch (com.o2.orange.exception.ManageIdentityException ex) {
            LogInfo logInfo = new LogInfo("CredentialReminder", "");
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        }
    }

     /**
     * A list of usernames will be returned based on the password provided and msisdn.
     *It is important to understand that only usernames which are "valid"  or "viable candidates" should be returned .
     *Any users which are locked or has incomplete data should not be returned in the list.If a customer has only one
     * user which he can choose from ,then it is best not to send "lock" out the users.
     * Also if the user is in a state which is semi complete eg o2id without connect phone or a
     * semi complete portal account, where no forename or last name is there ,those user will not be considered as a viable user .
     * @param msisdn
     * @param password
     * @return
     * @throws CredentialReminderException
     */
    public List getUsersWithIdentityForMSISDNAndPassword(String msisdn,
            String password) throws CredentialReminderException {
        // The result is built in four steps: fetch matching identities, move the preferred one
        // forward, cap the list length, then keep only usernames whose primary account exists and
        // is not locked.
        LogHelper.logDebugMessage("Start getUsersForMSISDNAndPassword :" +
                                  msisdn);
        CredentialReminderHelper credentialReminderHelper = new CredentialReminderHelper();
        List usernameList = null;
        List identityList = null;
        //returns only identities which contains only useable accounts;
        identityList = (List) getIdentityListForMSISDNAndPassword(msisdn,
                password);

        // a customer who has more than one username,
        // whichone should be returned
        // Return the preferred one .
        // order of preference is
        // identity,include email in your username - o2idd user
        // identity,do not include email in your username - portal user with username.
        // if 2 users are portal ,return the one with the earlier date of registration
       int index = 0;
        //  if there is more than user
        if ((identityList != null) && (identityList.size() > 1)) {
            // Only runs with two or more identities, since a single entry needs no reordering; the
            // helper picks the index and swapElements reorders identityList in place.
            index = credentialReminderHelper.
                    getPreferredIdentityIndex(identityList);
            LogHelper.logDebugMessage("getUsersForMSISDNAndPassword : There was more than one user to choose from preferred user is at:" +
                                      index);
            // swap the result so that the preffered user is first
            credentialReminderHelper.swapElements(index, identityList);
        }
        // send the top x users as configured in the property file
        // see the logic above about how its decided
        int maxUsers = (Integer.parseInt((props.getProperty(
                CredentialReminderManger.MAX_NUMBER_OF_USERS_TO_RETURN))));

        LogHelper.logDebugMessage("MAX USERS: " + maxUsers);
        // Truncation comes before the lock and null checks below, so with maxUsers 3 and one of
        // the first three identities locked the result holds two names even if a fourth unlocked
        // identity existed.
        if (identityList != null && identityList.size() > maxUsers) {
            LogHelper.logDebugMessage("Found more than " + maxUsers +
                                      " matches, truncating list");
            // subList is a view backed by the list the identity bean returned, not a copy.
            identityList = identityList.subList(0, maxUsers);
        }
        // Always returns a list, empty rather than null when nothing qualifies.
        usernameList = new ArrayList();
        if (identityList != null) {
            for (int i = 0; i < identityList.size(); i++) {
                String username = ((IdentityVO)identityList.get(i)).getUsername();
                CustomerVO customer=
                        ((IdentityVO)identityList.get(i)).getPrimary();
                // An entry is dropped when it has no username, no primary account, or the helper
                // reports it locked.
                if(username!=null && customer!=null &&  !(credentialReminderHelper.isUserLocked(username,customer))  ){
                     usernameList.add(username);
                }
            }
        }
        return usernameList;
    }

    /**
     * Collects usernames for one mobile number. Each raw name from CustomerDAO is resolved to an
     * account through getCustomerVObyMSISDNAndUsername, and accounts that belong to an identity
     * are reported under the identity's username. Returns null, not an empty collection, when the
     * DAO finds no names.
     */
    public Collection getUsernamesForMsisdn(String msisdn) throws CredentialReminderException{

        Collection names = null;
        Collection identityList = null;
        Collection vos=null;
        IdentityVO identityVO = null;

        try{
            // get the names from the actual users
        MsisdnTO msisdnTo = new MsisdnTO(msisdn);
        // MsisdnTO supplies the international form used by the DAO; the untouched msisdn is passed
        // to the per-name lookup, which converts it itself.
        vos = CustomerDAO.getUsernamesForMsisdin(msisdnTo.getIntl());
        if (null != vos && vos.size() > 0) {
            names = new ArrayList();
            // Holds identity ids already reported, so two accounts under one identity yield that
            // identity's username once.
            identityList = new ArrayList();
            Iterator iter = vos.iterator();
            while (iter.hasNext()) {
                String cvo = (String)iter.next();
                CustomerVO cust = getCustomerVObyMSISDNAndUsername(msisdn,cvo);
                // Skips accounts missing either name part and locked ones; an account with an
                // identity is reported under the identity username, deduplicated by identity id.
                if(null != cust && cust.getForename()!=null && cust.getLastname() != null && !(isUserLocked(cvo,cust))){
                // Creates a new identity bean for every qualifying name.
                identityVO = getIdentityManagement().getIdentityForPortal(cust);
                if (identityVO != null) {
                    if (!identityList.contains(identityVO.getId())) {
                        identityList.add(identityVO.getId());
                        names.add(identityVO.getUsername());
                    }
                }else {
                    // Accounts without an identity are deduplicated by their own raw name.
                    if(!names.contains(cvo)){
                    names.add(cvo);
                    }
                }
              }
            }
        }

    }catch(com.o2.registration.phase2.exception.CustomerSearchException ex){
         throw new CredentialReminderException(ex.getMessage(), ex);
    }catch(com.o2.orange.exception.ManageIdentityException ex){
        LogInfo logInfo = new LogInfo("CredentialReminder", "");
        logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
        LogHelper.logSystemError(logInfo);
        throw new CredentialReminderException(ex.getMessage(), ex);
        }
        // Insertion order is the order of the DAO's names, with each identity added at the first
        // account that reveals it.
        return names;
    }

     /**
      * A list of usernames will be returned based on the full names provided and msisdn.
     *It is important to understand that only usernames which are "valid"  or "viable candidates" should be returned .
     *Any users which are locked or has incomplete data should not be returned in the list.If a customer has only one
     * user which he can choose from ,then it is best not to send "lock" out the users.
     * Also if the user is in a state which is semi complete eg o2id without connect phone or a
     * semi complete portal account, where no forename or last name is there ,those user will not be considered as a viable user .
     * @param msisdn
     * @param forename
     * @param lastname
     * @return
     * @throws CredentialReminderException
     */
    public List getUsersForMSISDNAndFullName(String msisdn,
                                             String forename,String lastname)
            throws CredentialReminderException {
        // Builds a list of usernames for a number and real name. Accounts with an identity and
        // accounts without one are collected separately, each deduplicated and stripped of locked
        // entries, and the identity names are placed before the others.
        String intl=MsisdnConverter.msisdnToInternational(msisdn);
        CredentialReminderHelper credentialReminderHelper = new CredentialReminderHelper();
        List customerList = null;
        try{
        // The DAO returns CustomerVO entries whose id and O2 id are read below; the loop calls
        // size() on this result directly.
        customerList=CustomerDAO.getUsernameListByRealName(intl, forename, lastname);
        }catch(com.o2.registration.phase2.exception.CustomerSearchException ex){
            LogInfo logInfo = new LogInfo(
                    "CredentialReminder:getUsersForMSISDNAndFullName", "");
            logInfo.setSystemErrorInfo(
                    CredentialReminderBean.class.getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        }
        IdentityVO identityVO=null;
        List identityList=null;
        CustomerVO cust=null;
        // customernoidentityList and usernoidentityList are filled together, as are identityList
        // and userwithidentityList, so an index into one list of a pair points at the same account
        // in the other.
        List customernoidentityList=new ArrayList();
        List usernoidentityList=new ArrayList();
        List userwithidentityList=new ArrayList();
        identityList=new ArrayList();
        //get names details


        // if we have customers with no identities and have identitities
        // then just the the account which have identities
        //ie for the first loop only put the accounts which have an identity in the identity list;
        //as for the second loop put the accounts who don't have identities and are in the notidentity list.

         for (int i = 0; i < customerList.size(); i++) {
             String id=((CustomerVO)customerList.get(i)).getId();
             // The reported name for an account without an identity is its O2 id when that is a
             // valid email, otherwise its account id, while the account itself is always looked up
             // by id.
             String emailaddress=((CustomerVO)customerList.get(i)).getO2ID();
             String username=null;
             cust = getCustomerVObyMSISDNAndUsername(msisdn,id);
             if(emailaddress != null && EmailHelper.isValidEmailAddress(emailaddress)){
                username=emailaddress;

             }else {
                 username=id;
             }
          // Accounts missing either name part, or not found by the lookup, are skipped entirely.
          if (null != cust && cust.getForename()!=null && cust.getLastname() != null) {
            try {
                    identityVO = getIdentityManagement().
                             getIdentityForPortal(cust);
                 }
                 catch (com.o2.orange.exception.ManageIdentityException ex) {
                     LogInfo logInfo = new LogInfo("CredentialReminder", "");
                     logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
                     LogHelper.logSystemError(logInfo);
                     throw new CredentialReminderException(ex.getMessage(), ex);
                 }
                // Identity-bearing accounts are reported under the identity username, once per
                // username, and only if not locked under that name.
                if (identityVO != null){
                    if(!userwithidentityList.contains(identityVO.getUsername()) &&
                    !(isUserLocked(identityVO.getUsername(),cust))){
                     identityList.add(identityVO);
                     userwithidentityList.add(identityVO.getUsername());
                    }
                 }
                 else {
                 // Accounts without an identity are deduplicated and lock-checked under the name
                 // chosen above.
                 if(!usernoidentityList.contains(username) &&
                     !(isUserLocked(username,cust)) ){
                     customernoidentityList.add(cust);
                     usernoidentityList.add(username);
                 }
             }
         }
         }




        /* There may be more than one user to choose from ,here we are choosing
                 * the preferred one which turns out to be a user who has an identity *and* an associated with the
                 * user having had registered earlier. If the users have no identity then
                 * the earlier user is more preferec
                 */

        // if there is an identity
                int index = 0;
                // The preferred index is computed from the IdentityVO list but applied to the
                // username list; this works because the two lists were filled in step.
                if (identityList != null && identityList.size() > 1) {
                    index = credentialReminderHelper.getPreferredIdentityIndex(
                            identityList);

                    LogHelper.logDebugMessage(
                            "getUsersForMSISDNAndPassword : There was more than one user to choose from preferred user is at:" +
                            index);
                    // swap the front of the list with the user to be returned
                    CredentialReminderHelper.swapElements(index,
                            userwithidentityList);

                }

                //if there is no identity , then return the earliest user.
                       if (customernoidentityList != null && customernoidentityList.size() > 1) {
                           index = credentialReminderHelper.
                                            getPreferredUserIndex(
                                                    customernoidentityList);
                            LogHelper.logDebugMessage(
                                            "getUsersForMSISDNAndFullName : There was more than one user to choose from preferred user is at:" +
                                                    index);
                                    // swap the front of the list with the user to be returned
                            CredentialReminderHelper.swapElements(index,
                                            usernoidentityList);

                 }




        // Identity usernames come first, then the rest; for example two identity names A and B and
        // three plain names with maxUsers 3 give A and B in preferred order followed by the
        // preferred plain name.
        userwithidentityList.addAll(usernoidentityList);
        // send the top x users as configured in the property file
        // see the logic above about how its decided
                int maxUsers = (Integer.parseInt((props.getProperty(
                        CredentialReminderManger.MAX_NUMBER_OF_USERS_TO_RETURN))));

                LogHelper.logDebugMessage("MAX USERS: " + maxUsers);
                if (userwithidentityList != null &&
                    userwithidentityList.size() > maxUsers) {
                    LogHelper.logDebugMessage("Found more than " + maxUsers +
                            " matches, truncating list");
                    // The returned list becomes a subList view of the combined list when it is
                    // cut.
                    userwithidentityList = userwithidentityList.subList(0, maxUsers);
                }

        return userwithidentityList;
    }


    /**
     * Builds a new helper on each call and returns its verdict for this username and account.
     */
    public boolean isUserLocked(String username,UserVO user) throws CredentialReminderException {
       CredentialReminderHelper credentialReminderHelper=new CredentialReminderHelper();
       return credentialReminderHelper.isUserLocked(username,user);

    }
    /**
     * Saves the account's MSISDN validation state through a newly created registration bean; a
     * null customer returns false without any call.
     */
    public boolean updateMsisdnValid(CustomerVO customer) throws CredentialReminderException {
        LogInfo logInfo = new LogInfo("CredentialReminderFacade", null);
        if (null == customer) {
            return false;
        }
        try {
            RegistrationLocalHome reglh = (RegistrationLocalHome)
                                          getLocalHomeInterface(RegistrationLocalHome.
                    class);
            // A new registration session bean is created per update; CreateException is logged and
            // wrapped below.
            RegistrationLocal reglocal = reglh.create();
            reglocal.updateMsisdnValidation(customer);
            return true;

        } catch (javax.ejb.CreateException ex) {
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),
                                       ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        } catch (com.o2.registration.phase2.exception.RoleMaintenanceException ex) {
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),
                                       ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        } catch (com.o2.registration.phase2.exception.RegistrationException ex) {
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),
                                       ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        }

    }

    /**
     * This is applicable for customers of normal o2 users.
     * @param username
     * @param customer
     * @throws CredentialReminderException
     */
    public boolean updateMsisdnValid(String username,
                                     CustomerVO customer) throws
            CredentialReminderException {
        // Marks as valid each account linked to the username's identity whose number equals the
        // given customer's, saving each one through the single-argument overload. Returns true
        // whenever the identity has at least one linked account, even if none matched the number.
        if (null == customer || username == null) {
            return false;
        }
        IdentityLinkVO identityLinkVO=null;
        Collection linkedAccounts=null;
        IdentityManagementLocal idLocal=null;
        boolean updated=false;
         try{
             // A separate instance supplies the identity bean; its construction can throw
             // DAOException, caught below.
             CredentialReminderManger reminderBeanDelegate = new CredentialReminderManger();
              idLocal = reminderBeanDelegate.getIdentityManagement();
            IdentityVO identityVO=idLocal.getIdentityForUsername(username);
            // should only be true for o2 users
            if(identityVO != null)
                linkedAccounts = identityVO.getLinkedAccounts();
            if(linkedAccounts != null && linkedAccounts.size() > 0){
                java.util.Iterator iter = linkedAccounts.iterator();
                while (iter.hasNext()) {
                    Object obj = iter.next();
                    // Entries that are not IdentityLinkVO are ignored.
                    if (obj instanceof IdentityLinkVO) {
                        identityLinkVO = (IdentityLinkVO) obj;
                        // has to be true for one account where the customer is linked
                        CustomerVO portalAccount=identityLinkVO.getCustomer();
                        // equals is called on the given customer's number, so that number must be
                        // non-null whenever linked accounts exist.
                        if(customer.getMsisdn().equals(portalAccount.getMsisdn())){
                            portalAccount.setMsisdnValid("Yes");
                            // Each matching account is saved separately; a failure on one stops
                            // the loop, and accounts already saved stay saved.
                            updateMsisdnValid(portalAccount);
                        }
                    }

                }
                updated=true;
            }
            return updated;
         }catch(com.o2.orange.exception.DAOException ex){
            LogInfo logInfo = new LogInfo("CredentialReminder", "");
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),
                                       ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);

         }catch(com.o2.orange.exception.ManageIdentityException ex){
            LogInfo logInfo = new LogInfo("CredentialReminder", "");
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        }
    }


    /**
     * Stores the customer's password through a newly created registration bean; returns false for
     * a null customer and true after the call succeeds.
     */
    public boolean updatePassword(CustomerVO customer) throws
            CredentialReminderException {
        LogInfo logInfo = new LogInfo("CredentialReminderFacade", null);
        if (null == customer) {
            return false;
        }
        try {
            RegistrationLocalHome reglh = (RegistrationLocalHome)
                                          getLocalHomeInterface(RegistrationLocalHome.
                    class);
            RegistrationLocal reglocal = reglh.create();
            reglocal.updatePassword(customer);
            return true;

        } catch (javax.ejb.CreateException ex) {
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),
                                       ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        } catch (com.o2.registration.phase2.exception.RoleMaintenanceException ex) {
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),
                                       ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        } catch (com.o2.registration.phase2.exception.RegistrationException ex) {
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),
                                       ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        }

    }

    /**
     * Writes a new password onto the username's identity and saves it through the registration
     * bean's identity overload. Returns true whenever both arguments are non-null and no exception
     * is thrown, whether or not an identity was found; returns false when either is null.
     */
    public boolean updatePassword(String username,String password) throws CredentialReminderException {
        LogInfo logInfo = new LogInfo("CredentialReminderFacade", null);
        if (null != username && password != null) {
            try {
                IdentityVO identityVO=getIdentityManagement().getIdentityForUsername(username);
                if(identityVO != null){
                    // The password is set on the value object before the save, so the registration
                    // bean receives the identity already holding the new value.
                    identityVO.setPassword(password);
                RegistrationLocalHome reglh = (RegistrationLocalHome)
                                              getLocalHomeInterface(RegistrationLocalHome.
                        class);

                RegistrationLocal reglocal = reglh.create();
                reglocal.updatePassword(identityVO);
                }
                return true;

            } catch (javax.ejb.CreateException ex) {
                logInfo.setSystemErrorInfo(CredentialReminderBean.class.
                                           getName(),
                                           ex);
                LogHelper.logSystemError(logInfo);
                throw new CredentialReminderException(ex.getMessage(), ex);
            } catch (com.o2.registration.phase2.exception.RoleMaintenanceException ex) {
                logInfo.setSystemErrorInfo(CredentialReminderBean.class.
                                           getName(),
                                           ex);
                LogHelper.logSystemError(logInfo);
                throw new CredentialReminderException(ex.getMessage(), ex);
            } catch (com.o2.registration.phase2.exception.RegistrationException ex) {
                logInfo.setSystemErrorInfo(CredentialReminderBean.class.
                                           getName(),
                                           ex);
                LogHelper.logSystemError(logInfo);
                throw new CredentialReminderException(ex.getMessage(), ex);
            }catch(com.o2.orange.exception.ManageIdentityException ex){
                logInfo.setSystemErrorInfo(
                        this.getClass().getName(),
                        ex);
                LogHelper.logSystemError(logInfo);
                throw new CredentialReminderException(ex.getMessage(), ex);
            }
        }else {
            return false;
        }


    }
    /**
     * Saves the whole account through the registration bean's updateReg, passing this call's log
     * context; returns false for a null user.
     */
    public boolean updateUser(CustomerVO user) throws
            CredentialReminderException {
        LogInfo logInfo = new LogInfo("CredentialReminderFacade", null);
        if(null == user){
            return false;
        }
        try {
            RegistrationLocalHome reglh = (RegistrationLocalHome)
                                          getLocalHomeInterface(RegistrationLocalHome.
                    class);

            RegistrationLocal reglocal = reglh.create();
            reglocal.updateReg(logInfo, user);
            return true;
        } catch (com.o2.reclaim.exception.CredentialReminderException ex) {
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),
                                       ex);
            LogHelper.logSystemError(logInfo);
            throw ex;
        } catch (com.o2.registration.phase2.exception.RoleMaintenanceException ex) {
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),
                                       ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        } catch (javax.ejb.CreateException ex) {
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),
                                       ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        } catch (com.o2.registration.phase2.exception.RegistrationException ex) {
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),
                                       ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        }

    }

    /**
     * Public entry that also pushes the question and answer to the remote identity service.
     */
    public boolean updateSecurityDetails(String username,
                                         CustomerVO user) throws
            CredentialReminderException {
        return updateSecurityDetails(username,user,true);
    }

    /**
     * This method will update any identities rather than just identities that have been
     * created externally via the identity management ws. Currently this is only going to be useful
     * for and identity associated with the oracle db. This will not effect any externally
     * remotely created identities.
     * @param username
     * @param user
     * @return
     * @throws CredentialReminderException
     */
    public boolean updateSecurityDetailsInternal(String username,
                                                 CustomerVO user) throws
            CredentialReminderException {
        // Same as updateSecurityDetails but never calls the remote identity service; only the
        // linked accounts are saved.
        return updateSecurityDetails(username,user,false);
    }


    /**
     * Copies the security question and answer from user onto every linked account of the
     * username's identity and saves each via updateUser. Returns false for null arguments, true
     * when at least one linked account exists, otherwise false.
     */
    private boolean updateSecurityDetails(String username,
                                         CustomerVO user, boolean updateExternal) throws CredentialReminderException {
        if (null == username || null == user) {
            return false;
        }
        IdentityLinkVO identityLinkVO=null;
        Collection linkedAccounts=null;
        IdentityManagementLocal idLocal=null;
        boolean updated=false;
        try {

            idLocal = getIdentityManagement();
            IdentityVO identityVO = idLocal.getIdentityForUsername(username);
            if(identityVO != null)
               linkedAccounts = identityVO.getLinkedAccounts();
           if(linkedAccounts != null && linkedAccounts.size() > 0){
               java.util.Iterator iter = linkedAccounts.iterator();
               while (iter.hasNext()) {
                   Object obj = iter.next();
                   if (obj instanceof IdentityLinkVO) {
                       identityLinkVO = (IdentityLinkVO) obj;
                       CustomerVO portalAccount=identityLinkVO.getCustomer();
                       portalAccount.setSecurityQuestion(user.getSecurityQuestion());
                       portalAccount.setSecurityAnswer(user.getSecurityAnswer());
                       // The remote update is keyed by the identity id, so it runs once per linked
                       // account with the same id and values each time.
                       if(updateExternal){
                           // updates externally created identities as well as internally created
                           com.o2.orange.remote.RemoteIdentityManagementDelegate rimd = new com.o2.orange.remote.RemoteIdentityManagementDelegate();
                           rimd.updateIdentitySecurityQuestionAnswer(identityVO.getId(),
                                   user.getSecurityQuestion(), user.getSecurityAnswer());
                       }

                       // Saved after the remote call, so a remote failure leaves this account's
                       // local record unchanged.
                       updateUser(portalAccount);
                   }

               }
               updated=true;
           }
           return updated;

        }catch (RemoteDelegateException rme) {
                    LogInfo logInfo = new LogInfo("RemoteManagementException", "");
                    logInfo.setSystemErrorInfo(this.getClass().getName(), rme);
                    LogHelper.logSystemError(logInfo);
                    throw new CredentialReminderException(rme.getMessage(), rme);
         } catch(com.o2.orange.exception.ManageIdentityException ex){
             LogInfo logInfo = new LogInfo("CredentialReminder", "");
             logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
             LogHelper.logSystemError(logInfo);
             throw new CredentialReminderException(ex.getMessage(), ex);
         }

    }



    /**
     * Tags the account with the used-code marker in attribute15 and saves it via updateUser; the
     * tag is set on the passed object before the save, so it remains on the object even if the
     * save fails.
     */
    public boolean updateAccountNumberUsage(CustomerVO user) throws
            CredentialReminderException {

        if (null == user) {
            return false;
        }
        user.setAttribute15(ATTRIBUTE15_USED_CODE);
        return updateUser(user);

    }


    /**
     * Applies the account-number marker to every linked account of the username's identity.
     * Returns true when the identity has at least one linked account, false when the username is
     * null, has no identity, or has none linked.
     */
    public boolean updateAccountNumberUsage(String username)
            throws
            CredentialReminderException {
        if (null == username) {
            return false;
        }
        boolean updated = false;
        IdentityLinkVO identityLinkVO = null;
        Collection linkedAccounts = null;
        IdentityManagementLocal idLocal = null;

        try {

            // The helper instance is built only for its identity bean; DAOException from its
            // constructor is caught below.
            CredentialReminderManger reminderBeanDelegate = new
                    CredentialReminderManger();
            idLocal = reminderBeanDelegate.getIdentityManagement();
            IdentityVO identityVO = idLocal.getIdentityForUsername(username);
            if (identityVO != null) {
                linkedAccounts = identityVO.getLinkedAccounts();
                if (linkedAccounts != null && linkedAccounts.size() > 0) {
                    java.util.Iterator iter = linkedAccounts.iterator();
                    while (iter.hasNext()) {
                        Object obj = iter.next();
                        if (obj instanceof IdentityLinkVO) {
                            identityLinkVO = (IdentityLinkVO) obj;
                            CustomerVO portalAccount = identityLinkVO.
                                    getCustomer();
                            // The per-account result is ignored, so a null linked customer, which
                            // makes the overload return false, does not change the returned value.
                            updateAccountNumberUsage(portalAccount);
                        }

                    }

                    updated = true;
                }
            }
            return updated;

        } catch (com.o2.orange.exception.DAOException ex) {
            LogInfo logInfo = new LogInfo("CredentialReminder", "");
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(),
                                       ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);

        } catch (com.o2.orange.exception.ManageIdentityException ex) {
            LogInfo logInfo = new LogInfo("CredentialReminder", "");
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        }


    }


    /**
     * Resolves a local home through the shared locator, turning a naming failure into
     * CredentialReminderException without logging it.
     */
    private EJBLocalHome getLocalHomeInterface(Class clazz) throws
            CredentialReminderException {
        try {
            return serviceLocator.getLocalHome(clazz);
        } catch (javax.naming.NamingException ex) {
            throw new CredentialReminderException(ex.getMessage(), ex);
        }
    }

    /**
     * Creates a new identity-management session bean on each call; it either returns a bean or
     * throws, so callers' null checks on the result guard a case this method does not produce.
     */
    public IdentityManagementLocal getIdentityManagement()throws
    CredentialReminderException {
       IdentityManagementLocal idLocal = null;
        try {
            IdentityManagementLocalHome home = (
            IdentityManagementLocalHome)
            getLocalHomeInterface(
                    IdentityManagementLocalHome.class);
            // A CreateException from the container is logged and wrapped; naming failures from the
            // home lookup pass through unlogged.
            idLocal = home.create();
            return idLocal;
        } catch (javax.ejb.CreateException ex) {
            LogInfo logInfo = new LogInfo("CredentialReminder", "");
            logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new CredentialReminderException(ex.getMessage(), ex);
        }

    }

}
