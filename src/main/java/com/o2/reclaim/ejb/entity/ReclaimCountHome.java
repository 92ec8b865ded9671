/*
 * Remote home that creates a reclaim-count entity for a key, or looks up an existing one by its
 * String primary key.
 */
package com.o2.reclaim.ejb.entity;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface ReclaimCountHome extends EJBHome {

    public ReclaimCount create(String ecn) throws CreateException,
            RemoteException;

    /**
     * Takes the String key, like the local home's finder.
     */
    public ReclaimCount findByPrimaryKey(String primaryKey) throws FinderException,
            RemoteException;

}
