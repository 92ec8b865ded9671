/*
 * Remote client view of the reclaim-count entity. Clients read and write its id, its
 * security-tries counter and its modification date, and any call may throw RemoteException.
 */
package com.o2.reclaim.ejb.entity;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.EJBObject;

public interface ReclaimCount extends EJBObject {

    public String getId() throws RemoteException;

    public Long getSecurityTries() throws RemoteException;

    public Date getModifyDate() throws RemoteException;

    public void setId(String id) throws RemoteException;

    public void setSecurityTries(Long count) throws RemoteException;

    public void setModifyDate(Date date) throws RemoteException;

}
