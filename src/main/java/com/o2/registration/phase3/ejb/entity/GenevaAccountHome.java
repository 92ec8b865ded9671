/*
 * Remote home for Geneva account entities: create builds one from a GenevaAccountVO,
 * findByPrimaryKey takes the Integer accountId, and the Collection finders may match none or
 * several accounts by customer number, account id string or both.
 */
package com.o2.registration.phase3.ejb.entity;

import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface GenevaAccountHome extends EJBHome {
	
  public GenevaAccount create(GenevaAccountVO valueObject) throws CreateException, RemoteException;

  public GenevaAccount findByPrimaryKey(Integer primKey) throws FinderException, RemoteException;


  public Collection findByCustNum(Integer custNum) throws FinderException, RemoteException;

  public Collection findByGenevaAccountId(String genevaAccountId) throws FinderException, RemoteException;

  public Collection findByCustNumGenevaAccountId(Integer custNum, String genevaAccountId) throws FinderException, RemoteException;
}
