/*
 * Local view of an MSISDN entity; besides reading and updating, it exposes the bean's customer and
 * Geneva account lookups, which return null when a lookup fails.
 */
package com.o2.registration.phase3.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;

import javax.ejb.EJBLocalObject;

public interface MsisdnLocal extends EJBLocalObject {
	
  public MsisdnVO getMsisdnVO() throws ReadException;

  public void setMsisdnValues(MsisdnVO valueObject);

  public CustomerVO getCustomerVO(Integer custNum);

  public GenevaAccountVO getGenevaAccountVO(Integer accountId);

  public GenevaAccountVO getGenevaAccountVO(String genevaAccountId);
}
