/*
 * Local home that creates reclaim-count entities or finds them by String key, for callers inside
 * the same container.
 */
package com.o2.reclaim.ejb.entity;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ReclaimCountLocalHome extends EJBLocalHome {
    
    public abstract ReclaimCountLocal create(String ecn) throws CreateException;

    public abstract ReclaimCountLocal findByPrimaryKey(String primaryKey) throws FinderException;  

}
