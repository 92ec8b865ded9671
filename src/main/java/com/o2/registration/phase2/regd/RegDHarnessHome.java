package com.o2.registration.phase2.regd;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * RegDHarnessHome is the remote home interface of the RegD test harness bean
 *
 */
public interface RegDHarnessHome extends EJBHome
{
  /**
   * Takes no arguments, matching the bean's single ejbCreate().
   */
  public RegDHarness create() throws CreateException, RemoteException;
}
