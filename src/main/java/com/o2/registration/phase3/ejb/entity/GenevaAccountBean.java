/*
 * Container-managed entity bean for a Geneva account: the abstract accessors below are its
 * persistent fields, and the container supplies their storage. ejbCreate copies every field of a
 * GenevaAccountVO, key included, into the new entity. getGenevaAccountVO copies all fields back
 * into a fresh value object, while setGenevaAccountVO rewrites only the editable subset. The
 * lifecycle callbacks just track the EntityContext, so no state beyond the persistent fields is
 * kept.
 */
package com.o2.registration.phase3.ejb.entity;

import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class GenevaAccountBean implements EntityBean {

  /**
   * Set in setEntityContext and cleared in unsetEntityContext; nothing else in this class reads
   * it.
   */
  protected EntityContext ctx;

  /**
   * accountId is the primary key, matching the Integer that ejbCreate returns and the homes'
   * findByPrimaryKey takes; custNum is the customer number the homes can search by.
   */
  public abstract Integer getAccountId();
  public abstract void setAccountId(Integer accountId);
  public abstract Integer getCustNum();
  public abstract void setCustNum(Integer custNum);

  /**
   * Identifier, name and type of the account; setGenevaAccountVO can later change the first two
   * but never accountType.
   */
  public abstract String getGenevaAccountId();
  public abstract void setGenevaAccountId(String genevaAccountId);
  public abstract String getGenevaAccountName();
  public abstract void setGenevaAccountName(String genevaAccountName);
  public abstract String getAccountType();
  public abstract void setAccountType(String accountType);

  /**
   * Ten free-form string attributes, copied as a block by ejbCreate, getGenevaAccountVO and
   * setGenevaAccountVO.
   */
  public abstract String getGenattr1();
  public abstract void setGenattr1(String genattr1);
  public abstract String getGenattr2();
  public abstract void setGenattr2(String genattr2);
  public abstract String getGenattr3();
  public abstract void setGenattr3(String genattr3);
  public abstract String getGenattr4();
  public abstract void setGenattr4(String genattr4);
  public abstract String getGenattr5();
  public abstract void setGenattr5(String genattr5);
  public abstract String getGenattr6();
  public abstract void setGenattr6(String genattr6);
  public abstract String getGenattr7();
  public abstract void setGenattr7(String genattr7);
  public abstract String getGenattr8();
  public abstract void setGenattr8(String genattr8);
  public abstract String getGenattr9();
  public abstract void setGenattr9(String genattr9);
  public abstract String getGenattr10();
  public abstract void setGenattr10(String genattr10);

  /**
   * Returning null is the container-managed convention; the container takes the entity's key from
   * the accountId set on the first line, so it must be set here.
   */
  public Integer ejbCreate(GenevaAccountVO valueObject) throws CreateException {
	  setAccountId(valueObject.getAccountId());
	  setCustNum(valueObject.getCustNum());

	  setGenevaAccountId(valueObject.getGenevaAccountId());
	  setGenevaAccountName(valueObject.getGenevaAccountName());
	  setAccountType(valueObject.getAccountType());	

	  setGenattr1(valueObject.getGenattr1());
	  setGenattr2(valueObject.getGenattr2());
	  setGenattr3(valueObject.getGenattr3());
	  setGenattr4(valueObject.getGenattr4());
	  setGenattr5(valueObject.getGenattr5());
	  setGenattr6(valueObject.getGenattr6());
	  setGenattr7(valueObject.getGenattr7());
	  setGenattr8(valueObject.getGenattr8());
	  setGenattr9(valueObject.getGenattr9());
	  setGenattr10(valueObject.getGenattr10());
	  return null;
  }
  public void ejbPostCreate(GenevaAccountVO valueObject) throws CreateException {
	  // ensure that your beans can forward references of its own
	  // bean instance as method arguments or result objects
	  // because all initializations are done once the "ctx"
	  // is set and the bean's identity known by the EJB container
	  // if you don't need this in your beans, this method does not
	  // need to be implemented. Normally you will leave this method empty.
  }
  /**
   * Keeps the container's context in ctx until unsetEntityContext clears it.
   */
  public void setEntityContext(EntityContext context)
	  throws EJBException, RemoteException {
	  ctx = context;
  }
  public void unsetEntityContext()
	  throws EJBException, RemoteException {
	  ctx = null;
  }
  /**
   * Remove, activate, passivate, load and store need no work because all state lives in
   * container-managed fields.
   */
  public void ejbRemove()
	  throws RemoveException, EJBException, RemoteException {
  }
  public void ejbActivate()
	  throws EJBException, RemoteException {
  }
  public void ejbPassivate()
	  throws EJBException, RemoteException {
  }
  public void ejbLoad()
	  throws EJBException, RemoteException {
  }
  public void ejbStore()
	  throws EJBException, RemoteException {
  }

  //BUSINESS METHODS

  public GenevaAccountVO getGenevaAccountVO() throws ReadException {

	  // A new value object is built on each call, so later changes to it do not reach the entity
	  // until setGenevaAccountVO is called.
	  GenevaAccountVO valueObject = new GenevaAccountVO();

	  /* set valueObject pk value Integers */
	  valueObject.setAccountId(getAccountId());
	  valueObject.setCustNum(getCustNum());
	  /* set valueObject data Strings */
	  valueObject.setGenevaAccountId(getGenevaAccountId());
	  valueObject.setGenevaAccountName(getGenevaAccountName());
	  valueObject.setAccountType(getAccountType());
	  /* set valueObject generic attributes */
	  valueObject.setGenattr1(getGenattr1());
	  valueObject.setGenattr2(getGenattr2());
	  valueObject.setGenattr3(getGenattr3());
	  valueObject.setGenattr4(getGenattr4());
	  valueObject.setGenattr5(getGenattr5());
	  valueObject.setGenattr6(getGenattr6());
	  valueObject.setGenattr7(getGenattr7());
	  valueObject.setGenattr8(getGenattr8());
	  valueObject.setGenattr9(getGenattr9());
	  valueObject.setGenattr10(getGenattr10());


	  return valueObject;
  }

  /**
   * Writes back only the account id string, the name and the ten generic attributes; accountId,
   * custNum and accountType in the value object are ignored, so those keep their values from
   * creation.
   */
  public void setGenevaAccountVO(GenevaAccountVO valueObject) {
	  /* other property changes must come over a specialized methods */
	  setGenevaAccountId(valueObject.getGenevaAccountId());
	  setGenevaAccountName(valueObject.getGenevaAccountName());
	  setGenattr1(valueObject.getGenattr1());
	  setGenattr2(valueObject.getGenattr2());
	  setGenattr3(valueObject.getGenattr3());
	  setGenattr4(valueObject.getGenattr4());
	  setGenattr5(valueObject.getGenattr5());
	  setGenattr6(valueObject.getGenattr6());
	  setGenattr7(valueObject.getGenattr7());
	  setGenattr8(valueObject.getGenattr8());
	  setGenattr9(valueObject.getGenattr9());
	  setGenattr10(valueObject.getGenattr10());
  }

}
