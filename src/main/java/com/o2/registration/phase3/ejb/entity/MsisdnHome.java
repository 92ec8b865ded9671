/*
 * Remote home for MSISDN entities: create takes an MsisdnVO and findByPrimaryKey the Integer
 * msisdnId, while the Collection finders may return none or several matches.
 */
package com.o2.registration.phase3.ejb.entity;

import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface MsisdnHome extends EJBHome {
  public Msisdn create(MsisdnVO valueObject) throws CreateException, RemoteException;
  public Msisdn findByPrimaryKey(Integer primKey) throws FinderException, RemoteException;

  public Collection findByCustNum(Integer custNum) throws FinderException, RemoteException;
  public Collection findByMsisdn(String msisdn) throws FinderException, RemoteException;
  /**
   * Takes custNum first, then msisdn, though the name lists them the other way round.
   */
  public Collection findByMsisdnAndCustnum(Integer custNum, String msisdn) throws FinderException, RemoteException;
  public Collection findByAccountId(Integer accountId) throws FinderException, RemoteException;
  public Collection findByMsisdnAndStatus(String msisdn, String status) throws FinderException, RemoteException;
}
