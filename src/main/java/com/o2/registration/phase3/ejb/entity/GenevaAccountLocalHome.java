/*
 * Local home for Geneva account entities, mirroring the remote home without RemoteException;
 * MsisdnBean resolves an MSISDN's account through its findByPrimaryKey and findByGenevaAccountId.
 */
package com.o2.registration.phase3.ejb.entity;

import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface GenevaAccountLocalHome extends EJBLocalHome {

  public GenevaAccountLocal create(GenevaAccountVO valueObject) throws CreateException;

  public GenevaAccountLocal findByPrimaryKey(Integer primKey) throws FinderException;


  public Collection findByCustNum(Integer custNum) throws FinderException;

  /**
   * Elements of the returned collection are GenevaAccountLocal objects, which MsisdnBean's cast
   * relies on.
   */
  public Collection findByGenevaAccountId(String genevaAccountId) throws FinderException;

  public Collection findByCustNumGenevaAccountId(Integer custNum, String genevaAccountId) throws FinderException;

}
