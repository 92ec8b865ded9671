/*
 * Plain holder of three boolean rollback flags and an Integer error code, read and written through
 * accessors with no other logic. The flags start false and the code starts null.
 */
package com.o2.registration.broadband.util;

public class RollbackTO {
  private boolean rollbackRegDCPDS;
  private boolean rollbackPortal;
  private boolean rollbackRegDIdentity;

  /**
   * Boxed, so null can stand for "no code set" apart from zero.
   */
  private Integer companionErrorCode;

  public RollbackTO() {
  }

  public Integer getCompanionErrorCode() {
    return companionErrorCode;
  }

  public void setCompanionErrorCode(Integer companionErrorCode) {
    this.companionErrorCode = companionErrorCode;
  }

  public boolean isRollbackPortal() {
    return rollbackPortal;
  }

  public void setRollbackPortal(boolean rollbackPortal) {
    this.rollbackPortal = rollbackPortal;
  }

  public boolean isRollbackRegDCPDS() {
    return rollbackRegDCPDS;
  }

  public void setRollbackRegDCPDS(boolean rollbackRegDCPDS) {
    this.rollbackRegDCPDS = rollbackRegDCPDS;
  }

  public boolean isRollbackRegDIdentity() {
    return rollbackRegDIdentity;
  }

  public void setRollbackRegDIdentity(boolean rollbackRegDIdentity) {
    this.rollbackRegDIdentity = rollbackRegDIdentity;
  }

}
