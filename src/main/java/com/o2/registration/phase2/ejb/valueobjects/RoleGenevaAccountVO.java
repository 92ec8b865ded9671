package com.o2.registration.phase2.ejb.valueobjects;

/**
 * VO Object for table roleGenevaAccount
 */
public class RoleGenevaAccountVO {
    
    /**
     * Value object for table roleGenevaAccount. It is not Serializable, unlike RoleVO. Every field
     * starts null.
     */
    private Integer customerRoleId;
    private Integer roleAccountId;
    /**
     * Unlike the other identifiers this one is a String, matching RoleVO's genevaAccountId.
     */
    private String genevaAccountId;
    private Integer custnum;
    private String roleType;
    
    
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
    /**
     * @return the roleAccountId
     */
    public Integer getRoleAccountId() {
        return roleAccountId;
    }
    /**
     * @param roleAccountId the roleAccountId to set
     */
    public void setRoleAccountId(Integer roleAccountId) {
        this.roleAccountId = roleAccountId;
    }
    /**
     * @return the genevaAccountId
     */
    public String getGenevaAccountId() {
        return genevaAccountId;
    }
    /**
     * @param genevaAccountId the genevaAccountId to set
     */
    public void setGenevaAccountId(String genevaAccountId) {
        this.genevaAccountId = genevaAccountId;
    }
    /**
     * @return the custnum
     */
    public Integer getCustnum() {
        return custnum;
    }
    /**
     * @param custnum the custnum to set
     */
    public void setCustnum(Integer custnum) {
        this.custnum = custnum;
    }
    /**
     * @return the roleType
     */
    public String getRoleType() {
        return roleType;
    }
    /**
     * @param roleType the roleType to set
     */
    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }
    
    /**
     * All five fields are shown, and a null field is written as the text null.
     */
    @Override
    public String toString() {
        return "RoleGenevaAccountVO [customerRoleId=" + customerRoleId
                + ", roleAccountId=" + roleAccountId + ", genevaAccountId="
                + genevaAccountId + ", custnum=" + custnum + ", roleType="
                + roleType + "]";
    }

}
