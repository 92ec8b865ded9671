package com.o2.identity.ejb.entity;

import com.o2.identity.vo.IdentityLinkVO;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.ServiceLocator;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;

/**
 * Container-managed link between an identity and a customer account, with a free-text label.
 */
public abstract class IdentityLinkBean implements EntityBean {

  public abstract Integer getIdentityLinkId();
  public abstract IdentityLocal getIdentity();
  public abstract CustomerLocal getCustomer();
  public abstract String getLabel();
  public abstract void setIdentityLinkId(Integer identityLinkId);
  public abstract void setIdentity(IdentityLocal identity);
  public abstract void setCustomer(CustomerLocal customer);
  public abstract void setLabel(String label);

  /**
    * Updates this IdentityLink such that the static data is set to the passed
    * value object.
    * 
    * @param link The Identity Link value object to use to update this Link
    */
  public void update(IdentityLinkVO link) {

    try{

      // A value object for a different link is ignored and nothing is changed.
      if(this.getIdentityLinkId().intValue() != link.getLinkId()) {
        return;
      }

      ServiceLocator serviceLocator = ServiceLocator.getInstance();

      /* Update the Identity for this Link instance */      
      IdentityLocalHome ilh =
        serviceLocator.getLocalHome(IdentityLocalHome.class);
      // An unknown identity key throws a FinderException here. It is rethrown below as an
      // EJBException, and the identity, customer and label are left unchanged.
      IdentityLocal il = ilh.
        findByPrimaryKey(link.getIdentity());
      this.setIdentity(il);

      /* Update the Customer for this Link instance */
      CustomerLocalHome custlh =
        serviceLocator.getLocalHome(CustomerLocalHome.class);
      Collection custs = custlh.findByIdAndDomain(
        link.getCustomer().getId(), link.getCustomer().getDomain());
      // If no customer matches the id and domain, the current customer is kept. If several match,
      // the first one in the collection's iteration order is used.
      if(null != custs && custs.size() > 0) {
        CustomerLocal custl = (CustomerLocal)custs.toArray()[0];
        this.setCustomer(custl);
      }

      /* Update the Label for this Link instance */
      this.setLabel(link.getLabel());

    } catch(NamePropertiesNotFoundException ex) {
      // Checked lookup and finder failures are wrapped in the unchecked EJBException, which the
      // container treats as a system exception and rolls back.
      throw new EJBException(ex);
    } catch(NamingException ex) {
      throw new EJBException(ex);
    } catch(IOException ex) {
      throw new EJBException(ex);
    } catch(FinderException ex) {
      throw new EJBException(ex);
    }

  }

  /* Can return null as Link ID is generated when Entity is created */
  public Integer ejbCreate(IdentityLocal identity, 
                           CustomerLocal customer,
                           String label) {
    return null;
  }

  /**
   * Identity and customer are relationship fields, so they are set here, after the container has
   * created the entity and its generated ID.
   */
  public void ejbPostCreate(IdentityLocal identity, 
                            CustomerLocal customer,
                            String label) {
    this.setIdentity(identity);
    this.setCustomer(customer);
    this.setLabel(label);
  }

  /* Unimplemented Entity Bean specified features */
  public void ejbActivate() throws EJBException, RemoteException {}
  public void ejbLoad() throws EJBException, RemoteException {}
  public void ejbPassivate() throws EJBException, RemoteException {}
  public void ejbRemove() throws RemoveException, EJBException, RemoteException {}
  public void ejbStore() throws EJBException, RemoteException {}
  public void setEntityContext(EntityContext ctx) throws EJBException, RemoteException {}
  public void unsetEntityContext() throws EJBException, RemoteException {}

}
