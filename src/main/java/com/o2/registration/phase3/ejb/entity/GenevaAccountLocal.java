/*
 * In-container counterpart of the remote Geneva account view, with the same two methods but no
 * RemoteException.
 */
package com.o2.registration.phase3.ejb.entity;

import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;

import javax.ejb.EJBLocalObject;

public interface GenevaAccountLocal extends EJBLocalObject {
	
  public GenevaAccountVO getGenevaAccountVO() throws ReadException;

  public void setGenevaAccountVO(GenevaAccountVO valueObject);

}
