/*
 * Local home for MSISDN entities, with the same create and finders as the remote home but without
 * RemoteException; findByMsisdnAndCustnum takes custNum before msisdn.
 */
package com.o2.registration.phase3.ejb.entity;

import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface MsisdnLocalHome extends EJBLocalHome {
  public MsisdnLocal create(MsisdnVO valueObject) throws CreateException;
  public MsisdnLocal findByPrimaryKey(Integer primKey) throws FinderException;

  /**
   * Collection finders return an empty collection when nothing matches, so callers check for
   * emptiness instead of catching FinderException.
   */
  public Collection findByCustNum(Integer custNum) throws FinderException;
  public Collection findByMsisdn(String msisdn) throws FinderException;
  public Collection findByMsisdnAndCustnum(Integer custNum, String msisdn) throws FinderException;
  public Collection findByAccountId(Integer accountId) throws FinderException;
  public Collection findByMsisdnAndStatus(String msisdn, String status) throws FinderException;
}
