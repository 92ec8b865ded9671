/*
 * Routes account classification requests for a customer value object to a local classifier session
 * bean, and turns every checked failure into a logged DAOException. A single shared manager comes
 * from getInstance. Each public call first obtains the session bean through
 * getPortalAccountClassifierLocal, which on first use finds the bean's local home through
 * ServiceLocator, creates a bean and keeps it in pacl for later calls. Failures in the locator
 * lookup, the bean creation or the classification itself are logged as system errors and rethrown
 * as a new DAOException with the original message and cause.
 */
package com.o2.classifier.manager;

import com.o2.classifier.ejb.session.PortalAccountClassifierLocal;
import com.o2.classifier.ejb.session.PortalAccountClassifierLocalHome;
import com.o2.orange.exception.DAOException;
import com.o2.orange.exception.FacadeException;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class AccountClassificationManager {

  /* Instance */
  protected static AccountClassificationManager me = null;

  /* Session Bean References */
  protected PortalAccountClassifierLocal pacl = null;

  /**
   * Protected, so callers reach the shared instance through getInstance while subclasses can still
   * extend the class.
   */
  protected AccountClassificationManager () {
    // Empty Constructor
  }


  public static AccountClassificationManager getInstance() {
    if(me == null) {
      me = new AccountClassificationManager();
    }
    return me;
  }

  /**
   * Returns the set of classifications the session bean gives for the customer. A DAOException
   * thrown while obtaining the bean is also caught below, so it is logged a second time and
   * wrapped in another DAOException.
   */
  public Set classify(CustomerVO cvo) throws DAOException {

    LogInfo logInfo = new LogInfo("AccoutClassifierDAO", "");

    try {

      return getPortalAccountClassifierLocal().classify(cvo);

    } catch(DAOException dex) {
      logInfo.setSystemErrorInfo(this.getClass().getName(), dex);
      LogHelper.logSystemError(logInfo);
      throw new DAOException(dex.getMessage(), dex);
    } catch(FacadeException fex) {
      logInfo.setSystemErrorInfo(this.getClass().getName(), fex);
      LogHelper.logSystemError(logInfo);
      throw new DAOException(fex.getMessage(), fex);
    }
  }

  public String singleClassification(CustomerVO cvo) throws DAOException {

    LogInfo logInfo = new LogInfo("AccoutClassifierDAO", "");

    try {

      return getPortalAccountClassifierLocal().singleClassification(cvo);

    } catch(DAOException dex) {
      logInfo.setSystemErrorInfo(this.getClass().getName(), dex);
      LogHelper.logSystemError(logInfo);
      throw new DAOException(dex.getMessage(), dex);
    } catch(FacadeException fex) {
      logInfo.setSystemErrorInfo(this.getClass().getName(), fex);
      LogHelper.logSystemError(logInfo);
      throw new DAOException(fex.getMessage(), fex);
    }

  }

  /**
   * Works like the one-argument form, but passes the priority and name maps to the session bean
   * unchanged, so their meaning is decided there.
   */
  public String singleClassification(CustomerVO cvo, Map priority, Map name) throws DAOException {

    LogInfo logInfo = new LogInfo("AccoutClassifierDAO", "");

    try {

      return getPortalAccountClassifierLocal().singleClassification(cvo, priority, name);

    } catch(DAOException dex) {
      logInfo.setSystemErrorInfo(this.getClass().getName(), dex);
      LogHelper.logSystemError(logInfo);
      throw new DAOException(dex.getMessage(), dex);
    } catch(FacadeException fex) {
      logInfo.setSystemErrorInfo(this.getClass().getName(), fex);
      LogHelper.logSystemError(logInfo);
      throw new DAOException(fex.getMessage(), fex);
    }

  }

  /**
   *  Encapsulates the ServiceLocator lookup
   *
   *@exception  DAOException
   *@return                 <code>ServiceLocator</code>
   */
  private ServiceLocator getServiceLocator() throws DAOException {

    LogInfo logInfo = new LogInfo("AccoutClassifierDAO", "");
    try {

      // Each of the three checked exceptions the locator can raise is logged and rewrapped as a
      // DAOException, so callers handle one exception type.
      return ServiceLocator.getInstance();

    } catch (NamePropertiesNotFoundException ex) {

      logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
      LogHelper.logSystemError(logInfo);
      throw new DAOException(ex.getMessage(), ex);

    } catch (NamingException ex) {

      logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
      LogHelper.logSystemError(logInfo);
      throw new DAOException(ex.getMessage(), ex);

    } catch (IOException ex) {

      logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
      LogHelper.logSystemError(logInfo);
      throw new DAOException(ex.getMessage(), ex);

    }
  }

  /**
   *  Encapsulates the PortalAccountClassifierLocal lookup
   *
   *@exception  DAOException
   *@return                 <code>PortalAccountClassifierLocal</code>
   */
  protected PortalAccountClassifierLocal getPortalAccountClassifierLocal() throws DAOException {

    LogInfo logInfo = new LogInfo("AccoutClassifierDAO", "");
    try {

      // Only the first successful call looks up the home and creates the bean. If create fails,
      // pacl stays null and the next call tries again.
      if (pacl == null) {
        pacl = getServiceLocator().getLocalHome(PortalAccountClassifierLocalHome.class).create();
      }
      return pacl;

    } catch (NamingException ex) {

      logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
      LogHelper.logSystemError(logInfo);
      throw new DAOException(ex.getMessage(), ex);

    } catch (CreateException ex) {

      logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
      LogHelper.logSystemError(logInfo);
      throw new DAOException(ex.getMessage(), ex);

    }
  }

}
