package com.o2.orange.reservedname.ejb.entity;

import java.util.Collection;

import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * This is the local home interface for a reserved name regular expression entity bean.
 */
public interface ReservedNameRegExpLocalHome extends EJBLocalHome {
    
    /**
     * Finds a single local interface object from its primary key representation.
     * 
     * @param primaryKey primary key of the reservedName
     * @return a ReservedNameRegExpLocal object
     * @exception FinderException on underlying error
     */
    public ReservedNameRegExpLocal findByPrimaryKey(String primaryKey) throws FinderException;    
    
    /**
     * Finds all reserved name regular expressions
     * @return a collection of all ReservedNameRegExpLocal objects
     */
    public Collection<ReservedNameRegExpLocal> findAll() throws FinderException;
}
