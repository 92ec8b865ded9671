/*
 * Remote view of a Geneva account entity, read and written whole as a GenevaAccountVO; each call
 * may fail with RemoteException.
 */
package com.o2.registration.phase3.ejb.entity;

import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface GenevaAccount extends EJBObject {
	
  public GenevaAccountVO getGenevaAccountVO() throws ReadException, RemoteException;

  public void setGenevaAccountVO(GenevaAccountVO valueObject) throws RemoteException;
}
