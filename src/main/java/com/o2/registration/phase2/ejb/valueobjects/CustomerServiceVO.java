/*
 * Records one service held by a customer: the customer and service numbers, a status with its
 * reason and change date, a creation date and five free attribute strings. The full constructor
 * sets everything but the two dates. Those come through Date setters that wrap each one in a new
 * Calendar. applyUpdates merges a second instance into this one but changes only status and
 * reason.
 */
package com.o2.registration.phase2.ejb.valueobjects;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class CustomerServiceVO implements Serializable {
    private Integer customerNumber;
    private Integer serviceId;
    private String status;
    private Calendar createdDate;
    private Calendar statusChangeDate;
    private String statusReason;
    private String servAttr1;
    private String servAttr2;
    private String servAttr3;
    private String servAttr4;
    private String servAttr5;

    /**
     * Leaves every field null, including both dates.
     */
    public CustomerServiceVO() {}

    /**
     * Neither date is set here; both stay null until setCreatedDate or setStatusChangeDate is
     * called.
     */
    public CustomerServiceVO( Integer theCustomerNumber, Integer theServiceId, String theStatus, String theReason,
            String theServAttr1, String theServAttr2, String theServAttr3,  String theServAttr4, String theServAttr5 ) {
        this.customerNumber = theCustomerNumber;
        this.serviceId = theServiceId;
        this.status = theStatus;
        this.statusReason = theReason;
        setServAttr1(theServAttr1);
        setServAttr2(theServAttr2);
        setServAttr3(theServAttr3);
        setServAttr4(theServAttr4);
        setServAttr5(theServAttr5);
    }

    /**
     * Only status and statusReason change this way, and a null in theNew keeps the current value,
     * so neither can be cleared through here. Example: current status X with reason R, and theNew
     * has status Y with reason null, giving status Y and reason R. A null theNew throws
     * NullPointerException.
     */
    public void applyUpdates( CustomerServiceVO theNew ) {
        this.status = ( theNew.status != null ? theNew.status : this.status );
        this.statusReason = ( theNew.statusReason != null ? theNew.statusReason : this.statusReason );
    }

    public Integer getCustomerNumber() {
        return this.customerNumber;
    }

    public Integer getServiceId() {
        return this.serviceId;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * Returns the held Calendar itself, so a caller that changes it changes this object's date.
     */
    public Calendar getCreatedDate() {
        return this.createdDate;
    }

    public Calendar getStatusChangeDate() {
        return this.statusChangeDate;
    }

    public String getStatusReason() {
        return this.statusReason;
    }

    public String getServAttr1() {
        return servAttr1;
    }

    public String getServAttr2() {
        return servAttr2;
    }

    public String getServAttr3() {
        return servAttr3;
    }

    public String getServAttr4() {
        return servAttr4;
    }

    public String getServAttr5() {
        return servAttr5;
    }

    public void setCustomerNumber(Integer theCustomerNumber) {
        this.customerNumber = theCustomerNumber;
    }

    public void setServiceId(Integer theServiceId) {
        this.serviceId = theServiceId;
    }

    public void setStatus(String theStatus) {
        this.status = theStatus;
    }

    public void setCreatedDate(Date theCreatedDate) {
        // Each call builds a fresh Calendar in the default time zone and copies the Date's instant
        // in, so later changes to the passed Date don't reach this field. A null Date makes
        // setTime throw NullPointerException after the field already holds a Calendar for the
        // current moment.
        this.createdDate = Calendar.getInstance();
        this.createdDate.setTime(theCreatedDate);
    }

    public void setStatusChangeDate(Date theStatusChangeDate) {
        // Same pattern as setCreatedDate, with the same null-Date behaviour.
        this.statusChangeDate = Calendar.getInstance();
        this.statusChangeDate.setTime(theStatusChangeDate);
    }

    public void setStatusReason(String theReason) {
        this.statusReason = theReason;
    }

    public void setServAttr1(String servAttr1) {
        this.servAttr1 = servAttr1;
    }

    public void setServAttr2(String servAttr2) {
        this.servAttr2 = servAttr2;
    }

    public void setServAttr3(String servAttr3) {
        this.servAttr3 = servAttr3;
    }

    public void setServAttr4(String servAttr4) {
        this.servAttr4 = servAttr4;
    }

    public void setServAttr5(String servAttr5) {
        this.servAttr5 = servAttr5;
    }
}
