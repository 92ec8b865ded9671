/*
 * Remote view of an MSISDN entity: reads return the enriched MsisdnVO, and setMsisdnValues updates
 * only the editable fields.
 */
package com.o2.registration.phase3.ejb.entity;

import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Msisdn extends EJBObject {
	
  public MsisdnVO getMsisdnVO() throws ReadException, RemoteException;

  public void setMsisdnValues(MsisdnVO valueObject) throws RemoteException;

}
