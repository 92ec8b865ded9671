package com.o2.registration.broadband.ejb.entity;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for Enterprise Bean: BroadbandPackageTypeLocal
 */
public interface BroadbandPackageTypeLocal extends EJBLocalObject {
  /**
   * Gets id of BroadbandPackageType
   * 
   * @return  bbPackageTypeId
   *          Integer for BroadbandPackageType
   */
  public Integer getBbPackageTypeId();
  
  /**
   * Gets description of BroadbandPackageType
   * 
   * @return  bbPackageTypeDescription
   *          String for BroadbandPackageType
   */
  public String getBbPackageTypeDescription();
}
