/*
 * Local EJB view of the parameterised search. It offers the same performSearch call as the remote
 * interface, but runs in-process and so has no RemoteException in its throws clause.
 */
package com.o2.orange.search.ejb.session;

import com.o2.orange.exception.search.ParameterisedSearchException;
import com.o2.orange.search.commands.SearchCriteria;
import com.o2.orange.search.commands.SearchOptions;

import java.util.TreeSet;

import javax.ejb.EJBLocalObject;

public interface ParameterisedSearchLocal extends EJBLocalObject {

    public TreeSet performSearch(SearchCriteria searchCriteria, SearchOptions searchOptions) 
            throws ParameterisedSearchException;
    
}
