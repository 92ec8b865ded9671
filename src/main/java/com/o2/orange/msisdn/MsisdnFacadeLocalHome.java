/*
 * Local home interface that creates the bean's local business interface.
 */
package com.o2.orange.msisdn;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface MsisdnFacadeLocalHome extends EJBLocalHome {

  public MsisdnFacadeLocal create() throws CreateException;

}
