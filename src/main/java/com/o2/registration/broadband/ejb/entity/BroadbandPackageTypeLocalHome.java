package com.o2.registration.broadband.ejb.entity;

import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * Home interface for Enterprise Bean: BroadbandPackageTypeLocal
 */
public interface BroadbandPackageTypeLocalHome extends EJBLocalHome {
  /**
   * Finds the BroadbandPackageType based on the primary key
   * 
   * @param broadbandPackageTypeId
   *          Passed in for the id of the BroadbandPackageType to be found
   * @return BroadbandPackageTypeLocal
   * @exception javax.ejb.FinderException
   */
  public BroadbandPackageTypeLocal findByPrimaryKey (Integer broadbandPackageTypeId) throws FinderException;
  
  /**
   * Finds the BroadbandPackageType based on the description
   * 
   * @param bbPackageTypeDescription 
   *          Passed in for description of the broadband package type
   * @return BroadbandPackageTypeLocal
   * @exception javax.ejb.FinderException
   */
  public BroadbandPackageTypeLocal findByBbPackageDescription (String bbPackageTypeDescription) throws FinderException;
}
