/*
 * Carries one broadband account's data between layers: identity numbers, email, status, discount
 * eligibility, the primary holder's name, five lifecycle dates held as Calendar, and a package
 * type. Dates can be set from a Calendar directly or from a java.util.Date, which the overloads
 * wrap in a fresh Calendar. toString turns the dates back into Date for readable output.
 * applyCompanionUpdates merges a second instance into this one, copying only the values that were
 * supplied. equals and hashCode use the same fields, which leave out the plain package-type id and
 * description.
 */
package com.o2.registration.broadband.vo;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class BroadbandAccountVO implements Serializable {
  /**
   * Serialization version id for this class; deserializing data written under a different id fails
   * with InvalidClassException.
   */
  private static final long serialVersionUID = 2L;


  private int accountTypeId;
  /**
   * Getters hand back the held Calendar itself, so a caller that changes the returned Calendar
   * changes this instance too.
   */
  private Calendar activatedDate;
  /**
   * Integer rather than int so that null can mean "not supplied"; applyCompanionUpdates skips null
   * values and keeps the current one.
   */
  private Integer broadbandAccountId;
  private Calendar ceasedDate;
  private Integer custNum;
  private String emailAddress;
  private Calendar orderDate;
  private Calendar partialOrderDate;
  /**
   * A plain int with no unset state, so it cannot be skipped during a merge the way the Integer
   * fields can.
   */
  private int primaryCustnum;
  private String status;
  private String discountEligibility;
  private Calendar terminateDate;

  protected BroadbandAccountVO originalValues;
  private String primaryFirstName;
  private String primaryLastName;
  private BroadbandPackageTypeVO broadbandPackageType;

  /**
   * Fallbacks used only when broadbandPackageType is null; see getBroadbandPackageTypeId and
   * getBroadbandPackageTypeDescription.
   */
  private int broadbandPackageTypeId;
  private String broadbandPackageTypeDescription;

public static final int ACCOUNT_TYPE_PRIMARY = 1;
public static final int ACCOUNT_TYPE_SECONDARY = 2;
public static final int ACCOUNT_TYPE_NONE = 0;
  
  public BroadbandAccountVO() {
  }


  /**
   * Stores every argument as given, sharing the caller's Calendar and package-type objects. The
   * plain package id and description stay at 0 and null, so with a null broadbandPackageType the
   * id getter returns 0.
   */
  public BroadbandAccountVO(int accountTypeId, Calendar activatedDate, Integer broadbandAccountId,
    Calendar ceasedDate, Integer custNum, String emailAddress, Calendar orderDate,
    Calendar partialOrderDate, int primaryCustnum, String status, String discountEligibility,
    Calendar terminateDate, String primaryFirstName, String primaryLastName,
    BroadbandPackageTypeVO broadbandPackageType) {

    this.accountTypeId = accountTypeId;
    this.activatedDate = activatedDate;
    this.broadbandAccountId = broadbandAccountId;
    this.ceasedDate = ceasedDate;
    this.custNum = custNum;
    this.emailAddress = emailAddress;
    this.orderDate = orderDate;
    this.partialOrderDate = partialOrderDate;
    this.primaryCustnum = primaryCustnum;
    this.status = status;
    this.discountEligibility = discountEligibility;
    this.terminateDate = terminateDate;
    this.primaryFirstName = primaryFirstName;
    this.primaryLastName = primaryLastName;
    this.broadbandPackageType = broadbandPackageType;
  }


  public void setAccountTypeId(int accountTypeId) {
    this.accountTypeId = accountTypeId;
  }

  public int getAccountTypeId() {
    return accountTypeId;
  }

  public Calendar getActivatedDate() {
    return activatedDate;
  }

  /**
   * Because the Calendar and Date overloads are unrelated types, a call with a bare null literal
   * is ambiguous and does not compile; callers must cast null to one of the two types.
   */
  public void setActivatedDate(Calendar activatedDate) {
    this.activatedDate = activatedDate;
  }


  /**
   * Builds a new Calendar in the JVM's default time zone and locale and sets it to the Date's
   * instant. A null Date clears the field rather than keeping the old value.
   */
  public void setActivatedDate(Date _activatedDate) {
    if (_activatedDate != null) {
      this.activatedDate = Calendar.getInstance();
      this.activatedDate.setTime(_activatedDate);
    } else {
      this.activatedDate = null;
    }
  }


  public Integer getBroadbandAccountId() {
    return broadbandAccountId;
  }

  public void setBroadbandAccountId(Integer broadbandAccountId) {
    this.broadbandAccountId = broadbandAccountId;
  }

  public Calendar getCeasedDate() {
    return ceasedDate;
  }

  public void setCeasedDate(Calendar ceasedDate) {
    this.ceasedDate = ceasedDate;
  }


  /**
   * Same Date-to-Calendar wrapping as setActivatedDate(Date), and the same null handling; the
   * order, partial-order and terminate date setters below follow it too.
   */
  public void setCeasedDate(Date _ceasedDate) {
    if (_ceasedDate != null) {
      this.ceasedDate = Calendar.getInstance();
      this.ceasedDate.setTime(_ceasedDate);
    } else {
      this.ceasedDate = null;
    }
  }


  public Integer getCustNum() {
    return custNum;
  }

  public void setCustNum(Integer custNum) {
    this.custNum = custNum;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public Calendar getOrderDate() {
    return orderDate;
  }

  public void setOrderDate(Calendar orderDate) {
    this.orderDate = orderDate;
  }

  public void setOrderDate(Date _orderDate) {
    if (_orderDate != null) {
      this.orderDate = Calendar.getInstance();
      this.orderDate.setTime(_orderDate);
    } else {
      this.orderDate = null;
    }
  }


  public Calendar getPartialOrderDate() {
    return partialOrderDate;
  }

  public void setPartialOrderDate(Calendar partialOrderDate) {
    this.partialOrderDate = partialOrderDate;
  }

  public void setPartialOrderDate(Date _partialOrderDate) {
    if (_partialOrderDate != null) {
      this.partialOrderDate = Calendar.getInstance();
      this.partialOrderDate.setTime(_partialOrderDate);
    } else {
      this.partialOrderDate = null;
    }
  }

  public int getPrimaryCustnum() {
    return primaryCustnum;
  }

  public void setPrimaryCustnum(int primaryCustnum) {
    this.primaryCustnum = primaryCustnum;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }


  public String getDiscountEligibility() {
    return discountEligibility;
  }

  public void setDiscountEligibility(String discountEligibility) {
    this.discountEligibility = discountEligibility;
  }


  public Calendar getTerminateDate() {
    return terminateDate;
  }

  public void setTerminateDate(Calendar terminateDate) {
    this.terminateDate = terminateDate;
  }

  public void setTerminateDate(Date _terminateDate) {
    if (_terminateDate != null) {
      this.terminateDate = Calendar.getInstance();
      this.terminateDate.setTime(_terminateDate);
    } else {
      this.terminateDate = null;
    }
  }


  @Override
public String toString() {

    // Each Calendar is reduced to a Date so the string shows one timestamp instead of
    // Calendar.toString's long field dump; absent dates stay null and print as "null".
    Date active = null;
    Date pOrdered = null;
    Date ordered = null;
    Date terminate = null;
    Date ceased = null;

    if (getActivatedDate() != null)
      active = getActivatedDate().getTime();
    if (getCeasedDate() != null)
      ceased = getCeasedDate().getTime();
    if (getOrderDate() != null)
      ordered = getOrderDate().getTime();
    if (getPartialOrderDate() != null)
      pOrdered = getPartialOrderDate().getTime();
    if (getTerminateDate() != null)
      terminate = getTerminateDate().getTime();

    // The package type appears only as its id, taken through getBroadbandPackageTypeId, so an
    // account without a package object shows the plain id field instead.
    return "AccountType:" + getAccountTypeId() + ",CustNum:" + getCustNum() + ",EmailAddress:"
      + getEmailAddress() + ",DiscountEligibility:" + getDiscountEligibility() + ",PrimaryCustnum:"
      + getPrimaryCustnum() + ",PrimaryFirstName:" + getPrimaryFirstName() + ",PrimaryLastName:"
      + getPrimaryLastName() + ",Status:" + getStatus() + ",ActivatedDate:" + active + ",CeasedDate:"
      + ceased + ",OrderDate:" + ordered + ",PartialOrderDate:" + pOrdered + ",TerminateDate:"
      + terminate + ",BbPackageType:" + getBroadbandPackageTypeId();
  }

  /**
   * Overwrites this instance's fields with the values from theNew that count as supplied, and
   * leaves the others untouched. For example, if this custNum is 10 and theNew's custNum is null,
   * it stays 10, while a status of "X" in theNew replaces the current status. theNew must not be
   * null, or the first getter call throws NullPointerException.
   */
  public void applyCompanionUpdates(final BroadbandAccountVO theNew) {
    // -1 is the "no change" marker for this int field. An instance built with the no-arg
    // constructor holds 0 here, not -1, so that 0 is copied.
    if (theNew.getAccountTypeId() != -1) {
      this.setAccountTypeId(theNew.getAccountTypeId());
    }
    if (theNew.getActivatedDate() != null) {
      // Goes through the Calendar overload, so both instances end up holding the same Calendar
      // object.
      this.setActivatedDate(theNew.getActivatedDate());
    }
    if (theNew.getBroadbandAccountId() != null) {
      this.setBroadbandAccountId(theNew.getBroadbandAccountId());
    }
    if (theNew.getCeasedDate() != null) {
      this.setCeasedDate(theNew.getCeasedDate());
    }
    if (theNew.getCustNum() != null) {
      this.setCustNum(theNew.getCustNum());
    }
    if (theNew.getEmailAddress() != null) {
      this.setEmailAddress(theNew.getEmailAddress());
    }
    if (theNew.getEmailAddress() != null) {
      this.setEmailAddress(theNew.getEmailAddress());
    }
    if (theNew.getOrderDate() != null) {
      this.setOrderDate(theNew.getOrderDate());
    }
    if (theNew.getPartialOrderDate() != null) {
      this.setPartialOrderDate(theNew.getPartialOrderDate());
    }
    // Copied without any check, so merging from a theNew built with the no-arg constructor sets
    // primaryCustnum to 0.
    this.setPrimaryCustnum(theNew.getPrimaryCustnum());
    if (theNew.getStatus() != null) {
      this.setStatus(theNew.getStatus());
    }
    if (theNew.getDiscountEligibility() != null) {
      this.setDiscountEligibility(theNew.getDiscountEligibility());
    }
    if (theNew.getTerminateDate() != null) {
      this.setTerminateDate(theNew.getTerminateDate());
    }
    if (theNew.getPrimaryFirstName() != null) {
      this.setPrimaryFirstName(theNew.getPrimaryFirstName());
    }
    if (theNew.getPrimaryLastName() != null) {
      this.setPrimaryLastName(theNew.getPrimaryLastName());
    }
    // Only the package object is merged; theNew's plain package-type id and description fields are
    // not copied.
    if (theNew.getBroadbandPackageType() != null) {
      this.setBroadbandPackageType(theNew.getBroadbandPackageType());
    }

  }


  /**
   * @return the primaryFirstName
   */
  public String getPrimaryFirstName() {
    return primaryFirstName;
  }


  /**
   * @param primaryFirstName the primaryFirstName to set
   */
  public void setPrimaryFirstName(String primaryFirstName) {
    this.primaryFirstName = primaryFirstName;
  }


  /**
   * @return the primaryLastName
   */
  public String getPrimaryLastName() {
    return primaryLastName;
  }


  /**
   * @param primaryLastName the primaryLastName to set
   */
  public void setPrimaryLastName(String primaryLastName) {
    this.primaryLastName = primaryLastName;
  }


  /**
   * Dates are compared with Calendar.equals, which also compares time zone and other calendar
   * settings, so the same instant in two zones is unequal. BroadbandPackageTypeVO defines no
   * equals, so package types match only when both accounts hold the same object or both hold null.
   */
  public boolean equals(Object obj) {
    if (obj instanceof BroadbandAccountVO) {
      BroadbandAccountVO other = (BroadbandAccountVO) obj;
      return this.accountTypeId == other.accountTypeId && isEquals(this.activatedDate, other.activatedDate)
        && isEquals(this.broadbandAccountId, other.broadbandAccountId)
        && isEquals(this.ceasedDate, other.ceasedDate) && isEquals(this.custNum, other.custNum)
        && isEquals(this.discountEligibility, other.discountEligibility)
        && isEquals(this.emailAddress, other.emailAddress) && isEquals(this.orderDate, other.orderDate)
        && isEquals(this.partialOrderDate, other.partialOrderDate) && this.primaryCustnum == other.primaryCustnum
        && isEquals(this.primaryFirstName, other.primaryFirstName)
        && isEquals(this.primaryLastName, other.primaryLastName) && isEquals(this.status, other.status)
        && isEquals(this.terminateDate, other.terminateDate)
        && isEquals(this.broadbandPackageType, other.broadbandPackageType);
    }
    return false;
  }


  /**
   * Adds up the hashes of exactly the fields that equals compares, with 0 for each null, so equal
   * instances get equal hashes. Overflow in the sum simply wraps in int arithmetic. Changing a
   * field after the object is stored in a hash collection changes its hash.
   */
  public int hashCode() {
    return accountTypeId + (null != activatedDate ? activatedDate.hashCode() : 0)
      + (null != broadbandAccountId ? broadbandAccountId.hashCode() : 0)
      + (null != ceasedDate ? ceasedDate.hashCode() : 0) + (null != custNum ? custNum.hashCode() : 0)
      + (null != discountEligibility ? discountEligibility.hashCode() : 0)
      + (null != emailAddress ? emailAddress.hashCode() : 0) + (null != orderDate ? orderDate.hashCode() : 0)
      + (null != partialOrderDate ? partialOrderDate.hashCode() : 0) + primaryCustnum
      + (null != primaryFirstName ? primaryFirstName.hashCode() : 0)
      + (null != primaryLastName ? primaryLastName.hashCode() : 0) + (null != status ? status.hashCode() : 0)
      + (null != terminateDate ? terminateDate.hashCode() : 0)
      + (null != broadbandPackageType ? broadbandPackageType.hashCode() : 0);
  }


  /**
   * Null-aware comparison: two nulls are equal, null against non-null is unequal, and otherwise
   * obj1.equals decides.
   */
  private boolean isEquals(Object obj1, Object obj2) {
    if (null != obj1) {
      return obj1.equals(obj2);

    } else {
      return obj1 == obj2;
    }
  }


  /**
   * @return the broadbandPackageType
   */
  public BroadbandPackageTypeVO getBroadbandPackageType() {
    return broadbandPackageType;
  }

  /**
   * Prefers the package object's id over the plain field. For example, with a package object of id
   * 3 and the plain field set to 5, the result is 3; with no package object it is 5.
   */
  public int getBroadbandPackageTypeId() {
    BroadbandPackageTypeVO bp = getBroadbandPackageType();
    if (null != bp) {
      return bp.getBbPackageTypeId();
    }
    return broadbandPackageTypeId;
  }

  /**
   * Same preference as the id getter: the package object's description wins, and the plain field
   * is used only when there is no package object.
   */
  public String getBroadbandPackageTypeDescription() {
    BroadbandPackageTypeVO bp = getBroadbandPackageType();
    if (null != bp) {
      return bp.getBbPackageTypeDescription();
    }
    return broadbandPackageTypeDescription;
  }
  
  /**
   * @param broadbandPackageType the broadbandPackageType to set
   */
  public void setBroadbandPackageType(BroadbandPackageTypeVO broadbandPackageType) {
    this.broadbandPackageType = broadbandPackageType;
  }

  /**
   * @param broadbandPackageTypeID the broadbandPackageTypeId to set
   */
  public void setBroadbandPackageTypeID(int broadbandPackageTypeID) {
    // Has no effect on getBroadbandPackageTypeId while broadbandPackageType is set. Its ID
    // spelling gives the bean property name broadbandPackageTypeID, which differs from the
    // getter's broadbandPackageTypeId, so introspection treats them as separate properties.
    this.broadbandPackageTypeId = broadbandPackageTypeID;
  }

  /**
   * @param broadbandPackageTypeDescription the broadbandPackageTypeDescription to set
   */
  public void setBroadbandPackageTypeDescription(String broadbandPackageTypeDescription) {
    this.broadbandPackageTypeDescription = broadbandPackageTypeDescription;
  }



}
