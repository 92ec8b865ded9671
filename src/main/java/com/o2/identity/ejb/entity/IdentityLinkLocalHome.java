/*
 * Local home for identity link entities: create builds a link from an identity, a customer and a
 * label, and findByPrimaryKey loads a link by its Integer link ID.
 */
package com.o2.identity.ejb.entity;

import com.o2.registration.phase2.ejb.entity.CustomerLocal;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface IdentityLinkLocalHome extends EJBLocalHome {
  public IdentityLinkLocal create(IdentityLocal identity,
                                  CustomerLocal customer,
                                  String label)
                                  throws CreateException;
  public IdentityLinkLocal findByPrimaryKey(Integer identityLinkId)
                                              throws FinderException;
}
