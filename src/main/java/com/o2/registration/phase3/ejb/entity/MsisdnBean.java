/*
 * Container-managed entity bean for an MSISDN record, linked to a customer through custNum and
 * optionally to a Geneva account through accountId. ejbCreate stores the value-object fields
 * except msisdnId, and setMsisdnValues later changes only the status, type, account link and
 * generic attributes. getMsisdnVO copies the stored fields out, then adds customer details and the
 * Geneva account id found through ServiceLocator and the local homes. The lookup helpers log their
 * checked exceptions at debug level and return null, so a failed lookup leaves those fields unset
 * rather than failing the read.
 */
package com.o2.registration.phase3.ejb.entity;

import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;
import com.o2.registration.util.LogHelper;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.naming.NamingException;

public abstract class MsisdnBean implements EntityBean {

  /**
   * Kept from setEntityContext to unsetEntityContext; nothing else in this class reads it.
   */
  protected EntityContext ctx;

  /**
   * msisdnId is the Integer primary key taken by the homes' findByPrimaryKey; custNum is the
   * customer number getMsisdnVO uses to look up the customer.
   */
  public abstract Integer getMsisdnId();
  public abstract void setMsisdnId(Integer msisdnId);
  public abstract Integer getCustNum();
  public abstract void setCustNum(Integer custNum);
  public abstract String getMsisdn();
  public abstract void setMsisdn(String msisdn);

  /**
   * accountId may be null, in which case getMsisdnVO reports no Geneva account id instead of
   * looking one up.
   */
  public abstract String getStatus();
  public abstract void setStatus(java.lang.String status);
  public abstract String getServiceStatus();
  public abstract void setServiceStatus(String serviceStatus);
  public abstract String getMsisdnType();
  public abstract void setMsisdnType(String msisdnType);
  public abstract Integer getAccountId();
  public abstract void setAccountId(Integer accountId);

  /**
   * Ten generic string attributes, copied as a block on create, read and update.
   */
  public abstract String getMsattr1();
  public abstract void setMsattr1(String msattr1);
  public abstract String getMsattr2();
  public abstract void setMsattr2(String msattr2);
  public abstract String getMsattr3();
  public abstract void setMsattr3(String msattr3);
  public abstract String getMsattr4();
  public abstract void setMsattr4(String msattr4);
  public abstract String getMsattr5();
  public abstract void setMsattr5(String msattr5);
  public abstract String getMsattr6();
  public abstract void setMsattr6(String msattr6);
  public abstract String getMsattr7();
  public abstract void setMsattr7(String msattr7);
  public abstract String getMsattr8();
  public abstract void setMsattr8(String msattr8);
  public abstract String getMsattr9();
  public abstract void setMsattr9(String msattr9);
  public abstract String getMsattr10();
  public abstract void setMsattr10(String msattr10);

  // mandatory container called methods

  public void setEntityContext(EntityContext context) {
	  ctx = context;
  }

  public void unsetEntityContext() {
	  ctx = null;
  }

  public void ejbActivate() {
  }

  public void ejbPassivate() {
  }

  /**
   * Load and store do nothing because every field is container-managed; there is no cached or
   * derived state to refresh.
   */
  public void ejbLoad() {
  }

  public void ejbStore() {
  }

  public void ejbRemove() {
  }

  // create and setup

  public void ejbPostCreate(MsisdnVO valueObject) {
	  // ensure that your beans can forward references of its own
	  // bean instance as method arguments or result objects
	  // because all initializations are done once the "ctx"
	  // is set and the bean's identity known by the EJB container
	  // if you don't need this in your beans, this method does not
	  // need to be implemented.
	  // Normally you will leave this method empty (do nothing).
  }

  /**
   * msisdnId is never read from the value object here; every other field is copied. Returning null
   * is the container-managed convention for ejbCreate.
   */
  public Integer ejbCreate(MsisdnVO valueObject) throws CreateException {
	  // assign the values
	  setCustNum(valueObject.getCustNum());
	  setMsisdn(valueObject.getMsisdn());

	  setStatus(valueObject.getStatus());
	  setServiceStatus(valueObject.getServiceStatus());
	  setMsisdnType(valueObject.getMsisdnType());
	  setAccountId(valueObject.getAccountId());

	  setMsattr1(valueObject.getMsattr1());
	  setMsattr2(valueObject.getMsattr2());
	  setMsattr3(valueObject.getMsattr3());
	  setMsattr4(valueObject.getMsattr4());
	  setMsattr5(valueObject.getMsattr5());
	  setMsattr6(valueObject.getMsattr6());
	  setMsattr7(valueObject.getMsattr7());
	  setMsattr8(valueObject.getMsattr8());
	  setMsattr9(valueObject.getMsattr9());
	  setMsattr10(valueObject.getMsattr10());

	  return null;
  }

  // BUSINESS Methods

  public MsisdnVO getMsisdnVO() throws ReadException {

	  // The stored fields go in first, then the customer and account details, which each need a
	  // further entity lookup.
	  MsisdnVO valueObject = new MsisdnVO();

	  /* set valueObject pk value Integers */
	  valueObject.setMsisdnId(getMsisdnId());
	  valueObject.setCustNum(getCustNum());
	  /* set valueObject data Strings */
	  valueObject.setMsisdn(getMsisdn());
	  valueObject.setStatus(getStatus());
	  valueObject.setServiceStatus(getServiceStatus());
	  valueObject.setMsisdnType(getMsisdnType());
	  valueObject.setAccountId(getAccountId());
    
	  /* set valueObject generic attributes */
	  valueObject.setMsattr1(getMsattr1());
	  valueObject.setMsattr2(getMsattr2());
	  valueObject.setMsattr3(getMsattr3());
	  valueObject.setMsattr4(getMsattr4());
	  valueObject.setMsattr5(getMsattr5());
	  valueObject.setMsattr6(getMsattr6());
	  valueObject.setMsattr7(getMsattr7());
	  valueObject.setMsattr8(getMsattr8());
	  valueObject.setMsattr9(getMsattr9());
	  valueObject.setMsattr10(getMsattr10());

	  //assemble more detailed valueObject
	  CustomerVO customerVO = getCustomerVO(getCustNum());

	  // A missing customer (null) leaves the customer details unset, as for the account below.
	  if (customerVO != null) {
	  // Customer fields land under different names: id becomes custId, segmentationType becomes
	  // custSegmentation and customerType becomes custBusinessType.
	  valueObject.setCustId(customerVO.getId());
	  valueObject.setCustDomain(customerVO.getDomain());
	  valueObject.setCustSegmentation(customerVO.getSegmentationType());
	  valueObject.setCustOwningBusinessDivision(customerVO.getOwningBusinessDivision());
	  valueObject.setCustBusinessType(customerVO.getCustomerType());
	  }

	  // A null accountId sets genevaAccountId to null explicitly; a non-null id whose lookup fails
	  // leaves the field as the new value object had it.
	  if (this.getAccountId() == null) {
		  valueObject.setGenevaAccountId(null);
	  } else {
		  // Uses the Integer overload, a primary-key lookup, not the String overload that searches
		  // by Geneva account id.
		  GenevaAccountVO genevaAccountVO = getGenevaAccountVO(getAccountId());
		  if (genevaAccountVO == null) {
		  } else {
			  valueObject.setGenevaAccountId(genevaAccountVO.getGenevaAccountId());
		  }
	  }
	  return valueObject;
  }

  //ONLY INCLUDE SETTER ATTRIBUTES WHICH ARE ALLOWED TO BE CHANGED !!!
  public void setMsisdnValues(MsisdnVO valueObject) {

	  // Only status, serviceStatus, msisdnType, accountId and the ten generic attributes change;
	  // msisdnId, custNum and msisdn in the value object are ignored. A null accountId detaches
	  // the MSISDN from its account, since getMsisdnVO then skips the account lookup.
	  setStatus( valueObject.getStatus());
	  setServiceStatus( valueObject.getServiceStatus());
	  setMsisdnType( valueObject.getMsisdnType());
	  setAccountId( valueObject.getAccountId());

    setMsattr1( valueObject.getMsattr1());
    setMsattr2( valueObject.getMsattr2());
    setMsattr3( valueObject.getMsattr3());
    setMsattr4( valueObject.getMsattr4());
    setMsattr5( valueObject.getMsattr5());
    setMsattr6( valueObject.getMsattr6());
    setMsattr7( valueObject.getMsattr7());
    setMsattr8( valueObject.getMsattr8());
    setMsattr9( valueObject.getMsattr9());
    setMsattr10( valueObject.getMsattr10());

  }

  /**
   * Finds the customer by primary key through ServiceLocator and the local home and returns its
   * value object. Any of the five caught checked exceptions, such as a FinderException when no
   * customer has this custNum, is logged at debug level and yields null; unchecked exceptions
   * still propagate.
   */
  public CustomerVO getCustomerVO(Integer custNum) {

	  CustomerVO customerVO = null;
	  try {
		// The home is looked up again on every call rather than cached in the bean.
		ServiceLocator locator = ServiceLocator.getInstance();
		CustomerLocalHome customerLocalHome =
			locator.getLocalHome(CustomerLocalHome.class);
		CustomerLocal customer = customerLocalHome.findByPrimaryKey(custNum);
		customerVO = customer.getCustomerVO();
		  
	  }	catch(com.o2.registration.phase2.exception.NamePropertiesNotFoundException namPropEx){
			LogHelper.logDebugMessage(namPropEx.getMessage());
  		}	catch(com.o2.registration.phase2.exception.ReadException readEx){
			LogHelper.logDebugMessage(readEx.getMessage());
        }	catch(NamingException lookEx){
			LogHelper.logDebugMessage(lookEx.getMessage());
        }	catch(IOException ioEx){
			LogHelper.logDebugMessage(ioEx.getMessage());
        }	catch(FinderException finEx){
			LogHelper.logDebugMessage(finEx.getMessage());
        }
  	return customerVO;
  }
    
    /**
     * Same lookup pattern as getCustomerVO, keyed by the Integer accountId; returns null after
     * logging when the account cannot be found or read.
     */
    public GenevaAccountVO getGenevaAccountVO(Integer accountId){
    
		GenevaAccountVO genevaAccountVO = null;
		try {
		  ServiceLocator locator = ServiceLocator.getInstance();
		  GenevaAccountLocalHome localHome =
			  locator.getLocalHome(GenevaAccountLocalHome.class);
		  GenevaAccountLocal local = localHome.findByPrimaryKey(accountId);
		  genevaAccountVO = local.getGenevaAccountVO();
		}	catch(com.o2.registration.phase2.exception.NamePropertiesNotFoundException namPropEx){
		  LogHelper.logDebugMessage(namPropEx.getMessage());
		}	catch(com.o2.registration.phase2.exception.ReadException readEx){
		  LogHelper.logDebugMessage(readEx.getMessage());
		}	catch(NamingException lookEx){
		  LogHelper.logDebugMessage(lookEx.getMessage());
		}	catch(IOException ioEx){
		  LogHelper.logDebugMessage(ioEx.getMessage());
		}	catch(FinderException finEx){
		  LogHelper.logDebugMessage(finEx.getMessage());
		}
		return genevaAccountVO;
    
    }
    
    /**
     * Searches by the Geneva account id string, which may match several accounts. An empty result
     * returns null; otherwise the first element the iterator yields is used, so with several
     * matches the choice depends on the finder's order.
     */
    public GenevaAccountVO getGenevaAccountVO(String genevaAccountId){

    		GenevaAccountVO genevaAccountVO = null;
    		try {
    		  ServiceLocator locator = ServiceLocator.getInstance();
    		  GenevaAccountLocalHome localHome =
    			  locator.getLocalHome(GenevaAccountLocalHome.class);
    		  GenevaAccountLocal local = null;
    		  Collection genevaAccounts = localHome.findByGenevaAccountId(genevaAccountId);
    		  if (!(genevaAccounts.isEmpty())) {
                  Iterator iterator = genevaAccounts.iterator();
                  local= (GenevaAccountLocal)iterator.next();    
                  genevaAccountVO = local.getGenevaAccountVO();
              }
    		}	catch(com.o2.registration.phase2.exception.NamePropertiesNotFoundException namPropEx){
    		  LogHelper.logDebugMessage(namPropEx.getMessage());
    		}	catch(com.o2.registration.phase2.exception.ReadException readEx){
    		  LogHelper.logDebugMessage(readEx.getMessage());
    		}	catch(NamingException lookEx){
    		  LogHelper.logDebugMessage(lookEx.getMessage());
    		}	catch(IOException ioEx){
    		  LogHelper.logDebugMessage(ioEx.getMessage());
    		}	catch(FinderException finEx){
    		  LogHelper.logDebugMessage(finEx.getMessage());
    		}
    		return genevaAccountVO;        	
    }
  

}
