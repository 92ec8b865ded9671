/*
 * Local client view of an identity link entity, which ties one identity to one customer account
 * under a label, with field accessors and an update that copies values from a value object.
 */
package com.o2.identity.ejb.entity;

import com.o2.identity.vo.IdentityLinkVO;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;

import javax.ejb.EJBLocalObject;

public interface IdentityLinkLocal extends EJBLocalObject {
  public Integer getIdentityLinkId();
  public IdentityLocal getIdentity();
  public CustomerLocal getCustomer();
  public String getLabel();
  public void setIdentityLinkId(Integer identityLinkId);
  public void setIdentity(IdentityLocal identity);
  public void setCustomer(CustomerLocal customer);
  public void setLabel(String label);
  public void update(IdentityLinkVO link);
}
