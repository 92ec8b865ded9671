/*
 * Remote EJB component interface that runs a parameterised search from criteria and options and
 * returns the matches as a TreeSet. It also holds flag values and numeric codes shared with its
 * callers.
 */
package com.o2.orange.search.ejb.session;

import com.o2.orange.exception.search.ParameterisedSearchException;
import com.o2.orange.search.commands.SearchCriteria;
import com.o2.orange.search.commands.SearchOptions;

import java.rmi.RemoteException;
import java.util.TreeSet;

import javax.ejb.EJBObject;

public interface ParameterisedSearch extends EJBObject {

    /**
     * Single-character flags for whether a sensitive search is permitted.
     */
    public static final String SENSITIVE_SEARCH_ALLOWED = "Y";
    public static final String SENSITIVE_SEARCH_NOT_ALLOWED = "N";

    public static final int SEARCH_NOT_ALLOWED = 6701;
    public static final int SEARCH_ALLOWED_CHECK_FAILED = 6702;
    
    public static final int SEARCH_QUERY_INVALID_IDENTITY = 20001;
    public static final int SEARCH_QUERY_MAXROWS_EXCEEDED = 20002;
    public static final int SEARCH_QUERY_INVALID_RANGE = 20003;
    
    /**
     * Remote callers can also get a RemoteException, which the local view omits.
     */
    public TreeSet performSearch(SearchCriteria searchCriteria, SearchOptions searchOptions) 
            throws RemoteException, ParameterisedSearchException;
    
}
