/*
 * Container-managed entity bean for a broadband account record: each abstract get/set pair is a
 * persistent field that the container implements, and the package type is a relationship to the
 * BroadbandPackageType entity, held as a local reference. Data comes in through ejbPostCreate or
 * setBroadbandAccount, which copy a BroadbandAccountVO into those fields. It goes out through
 * getBroadbandAccount, which builds a new VO from them. On creation ejbCreate returns first and
 * ejbPostCreate then fills the fields, because a relationship field may only be assigned once the
 * entity has its identity.
 */
package com.o2.registration.broadband.ejb.entity;

import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.broadband.vo.BroadbandPackageTypeVO;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.naming.NamingException;

/**
 * Bean implementation class for Enterprise Bean: BroadbandAccountEntity
 */
public abstract class BroadbandAccountBean implements EntityBean {

  /** Stores the EJB context provided by the container */
  protected EntityContext ctx;

  public void ejbActivate() {
  }

  /**
   * Create method
   * 
   * @param broadbandaccount input broadbandacct vo for which entityBean to be created
   * @return Integer 
   * @throws CreateException
   */
  public java.lang.Integer ejbCreate(BroadbandAccountVO broadbandaccount) throws CreateException {
    // Under container-managed persistence ejbCreate returns null and the container builds the
    // entity's identity; no field is written here, and all copying is left to ejbPostCreate.
    return null;
  }

  public void ejbLoad() {
  }

  public void ejbPassivate() {
  }

  /**
   * Post Create method
   * 
   * @param broadbandaccount broadbandacct vo for which entityBean is posted
   */
  public void ejbPostCreate(BroadbandAccountVO broadbandaccount) {
    // Runs once the entity has its identity, which is why the whole VO copy, including the
    // package-type relationship, happens here and not in ejbCreate.
    setBroadbandAccount(broadbandaccount);
  }

  public void ejbRemove() {
  }

  public void ejbStore() {
  }

  public abstract java.lang.Integer getAccountTypeId();

  public abstract java.util.Date getActivatedDate();

  /**
   * Creates a BroadbandAccountVO based on this entityBean and returns it
   * 
   * @return BroadbandAccountVO 
   */
  public BroadbandAccountVO getBroadbandAccount() {
    BroadbandAccountVO broadbandvo = new BroadbandAccountVO();
    broadbandvo.setAccountTypeId(this.getAccountTypeId());
    broadbandvo.setDiscountEligibility(this.getDiscountEligibility());
    broadbandvo.setActivatedDate(this.getActivatedDate());
    broadbandvo.setBroadbandAccountId(this.getId());
    broadbandvo.setCeasedDate(this.getCeasedDate());
    broadbandvo.setCustNum(this.getCustNum());
    broadbandvo.setEmailAddress(this.getEmailAddress());
    broadbandvo.setOrderDate(this.getOrderedDate());
    broadbandvo.setPartialOrderDate(this.getPartialOrderDate());
    broadbandvo.setPrimaryCustnum(this.getPrimaryCustNum());
    broadbandvo.setStatus(this.getStatus());
    // When no package type is linked, or the linked one has a null id, the VO gets the value of
    // findDefaultPackageType instead; the null checks also stop intValue from throwing.
    BroadbandPackageTypeLocal bbptl = this.getBbPackageTypeId();
    BroadbandPackageTypeVO bptvo;
    if (null != bbptl && null != bbptl.getBbPackageTypeId()) {
      bptvo = new BroadbandPackageTypeVO(bbptl.getBbPackageTypeId().intValue(), bbptl.getBbPackageTypeDescription());
    } else {
      bptvo = BroadbandPackageTypeVO.findDefaultPackageType();
    }
    broadbandvo.setBroadbandPackageType(bptvo);
    broadbandvo.setTerminateDate(this.getTerminatedDate());

    LogHelper.logDebugMessage("BroadbandAccountBean.getBroadbandAccount:: BBAVO = " + broadbandvo.toString());
    return broadbandvo;
  }

  /**
   * Returns the broadband package type for the given broadbandaccount
   * 
   * @return BroadbandPackageTypeLocal 
   */
  public BroadbandPackageTypeLocal getBroadbandPackageTypeForAccount() {
    // Unlike getBroadbandAccount, this returns the raw relationship reference with no default, so
    // the caller gets null when no package type is linked.
    return getBbPackageTypeId();
  }

  public abstract java.util.Date getCeasedDate();

  public abstract java.lang.String getDiscountEligibility();

  public abstract java.lang.Integer getCustNum();

  public abstract java.lang.String getEmailAddress();

  /**
   * @return primary key ID
   */
  public abstract java.lang.Integer getId();

  public abstract java.util.Date getOrderedDate();

  public abstract java.util.Date getPartialOrderDate();

  public abstract int getPrimaryCustNum();

  public abstract java.lang.String getStatus();

  public abstract java.util.Date getTerminatedDate();

  public abstract void setDiscountEligibility(java.lang.String discountEligibility);

  public abstract void setAccountTypeId(java.lang.Integer newAccountTypeId);

  public abstract void setActivatedDate(java.util.Date activatedDate);

  /**
   * Sets the broadbandvo for the entitybean in the corresponding database record
   * 
   * @param vo vo to be set
   */
  public void setBroadbandAccount(BroadbandAccountVO vo) {
    // Account type, discount eligibility and primary customer number are written on every call, so
    // a null eligibility in the VO overwrites the stored value. The other fields are written only
    // when the VO value is non-null, so on an update a null leaves the stored column as it was.
    this.setAccountTypeId(new Integer(vo.getAccountTypeId()));
    this.setDiscountEligibility(vo.getDiscountEligibility());
    Calendar activatedDate = vo.getActivatedDate();
    if (activatedDate != null) {
      // The VO holds dates as Calendar; getTime turns each into the Date that the persistent field
      // stores.
      this.setActivatedDate(activatedDate.getTime());
    }
    Calendar ceasedDate = vo.getCeasedDate();
    if (ceasedDate != null) {
      this.setCeasedDate(ceasedDate.getTime());
    }
    String email = vo.getEmailAddress();
    if (email != null) {
      this.setEmailAddress(email);
    }
    Calendar orderDate = vo.getOrderDate();
    if (orderDate != null) {
      this.setOrderedDate(orderDate.getTime());
    }
    Calendar partialOrderDate = vo.getPartialOrderDate();
    if (partialOrderDate != null) {
      this.setPartialOrderDate(partialOrderDate.getTime());
    }
    this.setPrimaryCustNum(vo.getPrimaryCustnum());
    if (vo.getStatus() != null) {
      this.setStatus(vo.getStatus());
    }
    Calendar terminateDate = vo.getTerminateDate();
    if (terminateDate != null) {
      this.setTerminatedDate(terminateDate.getTime());
    }
    // The scalar fields are already written at this point, so they stay set even if this lookup
    // fails. The VO's id is resolved to the entity through the local home because the relationship
    // field holds a local reference, not an id.
    BroadbandPackageTypeVO bbptvo = vo.getBroadbandPackageType();
    if (bbptvo != null) {
      try {
        //Get the Home interface to call the methods on it.
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        BroadbandPackageTypeLocalHome broadbandPackageTypeLocalHome =
            serviceLocator.getLocalHome(BroadbandPackageTypeLocalHome.class);
        // A lookup failure, or a FinderException when no package type has that id, is only logged
        // at debug level; the method returns normally and the relationship keeps its previous
        // value, which is none on a fresh create.
        this.setBbPackageTypeId(broadbandPackageTypeLocalHome.findByPrimaryKey(new Integer(bbptvo.getBbPackageTypeId())));
      } catch (NamingException ne) {
        LogHelper.logDebugMessage("BroadbandAccountBean.setBroadbandAccount:: NamingException");
      } catch (NamePropertiesNotFoundException npnfe) {
        LogHelper.logDebugMessage("BroadbandAccountBean.setBroadbandAccount:: NamePropertiesNotFoundException");
      } catch (IOException ioe) {
        LogHelper.logDebugMessage("BroadbandAccountBean.setBroadbandAccount:: IOException");
      } catch (FinderException fe) {
        LogHelper.logDebugMessage("BroadbandAccountBean.setBroadbandAccount:: FinderException");
      }
    }
    LogHelper.logDebugMessage("BroadbandAccountBean.setBroadbandAccount:: BBAVO = " + vo.toString());
    LogHelper.logDebugMessage("BroadbandAccountBean :: setBroadbandAccount returns.");
  }

  public abstract void setCeasedDate(java.util.Date ceasedDate);

  public abstract void setCustNum(java.lang.Integer custNum);

  public abstract void setEmailAddress(java.lang.String emailAddress);

  /**
   * Container calls this method to set the bean's EJBContext.
   *
   * @param theContext javax.ejb.EntityContext
   */
  public void setEntityContext(EntityContext theContext) {
    ctx = theContext;
  }

  public abstract void setId(java.lang.Integer id);

  public abstract void setOrderedDate(java.util.Date orderedDate);

  public abstract void setPartialOrderDate(java.util.Date partialOrderDate);

  public abstract void setPrimaryCustNum(int primaryCustNum);

  public abstract void setStatus(java.lang.String status);

  public abstract void setTerminatedDate(java.util.Date terminatedDate);

  public abstract void setBbPackageTypeId(BroadbandPackageTypeLocal bbPackageTypeId);

  public abstract BroadbandPackageTypeLocal getBbPackageTypeId();

  /**
   * Unset the Entity Context.
   *
   * @see javax.ejb.EntityBean#unsetEntityContext()
   */
  public void unsetEntityContext() {
    ctx = null;
  }
}
