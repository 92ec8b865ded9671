/*
 * Local home for identity entities: create makes a new identity whose String key comes from a
 * database sequence. The finders look identities up by key, by username, by portal and domain, by
 * password, or by password with MSISDN.
 */
package com.o2.identity.ejb.entity;

import com.o2.registration.phase2.ejb.entity.CustomerLocal;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface IdentityLocalHome extends EJBLocalHome {

  public IdentityLocal create(String username, 
                              String password, 
                              CustomerLocal primary,
                              String forcedCreation)
                              throws CreateException;

  public IdentityLocal findByPrimaryKey(String identityId)
                                              throws FinderException;

  /**
   * Returns a single identity, unlike the Collection finders below.
   */
  public IdentityLocal findByUsername(String username)
                                              throws FinderException;

  public Collection findByPortalId(String portal, String domain)
    throws FinderException;

  public Collection findByPassword(String password)
    throws FinderException;

  public Collection findByPasswordAndMSISDN(String password, String msisdn)
    throws FinderException;

}
