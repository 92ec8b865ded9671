/*
 * Holds one service definition: an id, name, enabled value, regDName and five spare attributes,
 * all null until set. applyUpdates merges a partly filled instance into an existing one, field by
 * field.
 */
package com.o2.registration.phase2.ejb.valueobjects;

import java.io.Serializable;

public class ServiceVO implements Serializable {
    private Integer serviceId;
    private String serviceName;
    /**
     * Held as a String, not a boolean; nothing here limits its values.
     */
    private String enabled;
    private String regDName;
    private String sAttr1;
    private String sAttr2;
    private String sAttr3;
    private String sAttr4;
    private String sAttr5;

    public ServiceVO() { super(); }

    /**
     * Every field except serviceId is merged, and a null in theNew keeps the current value, so no
     * field can be cleared this way. Example: current name N1, enabled Y and sAttr1 a, and theNew
     * has name N2 and nothing else, giving name N2, enabled Y and sAttr1 a. A null theNew throws
     * NullPointerException.
     */
    public void applyUpdates( ServiceVO theNew ) {
        this.serviceName = ( theNew.serviceName != null ? theNew.serviceName : this.serviceName );
        this.enabled = ( theNew.enabled != null ? theNew.enabled : this.enabled );
        this.regDName = ( theNew.regDName != null ? theNew.regDName : this.regDName );
        this.sAttr1 = ( theNew.sAttr1!= null ? theNew.sAttr1 : this.sAttr1 );
        this.sAttr2 = ( theNew.sAttr2 != null ? theNew.sAttr2 : this.sAttr2 );
        this.sAttr3 = ( theNew.sAttr3 != null ? theNew.sAttr3 : this.sAttr3 );
        this.sAttr4 = ( theNew.sAttr4 != null ? theNew.sAttr4 : this.sAttr4 );
        this.sAttr5 = ( theNew.sAttr5 != null ? theNew.sAttr5 : this.sAttr5 );
    }

    public Integer getServiceId() {
        return this.serviceId;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public String getEnabled() {
        return this.enabled;
    }

    public String getRegDName() {
        return this.regDName;
    }

    public String getSAttr1() {
        return sAttr1;
    }

    public String getSAttr2() {
        return sAttr2;
    }

    public String getSAttr3() {
        return sAttr3;
    }

    public String getSAttr4() {
        return sAttr4;
    }

    public String getSAttr5() {
        return sAttr5;
    }

    public void setServiceId( Integer theServiceId ) {
        this.serviceId = theServiceId;
    }

    public void setServiceName( String theServiceName ) {
        this.serviceName = theServiceName;
    }

    public void setEnabled( String theEnabled ) {
        this.enabled = theEnabled;
    }

    public void setRegDName( String theRegDName ) {
        this.regDName = theRegDName;
    }

    public void setSAttr1(String sAttr1) {
        this.sAttr1 = sAttr1;
    }

    public void setSAttr2(String sAttr2) {
        this.sAttr2 = sAttr2;
    }

    public void setSAttr3(String sAttr3) {
        this.sAttr3 = sAttr3;
    }

    public void setSAttr4(String sAttr4) {
        this.sAttr4 = sAttr4;
    }

    public void setSAttr5(String sAttr5) {
        this.sAttr5 = sAttr5;
    }
}
