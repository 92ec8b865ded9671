package com.o2.orange.reservedname.ejb.entity;

import java.util.Date;

import javax.ejb.EJBLocalObject;

/**
 * This is the local interface for a reserved name regular expression entity bean.
 */
public interface ReservedNameRegExpLocal extends EJBLocalObject {
    
    /**
     * Returns the regular expression
     * @return a String representation of the regular expression 
     */
    String getRegExp();

    /**
     * Sets a new regular expression
     * @param regExp String representation of the new regular expression
     */
    void setRegExp(String regExp);

    /**
     * Reason, creation date and agent id are stored alongside the expression; the interface places
     * no constraint on their values.
     */
    String getReason();

    void setReason(String reason);

    Date getCreatedDate();

    void setCreatedDate(Date createdDate);

    String getAgentId();

    void setAgentId(String agentId);

}
