package com.o2.orange.search.ejb.session;

import com.o2.orange.exception.search.ParameterisedSearchException;
import com.o2.orange.search.commands.SearchCriteria;
import com.o2.orange.search.commands.SearchOptions;
import com.o2.orange.search.dao.ParameterisedSearchDAO;
import com.o2.registration.util.LogHelper;

import java.util.TreeSet;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless session bean behind ParameterisedSearch: each search is handed on to a new
 * ParameterisedSearchDAO, as the DAO keeps per-query state.
 */
public class ParameterisedSearchBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    /**
     * No state to set up; each call builds what it needs.
     */
    public void ejbCreate() throws CreateException {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbRemove() {
    }

    public void setSessionContext(SessionContext ctx) {
    }

    /**
     * Performs a parameterised search based on the criteria and options specified.
     * 
     * @return TreeSet of SearchResultsTO objects, empty if no matches.
     */
    public TreeSet performSearch(SearchCriteria searchCriteria, SearchOptions searchOptions)
            throws ParameterisedSearchException {
        LogHelper.logDebugMessage("ParameterisedSearchBean.performSearch invoked");
        // One DAO per call; an instance field would carry query state between calls that the
        // pooled instance serves.
        return new ParameterisedSearchDAO().performQuery(searchCriteria, searchOptions);
    }
}
