package com.o2.registration.broadband.ejb.entity;

import com.o2.registration.broadband.vo.BroadbandAccountVO;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for Enterprise Bean: BroadbandAccountLocal
 */
public interface BroadbandAccountLocal extends EJBLocalObject {
  
  /**
   * Gets the broadbandaccount with this BroadbandAccount EJBLocal object
   *
   * @return BroadbandAccountVO BroadbandAccount VO 
   */
  public BroadbandAccountVO getBroadbandAccount();
  
  /**
   * Sets the broadbandaccount with this BroadbandAccount EJBLocal object
   *
   * @param broadbandaccountVO broadbandaccountVO
   */
  public void setBroadbandAccount(BroadbandAccountVO broadbandaccountVO);
}
