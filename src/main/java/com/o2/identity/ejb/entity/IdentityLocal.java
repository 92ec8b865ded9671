/*
 * Local client view of an identity entity, exposing its login fields, primary customer, linked
 * accounts, forced-creation flag and email-validation state.
 */
package com.o2.identity.ejb.entity;

import com.o2.registration.phase2.ejb.entity.CustomerLocal;

import java.util.Collection;
import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface IdentityLocal extends EJBLocalObject {

  public String getIdentityId();
  public String getUsername();
  public String getPassword();
  public CustomerLocal getPrimary();
  public Collection getLinkedAccounts();
  public String getForcedCreation();
  public char getEmailValidated();
  /**
   * True only when the stored flag is 'Y'. The boolean setter below stores the flag as 'Y' or 'N'.
   */
  public boolean isEmailValidated();
  public Date getEmailValidatedDate();
  public void setIdentityId(String identityId);
  public void setUsername(String username);
  public void setPassword(String password);
  public void setPrimary(CustomerLocal primary);
  public void setLinkedAccounts(Collection linkedAccounts);
  public void setForcedCreation(String forcedCreation);
  public void setEmailValidated(char emailValidated);
  public void setEmailValidated(boolean emailValidated);
  public void setEmailValidatedDate(Date emailValidatedDate);

}
