/*
 * In-container view of the reclaim-count entity, with the same three fields as the remote
 * interface but no RemoteException.
 */
package com.o2.reclaim.ejb.entity;

import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface ReclaimCountLocal extends EJBLocalObject {

    public String getId();
    
    public Long getSecurityTries();
    
    public Date getModifyDate();
    
    public void setId(String id);
    
    public void setSecurityTries(Long tries);

    public void setModifyDate(Date date);
    
}
