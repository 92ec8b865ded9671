package com.o2.registration.phase2.ejb.webtopup;

import com.o2.registration.master.RegistrationLocal;
import com.o2.registration.master.RegistrationLocalHome;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.ejb.entity.TopUpAuditLocal;
import com.o2.registration.phase2.ejb.entity.TopUpAuditLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CpiVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.PortalApiVO;
import com.o2.registration.phase2.ejb.valueobjects.SpidVO;
import com.o2.registration.phase2.ejb.valueobjects.TopUpAuditVO;
import com.o2.registration.phase2.exception.CPIConnectionException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.exception.WebTopUpException;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

/**
 *
 * WebTopUpBean represents a simple stateless bean for all WebTopUp functions.
 *
 *
 */
public class WebTopUpBean
  implements javax.ejb.SessionBean, TopUpAuditInterface {

  private SessionContext mySessionCtx;  //Session Context
  private ServiceLocator locator;       //Cached ServiceLocator

  //String to determine validity of user
  private static final String O2_PREPAY = "prepay";

  public SessionContext getSessionContext() {
    return mySessionCtx;
  }

  public void setSessionContext(SessionContext ctx) {
    mySessionCtx = ctx;
  }

  public void ejbActivate() {
  }

  /**
   *
   * ejbCreate creates the service locator class and caches it in locator variable.
   *
   * @param none
   * @return none
   *
   * @throws javax.ejb.CreateException
   * @throws com.o2.registration.phase2.exception.WebTopUpException
   *
   */
  public void ejbCreate() throws javax.ejb.CreateException, WebTopUpException {
    try {
      // The locator is cached for this bean instance, and every home lookup below goes through it.
      // A failure here stops the bean from being created.
      locator = ServiceLocator.getInstance();
    } catch(java.io.IOException ioe) {
      throw new WebTopUpException("ServiceLocator.getInstance threw an IO Exception - check " +
        "that the properties files are in the path", ioe);
    } catch (javax.naming.NamingException ne) {
      throw new WebTopUpException("Naming Exception thrown in " +
        "WebTopUpException.ejbCreate while initialising the ServiceLocator", ne);
    } catch (NamePropertiesNotFoundException npnfe) {
      throw new WebTopUpException("ServiceLocator could not find it's " +
        "properties Files", npnfe);
    }
  }

  public void ejbPassivate() {}

  public void ejbRemove() {}

  //============================LOOK UP TOPUPAUDITBEAN=========================//

  /**
   *
   * getTopUpAuditLocalHome returns a TopUpAuditLocalHome object for the TopUpAuditBean.
   *
   * @param none
   * @return TopUpAuditLocalHome topUpLocalHome
   *
   * @throws com.o2.registration.phase2.exception.WebTopUpException
   *
   */
  private TopUpAuditLocalHome getTopUpAuditLocalHome() throws WebTopUpException {
    TopUpAuditLocalHome topUpLocalHome = null;
    try {
      topUpLocalHome =
        locator.getLocalHome(TopUpAuditLocalHome.class);
    } catch (javax.naming.NamingException ne) {
      // Marks the transaction for rollback before throwing, as the other lookup helpers do.
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("NamingException caught while trying to " +
        "lookup WebTopUpLocalHome", ne);
    }
    return topUpLocalHome;
  }

  //=================================WEBTOPUP==================================//

  /**
   *
   * validateSercutiyCode is used to validate a user enterings Security Code to
   * determine WebTopUp validity.
   *
   * This method determines whether their account is locked, whether the code
   * the user entered is correct, and if it's not, increments the incorrect
   * attempt field for the user.
   *
   * @param CustomerVO cvo
   * @param String code
   * @return int returnCode
   *
   * @throws WebTopUpException
   *
   */
  public int validateSecurityCode(CustomerVO cvo, String code)
    throws WebTopUpException {

    // Returns 0 for a correct code, 1 for a wrong one and 2 for a locked account. The caller's
    // CustomerVO is changed in place with the new fail count.
    SystemParameterCache paramCache = SystemParameterCache.getInstance();
    String sAttempts = paramCache.getParam("PINATTEMPT");
    // PINATTEMPT must hold a whole number. Anything else makes this constructor throw
    // NumberFormatException, which is not wrapped in WebTopUpException.
    Integer iAttempts = new Integer(sAttempts);

    int maxAttempts = iAttempts.intValue();
    int i;
    // A customer with no stored fail count is treated as having no failed attempts.
    if (cvo.getPinFailCount() == null) {
      i = 0;
    } else {
      i = cvo.getPinFailCount().intValue();
    }

    // The lock check runs before the code is compared, so a locked account answers 2 even when the
    // right code is given, and the fail count is left alone. With PINATTEMPT 3 and a stored count
    // of 3, every code returns 2.
    if (i >= maxAttempts) {
      return 2; //Returns 2 if account is locked
    } else if ((cvo.getLevel2Password() != null) &&
      (cvo.getLevel2Password().equals(code))) {
      try {
        CustomerLocalHome customerLocalHome = null;
        CustomerLocal custLocal = null;
        customerLocalHome = getCustomerLocalHome();
        custLocal = customerLocalHome.findByPrimaryKey(cvo.getCustomerNumber());
        // A correct code clears the fail count before saving, so earlier misses no longer count
        // toward the lock.
        cvo.setPinFailCount(new Integer(0)); //Set pinFailCount back to zero
        custLocal.setCustomerValues(cvo);
      } catch (javax.ejb.FinderException fe) {
        mySessionCtx.setRollbackOnly();
        throw new WebTopUpException("FinderException caught while trying to " +
          "lookup Customer " +cvo.getCustomerNumber(), fe);
      } catch (com.o2.registration.phase2.exception.UpdateException e) {
        mySessionCtx.setRollbackOnly();
        throw new WebTopUpException("Unable to update WebTopUp details for " +
          "user " + cvo.getCustomerNumber(), e);
      }
      return 0; //Valid Security Code
    } else {
      try {
        CustomerLocalHome customerLocalHome = null;
        CustomerLocal custLocal = null;
        customerLocalHome = getCustomerLocalHome();
        custLocal = customerLocalHome.findByPrimaryKey(cvo.getCustomerNumber());
        // A wrong code raises the count by one and saves the whole value object. This includes any
        // code when no level 2 password is stored. With PINATTEMPT 3 and a count of 2, this stores
        // 3 and returns 1, and the next call returns 2.
        cvo.setPinFailCount(new Integer(++i)); //Increment pinFailCount by 1
        custLocal.setCustomerValues(cvo);
      } catch (javax.ejb.FinderException fe) {
        mySessionCtx.setRollbackOnly();
        throw new WebTopUpException("FinderException caught while trying to " +
          "lookup Customer " +cvo.getCustomerNumber(), fe);
      } catch (com.o2.registration.phase2.exception.UpdateException e) {
        mySessionCtx.setRollbackOnly();
        throw new WebTopUpException("Unable to update WebTopUp details for " +
          "user " + cvo.getCustomerNumber(), e);
      }
      return 1; //Invalid Security Code
    }
  }

  /**
   *
   * resetSecurityCode is used to reset the number of failed attempts
   * a customer has made when entering their Security Code to 0.
   *
   * @param CustomerVO cvo
   * @return none
   *
   * @throws WebTopUpException
   *
   */
  public void resetSecurityCode(CustomerVO cvo) throws WebTopUpException {
    try {
      CustomerLocalHome customerLocalHome = null;
      CustomerLocal custLocal = null;
      customerLocalHome = getCustomerLocalHome();
      custLocal = customerLocalHome.findByPrimaryKey(cvo.getCustomerNumber());
      cvo.setPinFailCount(new Integer(0)); //set pinFailCount back to 0
      custLocal.setCustomerValues(cvo);
    } catch (javax.ejb.FinderException fe) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("FinderException caught while trying to " +
        "lookup Customer " +cvo.getCustomerNumber(), fe);
    } catch (com.o2.registration.phase2.exception.UpdateException e) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("Unable to update WebTopUp details for " +
        "user " + cvo.getCustomerNumber(), e);
    }
  }

  /**
   *
   * getUserCpiDetails is used to populate a CpiVO with details of the customer
   * to be used for topup via USSD; mainly populated with details from the
   * CustomerVO and post codes cleaned of letters to be used as billing address
   * on the external CPI account.
   *
   * @param String msisdn
   * @param String code
   * @param String transId
   * @return CpiVO cpiVO
   *
   * @throws WebTopUpException
   *
   */
  public CpiVO getUserCpiDetails(String msisdn, String code, String transId)
    throws com.o2.registration.phase2.exception.WebTopUpException {

    try{
      CustomerVO customerVO = null;
      CpiVO cpiVO = new CpiVO();

      CustomerLocalHome customerLocalHome = null;
      CustomerLocal custLocal = null;
      customerLocalHome = getCustomerLocalHome();

      //Return collection of users registered for USSD TopUp with the entered msisdn
      java.util.Collection customers = customerLocalHome.findByMsisdnAndValidUSSD(msisdn);
      java.util.Iterator iterator = customers.iterator();

      //Determine if there is anyone registered
      if (iterator.hasNext()) {
        //Even if more than 1, only first one is used
        CustomerLocal nextCust = (CustomerLocal)iterator.next();
        customerVO = nextCust.getCustomerVO();

        //Get validity when attempting to get user details
        int i = validateSecurityCode(customerVO, code);

        //Determine validity of security code with another method.
        if (i == 0) { //Correct
          //Clean up postcode, houseNumber, housename, addressone and addresstwo
          //to remove any letters
          cpiVO.getCpiVO(customerVO);
          // Only digits are passed to CPI. A postcode of "AB12 3CD" gives "123". The address
          // digits are joined across house number, house name and both lines, so "12B", null,
          // "Flat 4" and "" give "124".
          cpiVO.setPostcodeNum(checkAddressNumerics(customerVO.getPostcode()));
          String s = checkAddressNumerics(customerVO.getHouseNumber());
          s += checkAddressNumerics(customerVO.getHouseName());
          s += checkAddressNumerics(customerVO.getAddressLine1());
          s += checkAddressNumerics(customerVO.getAddressLine2());
          cpiVO.setAddressNum(s);

          //transaction id is set and errors are cleared here
          cpiVO.setTpUpTransactionId(transId);
          cpiVO.setWtuErrorCode(null);
          cpiVO.setWtuErrorReason(null);

          // On success the error reason has just been cleared, so this CPIR entry has no notes.
          // The method returns here and skips the audit further down.
          createAuditEntry(customerVO, "CPIR", cpiVO.getTopUpAmount(), transId,
            cpiVO.getWtuErrorReason());

          return cpiVO;
        } else if (i == 1) {
          //Error 001 - Invalid Security Code
          cpiVO.setWtuErrorCode("001");
          cpiVO.setWtuErrorReason("Invalid security code");
        } else if (i == 2) {
          //Error 002 - Account locked
          cpiVO.setWtuErrorCode("002");
          cpiVO.setWtuErrorReason("Account locked");
        }
        //Sets error to 004 if there is no user found.
      } else if (cpiVO.getWtuErrorCode() == null){
        cpiVO.setWtuErrorCode("004");
        cpiVO.setWtuErrorReason("User not registered for USSD Top Up");
      }
      //Audits a found user, otherwise sets error to 004.
      if (customerVO != null) {
        // Reached only after a rejected code (001 or 002), so the audit notes carry that reason.
        createAuditEntry(customerVO, "CPIR", cpiVO.getTopUpAmount(), transId,
          cpiVO.getWtuErrorReason());
      } else {
        // When no customer matched, error 004 is set here whatever happened above. No audit entry
        // is written, because there is no customer to attach it to.
        cpiVO.setWtuErrorCode("004");
        cpiVO.setWtuErrorReason("User not registered for USSD Top Up");
      }
      return cpiVO;
    } catch (javax.ejb.FinderException fe) {
      throw new WebTopUpException("FinderException caught while trying to " +
        "lookup Customer Msisdn " + msisdn, fe);
    } catch (ReadException re) {
      throw new WebTopUpException("ReadException caught while trying to " +
        "getCustomerVO for Msisdn " + msisdn, re);
    }
  }

  /**
   *
   * requestTopUp is used to do an actual topup transaction via the
   * CPIConnection bean, returning a CpiVO with either the transaction id or
   * error codes depending on the the result of the transaction.
   *
   * @param CustomerVO cvo
   * @param String code
   * @param float f
   * @return CpiVO cpiVO
   *
   * @throws WebTopUpException
   *
   */
  public CpiVO requestTopUp(CustomerVO cvo, String code, float f)
    throws WebTopUpException {

    CPIConnectionLocalHome cpiLocalHome = getCPIConnectionLocalHome();
    try {
      // The request is audited as TURQ before CPI is contacted, so each attempt has a TURQ entry
      // ahead of its TUOK or TUFL entry.
      createAuditEntry(cvo, "TURQ", new Float(f), null, null);
      CPIConnectionLocal cpiLocal = cpiLocalHome.create();
      CpiVO cpiVO = cpiLocal.requestTopUp(cvo, code, f);

      String wtuSuccess = cvo.getWtuSuccess();
      if (wtuSuccess == null) {
        wtuSuccess = "";
      }
      // Null error codes and transaction ids are read as empty strings, so the checks below need
      // no null tests.
      String wtuError = (cpiVO.getWtuErrorCode() != null ?
        cpiVO.getWtuErrorCode() : "");
      String tpupTransId = (cpiVO.getTpUpTransactionId() != null ?
        cpiVO.getTpUpTransactionId() : "");

      // The attempt is audited as failed when CPI returned no transaction id or any error code.
      // Only an id with no error code counts as TUOK.
      if (tpupTransId.equals("") || !wtuError.equals("")) {
        createAuditEntry(cvo, "TUFL", new Float(f), tpupTransId,
          cpiVO.getWtuErrorReason());
      } else {
        createAuditEntry(cvo, "TUOK", new Float(f), tpupTransId,
          null);
      }

      // Only the first successful top-up writes to the customer entity, setting both flags to Y.
      // Later successes, where wtuSuccess is already Y, skip the lookup and the write.
      if ((!wtuSuccess.equals("Y")) && (wtuError.equals("")) &&
        (!tpupTransId.equals(""))) {

        cvo.setWtuSuccess("Y");
        cvo.setUssdTopUp("Y");

        CustomerLocalHome customerLocalHome = null;
        CustomerLocal custLocal = null;
        customerLocalHome = getCustomerLocalHome();
        custLocal = customerLocalHome.findByPrimaryKey(
          cvo.getCustomerNumber());
        custLocal.setWebTopUpValues(cvo);
      }

      return cpiVO;

    } catch (javax.ejb.CreateException ce) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("Could not create CPIConnectionBean ", ce);
    } catch(CPIConnectionException cpie) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("CPIConnectionException in " +
        "CPIConnectionBean ", cpie);
    } catch (javax.ejb.FinderException fe) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("FinderException caught while trying to " +
        "lookup Customer " + cvo.getCustomerNumber(), fe);
    } catch (com.o2.registration.phase2.exception.UpdateException e) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("Unable to update WebTopUp details for " +
        "user " + cvo.getCustomerNumber(), e);
    }
  }

  /**
   *
   * register is used to register a new User for WebTopUp or to update the
   * details of the User's WebTopUp record.
   *
   * @param CustomerVO cvo
   * @param LogInfo loginfo
   * @return none
   *
   * @throws WebTopUpException
   *
   */
  public void register(CustomerVO cvo, LogInfo loginfo)
    throws WebTopUpException {

    RegistrationLocalHome regLocalHome = getRegistrationLocalHome();
    try {
      //If the WTU details exist for a customer, registration has already been
      //done previously, and thus only update is neccessary
      if (cvo.isUpdated()) {
        // An existing WebTopUp record goes through the registration bean, which takes the LogInfo.
        // A new one is written straight onto the customer entity.
        RegistrationLocal regLocal = regLocalHome.create();
        regLocal.updateReg(loginfo, cvo);
      }else{ //New Customer
        CustomerLocalHome customerLocalHome = null;
        CustomerLocal custLocal = null;
        customerLocalHome = getCustomerLocalHome();
        custLocal = customerLocalHome.findByPrimaryKey(cvo.getCustomerNumber());
        custLocal.setWebTopUpValues(cvo);
      }
      // Audited as REGI whichever path was taken. update writes UPDT with the caller's notes
      // instead.
      createAuditEntry(cvo, "REGI", cvo.getTopUpAmt(), null, null);
    } catch (javax.ejb.CreateException ce) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("Could not create Registration Bean", ce);
    } catch (com.o2.registration.phase2.exception.RoleMaintenanceException rme) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("RoleMaintanceException in Registration " +
        "Rean", rme);
    } catch (com.o2.registration.phase2.exception.RegistrationException re) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("Registration Bean Exception", re);
    } catch (javax.ejb.FinderException fe) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("FinderException caught while trying to " +
        "lookup Customer " + cvo.getCustomerNumber(), fe);
    } catch (com.o2.registration.phase2.exception.UpdateException e) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("Unable to update WebTopUp details for " +
        "user " + cvo.getCustomerNumber(), e);
    }
  }

  private CustomerLocalHome getCustomerLocalHome() throws WebTopUpException {
    CustomerLocalHome customerLocalHome = null;
    try {
      customerLocalHome =
        locator.getLocalHome(CustomerLocalHome.class);
    } catch (javax.naming.NamingException ne) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("NamingException caught while trying " +
        "to lookup CustomerLocalHome", ne);
    }
    return customerLocalHome;
  }

  /**
   *
   * createAuditEntry is used to create an Audit record for a given CustomerVO
   * object, with a given type of action, an amount for the topup if applicable,
   * a transactionId if applicable, and any kind of notes if neccessary
   *
   * @param CustomerVO cvo
   * @param String action
   * @param Float amount
   * @param String transId
   * @param String notes
   * @return none
   *
   * @throws WebTopUpException
   *
   */
  private void createAuditEntry(CustomerVO cvo,
                                String action,
                                Float amount,
                                String transId,
                                String notes) throws WebTopUpException {

    TopUpAuditLocalHome topUpAuditLocalHome = null;
    TopUpAuditVO avo = new TopUpAuditVO();
    avo.setAction(action);
    // The action date is the time this audit row is built, not a time reported by CPI.
    avo.setActionDate(new Timestamp(System.currentTimeMillis()));
    avo.setCustNum(cvo.getCustomerNumber());

    if ((cvo.getCreditCardNo() != null) && (!cvo.getCreditCardNo().equals(""))) {
      // Keeps only the last four characters of the card number for the audit record. A non-empty
      // card number shorter than four characters makes substring throw
      // StringIndexOutOfBoundsException.
      String lastCC = cvo.getCreditCardNo().
        substring(cvo.getCreditCardNo().length()-4, cvo.getCreditCardNo().length());
      avo.setLastOfCreditCard(lastCC);
    }
    avo.setMsisdn(cvo.getMsisdn());

    // A null amount, notes or transaction id leaves the matching audit field unset.
    if (amount != null)
      avo.setTopUpAmount(amount);

    if (notes != null)
      avo.setNotes(notes);

    if (transId != null)
      avo.setTopUpTransactionId(transId);

    try {
      topUpAuditLocalHome =
        locator.getLocalHome(TopUpAuditLocalHome.class);
      topUpAuditLocalHome.create(avo);
    } catch (javax.naming.NamingException ne) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("NamingException caught while trying to " +
        "lookup TopUpAuditLocalHome", ne);
    } catch (javax.ejb.CreateException ce) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("Could not create TopUpAudit for custNum " +
        avo.getCustNum(), ce);
    }
  }

  private RegistrationLocalHome getRegistrationLocalHome()
      throws WebTopUpException {
    RegistrationLocalHome regLocalHome = null;
    try {
      regLocalHome =
        locator.getLocalHome(RegistrationLocalHome.class);
    } catch (javax.naming.NamingException ne) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("NamingException caught while trying " +
        "to lookup RegistrationLocalHome", ne);
    }
    return regLocalHome;
  }

  private CPIConnectionLocalHome getCPIConnectionLocalHome()
      throws WebTopUpException {
    CPIConnectionLocalHome cpiLocalHome = null;
    try {
      cpiLocalHome =
        locator.getLocalHome(CPIConnectionLocalHome.class);
    } catch (javax.naming.NamingException ne) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("NamingException caught while trying " +
        "to lookup CPIConnectionLocalHome", ne);
    }
    return cpiLocalHome;
  }

  /**
   *
   * pingCPI is used to check the connection to CPI through the CPIConnection
   * bean. Any lookup, creation or connection failure is thrown as a
   * WebTopUpException.
   *
   * @param none
   * @return boolean
   *
   * @throws WebTopUpException
   *
   */
  public boolean pingCPI() throws WebTopUpException {
    CPIConnectionLocalHome cpiLocalHome = null;
    // Unlike the other methods, failures here do not mark the transaction for rollback.
    try {
      cpiLocalHome =
        locator.getLocalHome(CPIConnectionLocalHome.class);
        CPIConnectionLocal cpiLocal = cpiLocalHome.create();
        return cpiLocal.pingCPI();
    } catch (NamingException ne) {
      throw new WebTopUpException("NamingException caught while trying " +
        "to lookup CPIConnectionLocalHome", ne);
    } catch (CPIConnectionException e) {
      throw new WebTopUpException("CPIConnectionException caught while trying " +
        "to lookup CPIConnectionLocalHome", e);
    } catch (CreateException e) {
      throw new WebTopUpException("CreateException caught while trying " +
        "to lookup CPIConnectionLocalHome", e);
    }
  }

  /**
   *
   * update is used to update the details for a User's WebTopUp record in the
   * database.
   *
   * @param CustomerVO cvo
   * @param LogInfo loginfo
   * @param String notes
   * @return none
   *
   * @throws WebTopUpException
   *
   */
  public void update(CustomerVO cvo, LogInfo loginfo, String notes)
    throws WebTopUpException {

    RegistrationLocalHome regLocalHome = getRegistrationLocalHome();
    try {
      //If the WTU details exist for a customer, registration has already been
      //done previously, and thus only update is neccessary
      if (cvo.isUpdated()) {
        RegistrationLocal regLocal = regLocalHome.create();
        regLocal.updateReg(loginfo, cvo);
      }else{ //New Customer
        CustomerLocalHome customerLocalHome = null;
        CustomerLocal custLocal = null;
        customerLocalHome = getCustomerLocalHome();
        custLocal = customerLocalHome.findByPrimaryKey(cvo.getCustomerNumber());
        custLocal.setWebTopUpValues(cvo);
      }
      // Audited as UPDT with the caller's notes, whichever path was taken.
      createAuditEntry(cvo, "UPDT", cvo.getTopUpAmt(), null, notes);
    } catch (javax.ejb.CreateException ce) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("Could not create Registration Bean", ce);
    } catch (com.o2.registration.phase2.exception.RoleMaintenanceException rme) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("RoleMaintanceException in Registration " +
        "Rean", rme);
    } catch (com.o2.registration.phase2.exception.RegistrationException re) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("Registration Bean Exception", re);
    } catch (javax.ejb.FinderException fe) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("FinderException caught while trying to " +
        "lookup Customer " + cvo.getCustomerNumber(), fe);
    } catch (com.o2.registration.phase2.exception.UpdateException e) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("Unable to update WebTopUp details for " +
        "user " + cvo.getCustomerNumber(), e);
    }
  }

  /**
   *
   * checkMsisdnForUniqueWtu is used to check if a user is already registered
   * with a msisdn. Returns true if not.
   *
   * @param int custNum
   * @param String msisdn
   * @return boolean returnCode
   *
   * @throws WebTopUpException
   *
   */
  public boolean checkMsisdnForUniqueWtu(int custNum, String msisdn)
    throws WebTopUpException {

    try {
      CustomerLocalHome customerLocalHome = null;
      CustomerLocal custLocal = null;
      customerLocalHome = getCustomerLocalHome();
      // The finder excludes custNum, so the customer's own registration does not count against
      // them.
      custLocal = customerLocalHome.findByWtuAndMsisdnAndNotCustnum(msisdn, custNum);
      return false;
    } catch (javax.ejb.FinderException fe) {
      // Any FinderException, including no match, is read as no other customer holding this msisdn
      // for WebTopUp, so the answer is true. A failed home lookup still throws WebTopUpException.
      return true;
    }
  }

  /**
   *
   * deRegister is used to disable the USSD and WebTopUp functionality of a given
   * user for different reasons.
   *
   * @param Integer custNum
   * @param boolean clearCC
   * @param String notes
   * @return none
   *
   * @throws WebTopUpException
   *
   */
  public void deRegister(Integer custNum, boolean clearCC, String notes)
    throws WebTopUpException {

    try {
      CustomerLocalHome customerLocalHome = null;
      CustomerLocal custLocal = null;
      customerLocalHome = getCustomerLocalHome();
      custLocal = customerLocalHome.findByPrimaryKey(custNum);
      CustomerVO cvo = custLocal.getCustomerVO();

      if (clearCC){
        cvo.setCreditCardNo("");
        cvo.setCardType("");
        cvo.setCardName("");
        cvo.setExpiryDate("");
        cvo.setIssueNo("");
        // With wtuSuccess back at N, the next successful top-up in requestTopUp sets both flags to
        // Y again.
        cvo.setWtuSuccess("N");
      }
      // Empty flags read as not registered in isRegisteredWTU, isTopUpEnabled and
      // isRegisteredUSSD. Card details are kept unless clearCC is true.
      cvo.setUssdTopUp("");
      cvo.setWebTopUp(""); //Clear the flag
      custLocal.setWebTopUpValues(cvo);

      // The audit is written from the updated object. With cleared card details, no last four
      // digits are recorded.
      createAuditEntry(cvo, "DREG", null, null, notes);
    } catch (javax.ejb.FinderException fe) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("FinderException caught while trying to " +
        "lookup Customer " +custNum, fe);
    } catch (com.o2.registration.phase2.exception.ReadException re) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("ReadException caught while trying to " +
        "setup CustomerVO " + custNum, re);
    } catch (com.o2.registration.phase2.exception.UpdateException e) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("Unable to update WebTopUp details for " +
        "user " + custNum, e);
    }
  }

  /**
   *
   * canRegForWTU determines if it's ok for a user to register for the WebTopUp
   * service.
   *
   * @param String userName
   * @param String domain
   * @return PortalApiVO portalApiVO
   *
   * @throws WebTopUpException
   *
   */
  public PortalApiVO canRegForWTU(String userName, String domain)
  throws WebTopUpException {

    PortalApiVO portalApiVO = new PortalApiVO();
    CustomerVO cvo = new CustomerVO();

    try {
      CustomerLocalHome customerLocalHome = null;
      CustomerLocal custLocal = null;
      customerLocalHome = getCustomerLocalHome();

      //Get a collection of customers with the given userName and domain
      java.util.Collection customers =
        customerLocalHome.findByIdAndDomain(userName, domain);

      if (customers.isEmpty()) {
        //User customer number invalid
        portalApiVO.setCanRegForWTU("N");
        return portalApiVO;
      }else{
        java.util.Iterator it = customers.iterator();

        //The last user in the list is used for processing
        while (it.hasNext()) {
          CustomerLocal cust = (CustomerLocal)it.next();
          cvo = cust.getCustomerVO();
        }
        //Determine if the user's account is prepay to verify that
        //they can register for WebTopUp.
        if (checkO2Prepay(cvo.getMsisdn())) {

          //Determine if the number has already been registered.
          if (checkMsisdnForUniqueWtu(cvo.getCustomerNumber(),
            cvo.getMsisdn())) {

            //Not registered by anyone else, so they can register.
            portalApiVO.setCanRegForWTU("Y");
          }else{
            //If already registered, set N.
            portalApiVO.setCanRegForWTU("N");
          }
        }else{
          //If the user is not prepay, they can't register for WebTopUp so N.
          portalApiVO.setCanRegForWTU("N");
        }
      }
    } catch (FinderException fe) {
      // Finder and read failures mark the transaction for rollback but answer N instead of
      // throwing. A failure inside checkO2Prepay still propagates as WebTopUpException.
      mySessionCtx.setRollbackOnly();

      //Target user does not exist
      portalApiVO.setCanRegForWTU("N");
    } catch (ReadException e) {
      mySessionCtx.setRollbackOnly();

      //Target user could not be read
      portalApiVO.setCanRegForWTU("N");
    }
    return portalApiVO;
  }

  /**
   *
   * getTopUpAudit is used to return a collection of the value objects of the
   * TopUpAuditLocal entries registered for a single specified user within a
   * specified date range.
   *
   * @param Date d1
   * @param Date d2
   * @param Integer i
   * @return Collection coll
   *
   * @throws WebTopUpException
   *
   */
  public Collection getTopUpAudit(java.sql.Date d1, java.sql.Date d2,
    Integer i) throws WebTopUpException {

    Collection coll = null;
    ArrayList results = new ArrayList();

    try {
      // Audit rows for customer i between d1 and d2. Each entity is turned into its value object
      // before being returned.
      TopUpAuditLocalHome topUpLocalHome = getTopUpAuditLocalHome();
      coll = topUpLocalHome.findByCustIdAndActionDate(d1, d2, i);

      java.util.Iterator it = coll.iterator();

      //Put the value objects of all TopUpAudit entries in coll into an arraylist
      while (it.hasNext()) {
        TopUpAuditLocal local = (TopUpAuditLocal)it.next();
        results.add(local.getValueObject());
      }
    } catch (FinderException fe) {
      throw new WebTopUpException("getTopUpAudit found no results for " +
        d1 + " " + d2 + " " + i, fe);
    }
    // An empty collection from the finder gives an empty list, not null.
    results.trimToSize();
    return results;
  }

  /**
   *
   * lockAccount is used to lock a user's WebTopUp account by setting the
   * number of failed Security Code attempts to the maximum (PINATTEMPT), so
   * validateSecurityCode then answers 2 (locked) until resetSecurityCode.
   *
   * @param Integer i
   * @return none
   *
   * @throws WebTopUpException
   *
   */
  public void lockAccount(Integer i) throws WebTopUpException {
    try {
      CustomerLocal custLocal = getCustomerLocalHome().findByPrimaryKey(i);
      CustomerVO cvo = custLocal.getCustomerVO();
      // Setting the count to exactly PINATTEMPT is enough to lock, because validateSecurityCode
      // treats any count at or above it as locked.
      cvo.setPinFailCount(new Integer(SystemParameterCache.getInstance().getParam("PINATTEMPT")));
      custLocal.setCustomerValues(cvo);
    } catch (javax.ejb.FinderException fe) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("FinderException caught while trying to " +
        "lookup Customer " + i, fe);
    } catch (ReadException re) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("ReadException caught while trying to " +
        "setup CustomerVO " + i, re);
    } catch (com.o2.registration.phase2.exception.UpdateException e) {
      mySessionCtx.setRollbackOnly();
      throw new WebTopUpException("Unable to update WebTopUp details for " +
        "user " + i, e);
    }
  }

  /**
   *
   * checkO2Prepay verifies if a user is a Prepay user based
   * (primarily) on the Tarrif Type.
   *
   * @param String msisdn
   * @return boolean result
   *
   * @throws WebTopUpException
   *
   */
  public boolean checkO2Prepay(String msisdn) throws WebTopUpException {
    try {
      HubServiceAdapter hsa = new HubServiceAdapter();

      SpidVO sv = hsa.getPhoneSpid(msisdn);

      if (sv == null) {
        return false;
      }else if (sv.isO2Phone() && sv.getTariffType().toLowerCase().
        indexOf(O2_PREPAY) > -1) {
        return true;
      }else {
        return false;
      }
    } catch (Exception ex) {
      //Any failure while looking up the phone is wrapped.
      throw new WebTopUpException("Failed in method checkO2Prepay()", ex);
    }
  }

  /**
   *
   * isRegisteredWTU is used to check if a user is registered for the WebTopUp
   * service.
   *
   * @param CustomerVO cvo
   * @return boolean isRegWTU
   *
   * @throws WebTopUpException
   *
   */
  public boolean isRegisteredWTU(CustomerVO cvo) throws WebTopUpException {
    String hasWebTopUp = cvo.getWebTopUp();

    if (hasWebTopUp == null){
      hasWebTopUp = "";
    }
    // Any value other than empty or N, in any case, counts as registered, not only Y.
    if ((hasWebTopUp.equalsIgnoreCase("")) ||
      hasWebTopUp.equalsIgnoreCase("N")) {
      return false; //User not registered for WTU
    }else{
      return true;
    }
  }

  /**
   *
   * isTopUpEnabled is used to verify if a user is registered for either the
   * WebTopUp service or USSD TopUp service.
   *
   * @param CustomerVO cvo
   * @return boolean isGoodUser
   *
   * @throws WebTopUpException
   *
   */
  public boolean isTopUpEnabled(CustomerVO cvo) throws WebTopUpException {
    String hasUssdTopUp = cvo.getUssdTopUp();
    String hasWebTopUp = cvo.getWebTopUp();

    if (hasUssdTopUp == null) {
      hasUssdTopUp = "";
    }
    if (hasWebTopUp == null){
      hasWebTopUp = "";
    }
    //Check user not registered for WTU and UUT
    if ((hasUssdTopUp.equalsIgnoreCase("") || hasUssdTopUp.equalsIgnoreCase("N")) &&
      (hasWebTopUp.equalsIgnoreCase("") || hasWebTopUp.equalsIgnoreCase("N"))){
        return false; //User not validated
    }else{
      return true;
    }
  }

  /**
   *
   * isRegisteredUSSD is used to check if a user is registered for the
   * USSD TopUp service.
   *
   * @param CustomerVO cvo
   * @return boolean bool
   *
   * @throws WebTopUpException
   *
   */
  private boolean isRegisteredUSSD(CustomerVO cvo)
    throws com.o2.registration.phase2.exception.WebTopUpException {

    String hasUssdTopUp = cvo.getUssdTopUp();

    if (hasUssdTopUp == null){
      hasUssdTopUp = "";
    }
    //If the customer does not have an ussdTopUp flag, or it's N, it means
    //they are not registered for USSD TopUp service
    if ((hasUssdTopUp.equalsIgnoreCase("")) ||
      (hasUssdTopUp.equalsIgnoreCase("N"))){
      return false; //User not registered
    }else{
      return true;
    }
  }

  /**
   *
   * checkAddressNumerics is used to strip everything but digits out of String s.
   *
   * This is primarily used to return only the numbers in a postcode, as this
   * is the only part of the postcode in which the CPI service is interested.
   *
   * @param String s
   * @return String sReturn
   *
   */
  private String checkAddressNumerics(String s){
    String sReturn = "";
    // A null input gives an empty string. Character.isDigit also accepts digits from other
    // scripts, not only 0 to 9.
    if (s != null) {
      char[] sChars = s.toCharArray();
      for (int i = 0; i < sChars.length; i++) {
        if (Character.isDigit(sChars[i])) {
          sReturn += sChars[i];
        }
      }
    }
    return sReturn;
  }

}
