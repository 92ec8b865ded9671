/*
 * Carries one audit entry for a top-up: transaction and customer numbers, an action and its
 * timestamp, MSISDN, a card-number fragment, amount, notes, a top-up transaction id and two spare
 * attributes. Fields start null and are filled by setters. applyUpdates lets a second, partly
 * filled entry overwrite this one.
 */
package com.o2.registration.phase2.ejb.valueobjects;

import java.io.Serializable;
import java.sql.Timestamp;

public class TopUpAuditVO implements Serializable {
    /**
     * Integer transaction number, separate from the String topUpTransactionId below; the two are
     * set and merged independently.
     */
    private Integer transactionId;
    private Integer custNum;
    /**
     * The Timestamp is stored as passed in by setActionDate and returned as is by getActionDate,
     * so the caller and this object share one instance.
     */
    private Timestamp actionDate;
    private String action;
    private String msisdn;
    private String lastOfCreditCard;
    /**
     * Boxed Float, so null means no amount is recorded, and a null in a merge keeps the old
     * amount.
     */
    private Float topUpAmount;
    private String notes;
    private String topUpTransactionId;
    private String auditAttr1;
    private String auditAttr2;

    public TopUpAuditVO() { super(); }

    /**
     * Unlike the other value objects' merges, every field is merged here, transactionId included.
     * A null in theNew keeps the current value, so nothing can be cleared. Example: current amount
     * 10.0 and notes null, and theNew has amount null and notes ok, giving amount 10.0 and notes
     * ok. A null theNew throws NullPointerException.
     */
    public void applyUpdates( TopUpAuditVO theNew ) {
        this.transactionId = ( theNew.transactionId != null ? theNew.transactionId : this.transactionId );
        this.custNum = ( theNew.custNum != null ? theNew.custNum : this.custNum );
        this.actionDate = ( theNew.actionDate != null ? theNew.actionDate : this.actionDate );
        this.action = ( theNew.action != null ? theNew.action : this.action );
        this.msisdn = ( theNew.msisdn != null ? theNew.msisdn : this.msisdn );
        this.lastOfCreditCard = ( theNew.lastOfCreditCard != null ? theNew.lastOfCreditCard : this.lastOfCreditCard );
        this.topUpAmount = ( theNew.topUpAmount != null ? theNew.topUpAmount : this.topUpAmount );
        this.notes = ( theNew.notes != null ? theNew.notes : this.notes );
        this.topUpTransactionId = ( theNew.topUpTransactionId != null ? theNew.topUpTransactionId : this.topUpTransactionId );
        this.auditAttr1 = ( theNew.auditAttr1 != null ? theNew.auditAttr1 : this.auditAttr1 );
        this.auditAttr2 = ( theNew.auditAttr2 != null ? theNew.auditAttr2 : this.auditAttr2 );
    }

    public Integer getTransactionId() {
        return this.transactionId;
    }

    public Integer getCustNum() {
        return this.custNum;
    }

    public Timestamp getActionDate() {
        return this.actionDate;
    }

    public String getAction() {
        return this.action;
    }

    public String getMsisdn() {
        return this.msisdn;
    }

    public String getLastOfCreditCard() {
        return this.lastOfCreditCard;
    }

    public Float getTopUpAmount() {
        return this.topUpAmount;
    }

    public String getNotes() {
        return this.notes;
    }

    public String getTopUpTransactionId() {
        return this.topUpTransactionId;
    }

    public String getAuditAttr1() {
        return auditAttr1;
    }

    public String getAuditAttr2() {
        return auditAttr2;
    }

    public void setTransactionId( Integer theTransactionId ) {
        this.transactionId = theTransactionId;
    }

    public void setCustNum( Integer theCustNum ) {
        this.custNum = theCustNum;
    }

    public void setActionDate( Timestamp theActionDate ) {
        this.actionDate = theActionDate;
    }

    public void setAction( String theAction ) {
        this.action = theAction;
    }

    public void setMsisdn( String theMsisdn ) {
        this.msisdn = theMsisdn;
    }

    public void setLastOfCreditCard( String theLastOfCreditCard ) {
        this.lastOfCreditCard = theLastOfCreditCard;
    }

    public void setTopUpAmount( Float theTopUpAmount ) {
        this.topUpAmount = theTopUpAmount;
    }

    public void setNotes( String theNotes ) {
        this.notes = theNotes;
    }

    public void setTopUpTransactionId( String theTopUpTransactionId ) {
        this.topUpTransactionId = theTopUpTransactionId;
    }

    public void setAuditAttr1(String auditAttr1) {
        this.auditAttr1 = auditAttr1;
    }

    public void setAuditAttr2(String auditAttr2) {
        this.auditAttr2 = auditAttr2;
    }
}
