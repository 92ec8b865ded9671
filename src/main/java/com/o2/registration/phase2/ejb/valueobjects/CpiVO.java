/*
 * Holds one customer's payment-card details and top-up settings, plus a set of top-up result
 * fields, as a serializable bean. Every field starts null. getCpiVO fills ten of them from a
 * CustomerVO in one step. The other five (postcode and address numbers, the two wtu error fields
 * and the top-up transaction id) are written only through their own setters. Those setters can run
 * before or after the copy, since the copy leaves those five alone.
 */
package com.o2.registration.phase2.ejb.valueobjects;

import java.io.Serializable;

public class CpiVO implements Serializable {
    /**
     * Card number is kept as a String, so leading zeros and any separators survive as given;
     * nothing here validates or masks it.
     */
    private String creditCardNo;
    private String cardType;
    private String cardName;
    private String issueNo;
    /**
     * Issue and expiry dates are plain Strings with no format enforced here.
     */
    private String issueDate;
    private String expiryDate;
    /**
     * Boxed Float, so null means no amount has been set; getCpiVO fills it from getTopUpAmt on the
     * customer.
     */
    private Float topUpAmount;
    /**
     * Boxed Integer that stays null until set; unboxing a null here into an int throws
     * NullPointerException.
     */
    private Integer pinFailCount;
    private String webTopUp;
    private String ussdTopUp;
    private String postcodeNum;
    private String addressNum;
    /**
     * wtuErrorCode and wtuErrorReason are independent fields; nothing here keeps them in step, so
     * setting one leaves the other as it was.
     */
    private String wtuErrorCode;
    private String wtuErrorReason;
    private String tpUpTransactionId;

    /**
     * Leaves all fifteen fields null.
     */
    public CpiVO() {
        super();
    }

    // Copies the card and top-up details from the given customer into this object
    public void getCpiVO(CustomerVO theCustomer) {
        // Despite the get prefix, this overwrites ten fields of this object and returns nothing. A
        // null customer throws NullPointerException here before any field changes. Each value is
        // taken as the customer's getter returns it, with no null check, so a null from the
        // customer replaces a value set earlier.
        this.creditCardNo = theCustomer.getCreditCardNo();
        this.cardType = theCustomer.getCardType();
        this.cardName = theCustomer.getCardName();
        this.issueNo = theCustomer.getIssueNo();
        this.issueDate = theCustomer.getIssueDate();
        this.expiryDate = theCustomer.getExpiryDate();
        this.topUpAmount = theCustomer.getTopUpAmt();
        this.pinFailCount = theCustomer.getPinFailCount();
        this.webTopUp = theCustomer.getWebTopUp();
        this.ussdTopUp = theCustomer.getUssdTopUp();
    }

    public String getCreditCardNo() {
        return this.creditCardNo;
    }

    public String getCardType() {
        return this.cardType;
    }

    public String getCardName() {
        return this.cardName;
    }

    public String getIssueNo() {
        return this.issueNo;
    }

    public String getIssueDate() {
        return this.issueDate;
    }

    public String getExpiryDate() {
        return this.expiryDate;
    }

    public Float getTopUpAmount() {
        return this.topUpAmount;
    }

    public Integer getPinFailCount() {
        return this.pinFailCount;
    }

    public String getWebTopUp() {
        return this.webTopUp;
    }

    public String getUssdTopUp() {
        return this.ussdTopUp;
    }

    public String getPostcodeNum() {
        return this.postcodeNum;
    }

    public String getAddressNum() {
        return this.addressNum;
    }

    public String getWtuErrorCode() {
        return this.wtuErrorCode;
    }

    public String getWtuErrorReason() {
        return this.wtuErrorReason;
    }

    public String getTpUpTransactionId() {
        return this.tpUpTransactionId;
    }

    public void setCreditCardNo(String theCreditCardNo) {
        this.creditCardNo = theCreditCardNo;
    }

    public void setCardType(String theCardType) {
        this.cardType = theCardType;
    }

    public void setCardName(String theCardName) {
        this.cardName = theCardName;
    }

    public void setIssueNo(String theIssueNo) {
        this.issueNo = theIssueNo;
    }

    public void setIssueDate(String theIssueDate) {
        this.issueDate = theIssueDate;
    }

    public void setExpiryDate(String theExpiryDate) {
        this.expiryDate = theExpiryDate;
    }

    public void setTopUpAmount(Float theTopUpAmount) {
        this.topUpAmount = theTopUpAmount;
    }

    public void setPinFailCount(Integer thePinFailCount) {
        this.pinFailCount = thePinFailCount;
    }

    public void setWebTopUp(String theWebTopUp) {
        this.webTopUp = theWebTopUp;
    }

    public void setUssdTopUp(String theUssdTopUp) {
        this.ussdTopUp = theUssdTopUp;
    }

    public void setPostcodeNum(String thePostcodeNum) {
        this.postcodeNum = thePostcodeNum;
    }

    public void setAddressNum(String theAddressNum) {
        this.addressNum = theAddressNum;
    }

    public void setWtuErrorCode(String theWtuErrorCode) {
        this.wtuErrorCode = theWtuErrorCode;
    }

    public void setWtuErrorReason(String theWtuErrorReason) {
        this.wtuErrorReason = theWtuErrorReason;
    }

    public void setTpUpTransactionId(String theTpUpTransactionId) {
        this.tpUpTransactionId = theTpUpTransactionId;
    }
}
