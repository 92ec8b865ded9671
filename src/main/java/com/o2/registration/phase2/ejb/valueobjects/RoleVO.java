/*
 * Describes one customer role: its type, the linked Geneva customer and account, an MSISDN, the
 * owning company customer, creation details and five spare attributes. The long constructor fills
 * most fields, while customerRoleId and createdDate come through their own setters. applyUpdates
 * copies a non-null role type and MSISDN from another instance, and toString gives a multi-line
 * dump. The static strings name actions and role-type codes for callers.
 */
package com.o2.registration.phase2.ejb.valueobjects;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Value Object for Role
 */
public class RoleVO implements Serializable {


    /**
     * Action names offered to callers; no method in this class reads them.
     */
    public static final String ACTION_CREATE = "Create";
    public static final String ACTION_UPDATE = "Update";
    public static final String ACTION_DELETE = "Delete";
    
    /**
     * Single-letter role-type codes; nothing here checks roleType against them, so any string can
     * be stored.
     */
    public static final String TYPE_SUPERCHOOSER = "S";
    public static final String TYPE_CHOOSER = "C"; 
    public static final String TYPE_USER = "U"; 
    
    /**
     * Not set by the long constructor; assign it with setCustomerRoleId once known.
     */
    private Integer customerRoleId;
    private Integer customerNum;
    private String roleType; 
    private String genevaCustId;
    private String genevaCustName; 
    private String genevaAccountId;
    private String genevaAccountName; 
    private String msisdn;
    private Integer companyCustomerNum;
    /**
     * Held as a Calendar but set from a Date; see setCreatedDate and getCreatedDate.
     */
    private Calendar createdDate;
    private Integer createdBy; 
    private String companyCustomerType;
    private String roleAttr1; 
    private String roleAttr2; 
    private String roleAttr3;
    private String roleAttr4; 
    private String roleAttr5;
    private String accountType;
    
    /**
     * Leaves every field null.
     */
    public RoleVO() {super();}
    
    /**
     * @param theCustomerNum
     * @param theRoleType
     * @param theGenevaCustId
     * @param theGenevaCustName
     * @param theGenevaAccountId
     * @param theGenevaAccountName
     * @param theMsisdn
     * @param theCompanyCustomerNum
     * @param theCreatedBy
     * @param theCompanyCustomerType
     * @param accountType
     * @param theRoleAttr1
     * @param theRoleAttr2
     * @param theRoleAttr3
     * @param theRoleAttr4
     * @param theRoleAttr5
     */
    public RoleVO(  Integer theCustomerNum, 
                    String theRoleType, 
                    String theGenevaCustId, 
                    String theGenevaCustName,
                    String theGenevaAccountId, 
                    String theGenevaAccountName, 
                    String theMsisdn, 
                    Integer theCompanyCustomerNum, 
                    Integer theCreatedBy, 
                    String theCompanyCustomerType,
                    String accountType,
                    String theRoleAttr1, 
                    String theRoleAttr2, 
                    String theRoleAttr3, 
                    String theRoleAttr4, 
                    String theRoleAttr5  ) {
        
        // Arguments are positional and many adjacent ones are Strings, so swapping two of them
        // compiles and silently stores values in the wrong fields. Note that accountType comes
        // right after theCompanyCustomerType and before the five attributes. Each setter just
        // assigns, so the order of these calls has no effect, and customerRoleId and createdDate
        // stay null.
        setCustomerNum( theCustomerNum );
        setRoleType( theRoleType );
        setGenevaCustId(theGenevaCustId);
        setGenevaCustName(theGenevaCustName);
        setGenevaAccountId( theGenevaAccountId );
        setGenevaAccountName( theGenevaAccountName );
        setCompanyCustomerNum( theCompanyCustomerNum ); 
        setMsisdn( theMsisdn );
        setCreatedBy( theCreatedBy );
        setCompanyCustomerType( theCompanyCustomerType );
        setAccountType(accountType);
        setRoleAttr1( theRoleAttr1 );
        setRoleAttr2( theRoleAttr2 );
        setRoleAttr3( theRoleAttr3 );
        setRoleAttr4( theRoleAttr4 );
        setRoleAttr5( theRoleAttr5 );
    }
    
    public Integer getCustomerNum() {
        return this.customerNum;
    }
    
    public String getRoleType() {
        return this.roleType;
    }
    
    public String getGenevaCustId() {
        return this.genevaCustId;
    }
    
    public String getGenevaCustName() {
        return this.genevaCustName;
    }
    
    public String getGenevaAccountId() {
        return this.genevaAccountId;
    }
    
    public String getGenevaAccountName() {
        return this.genevaAccountName;
    }
    
    public String getMsisdn() {
        return this.msisdn;
    }
    
    public Integer getCompanyCustomerNum() {
        return this.companyCustomerNum;
    }
    
    public Integer getCreatedBy() {
        return this.createdBy;
    }
    
    public Calendar getCreatedDate() {
        // Hands back a clone, so a caller can change the returned Calendar without altering this
        // role's stored date; null when no date was set.
        return this.createdDate == null ? null : (Calendar)this.createdDate.clone();
    }
    
    public String getCompanyCustomerType() {
        return this.companyCustomerType;
    }
    
    public String getRoleAttr1() {
        return this.roleAttr1;
    }
    
    public String getRoleAttr2() {
        return this.roleAttr2;
    }
    
    public String getRoleAttr3() {
        return this.roleAttr3;
    }
    
    public String getRoleAttr4() {
        return this.roleAttr4;
    }
    
    public String getRoleAttr5() {
        return this.roleAttr5;
    }
    
    public String getAccountType() {
        return this.accountType;
    }
    
    public void setCustomerNum( Integer theCustomerNum ) {
        this.customerNum = theCustomerNum; 
    }
    
    public void setRoleType( String theRoleType ) {
        this.roleType = theRoleType; 
    }
    
    public void setGenevaCustId( String theGenevaCustId ) {
        this.genevaCustId = theGenevaCustId; 
    }
    
    public void setGenevaCustName( String theGenevaCustName ) {
        this.genevaCustName = theGenevaCustName; 
    }
    
    public void setGenevaAccountId( String theGenevaAccountId ) {
        this.genevaAccountId = theGenevaAccountId; 
    }
    
    public void setGenevaAccountName( String theGenevaAccountName ) {
        this.genevaAccountName = theGenevaAccountName; 
    }
    
    public void setMsisdn( String theMsisdn ) {
        this.msisdn = theMsisdn; 
    }
    
    public void setCompanyCustomerNum( Integer theCompanyCustomerNum ) {
        this.companyCustomerNum = theCompanyCustomerNum; 
    }
    
    public void setCreatedBy( Integer theCreatedBy ) {
        this.createdBy = theCreatedBy; 
    }
    
    public void setRoleAttr1(String roleAttr1) {
        this.roleAttr1 = roleAttr1;
    }

    public void setRoleAttr2(String roleAttr2) {
        this.roleAttr2 = roleAttr2;
    }

    public void setRoleAttr3(String roleAttr3) {
        this.roleAttr3 = roleAttr3;
    }

    public void setRoleAttr4(String roleAttr4) {
        this.roleAttr4 = roleAttr4;
    }

    public void setRoleAttr5(String roleAttr5) {
        this.roleAttr5 = roleAttr5;
    }
    
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setCreatedDate( Date theCreatedDate ) {
        // Builds a new Calendar in the default time zone and copies the Date's instant, so later
        // changes to the passed Date leave this field alone. A null Date makes setTime throw
        // NullPointerException after the field already holds a Calendar for the current moment.
        this.createdDate = Calendar.getInstance();
        this.createdDate.setTime( theCreatedDate );
    }
    
    public void setCompanyCustomerType( String theCompanyCustomerType ) {
        this.companyCustomerType = theCompanyCustomerType;
    }

    /**
     * Applies updates to an existing Role from a new Role
     * Currently only role type and MSISDN can be updated
     * @param newRoleVO
     */
    public void applyUpdates(RoleVO newRoleVO) {
        // A null in newRoleVO keeps the current value, so neither field can be cleared here.
        // Example: current roleType U and msisdn A, and newRoleVO has roleType null and msisdn B,
        // giving roleType U and msisdn B. A null newRoleVO throws NullPointerException.
        this.roleType = (newRoleVO.getRoleType() != null ? newRoleVO.getRoleType() : this.roleType);
        this.msisdn = (newRoleVO.getMsisdn() != null ? newRoleVO.getMsisdn() : this.msisdn);
    }
    
    @Override
    public String toString(){
        // Prints one labelled line per field, with null shown as the text null. customerRoleId,
        // createdDate, createdBy, companyCustomerType and accountType are left out of the dump.
        StringBuffer sb = new StringBuffer();
        sb.append("custnum        : " + this.getCustomerNum() + "\n" );       
        sb.append("gai            : " + this.getGenevaAccountId() + "\n" );       
        sb.append("gan            : " + this.getGenevaAccountName() + "\n" );       
        sb.append("gci            : " + this.getGenevaCustId() + "\n" );     
        sb.append("gcn            : " + this.getGenevaCustName() + "\n" );       
        sb.append("companyCustnum : " + this.getCompanyCustomerNum() + "\n" );       
        sb.append("roletype       : " + this.getRoleType() + "\n" );     
        sb.append("MSISDN         : " + this.getMsisdn() + "\n" );
        sb.append("roleAttr1      : " + this.getRoleAttr1() + "\n" );
        sb.append("roleAttr2      : " + this.getRoleAttr2() + "\n" );
        sb.append("roleAttr3      : " + this.getRoleAttr3() + "\n" );
        sb.append("roleAttr4      : " + this.getRoleAttr4() + "\n" );
        sb.append("roleAttr5      : " + this.getRoleAttr5() + "\n" );
        return sb.toString();
    }

    /**
     * @return the customerRoleId
     */
    public Integer getCustomerRoleId() {
        return customerRoleId;
    }

    /**
     * @param customerRoleId the customerRoleId to set
     */
    public void setCustomerRoleId(Integer customerRoleId) {
        this.customerRoleId = customerRoleId;
    }
    
    
    
}
