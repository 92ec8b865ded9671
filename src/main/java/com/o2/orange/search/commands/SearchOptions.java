/*
 * Serializable bundle of search options: the namespace to search, how many result details to
 * return, whether orphaned records are included, and which subset to return. The constructor
 * supplies the subset and the orphan flag, while namespace and match start null and must be set
 * before toString is called.
 */
package com.o2.orange.search.commands;

import java.io.Serializable;

public class SearchOptions implements Serializable {

    private static final long serialVersionUID = -1872434513875358559L;

    private SearchOptionsNamespace searchOptionsNamespace;
    
    private SearchOptionsMatch searchOptionsMatch;
    
    private boolean returnOrphaned;
    
    private SearchOptionsReturnSubset searchOptionsReturnSubset;
    
    /**
     * Gives each instance its own SearchOptionsReturnSubset and an explicit false orphan flag;
     * namespace and match are left null.
     */
    public SearchOptions() {
    	searchOptionsReturnSubset = new SearchOptionsReturnSubset();
    	returnOrphaned = false;
    }

    public SearchOptionsMatch getSearchOptionsMatch() {
        return searchOptionsMatch;
    }

    public void setSearchOptionsMatch(SearchOptionsMatch searchOptionsMatch) {
        this.searchOptionsMatch = searchOptionsMatch;
    }

    public SearchOptionsNamespace getSearchOptionsNamespace() {
        return searchOptionsNamespace;
    }

    public void setSearchOptionsNamespace(SearchOptionsNamespace searchOptionsNamespace) {
        this.searchOptionsNamespace = searchOptionsNamespace;
    }

    public boolean isReturnOrphaned() {
        return returnOrphaned;
    }

    public void setReturnOrphaned(boolean returnOrphaned) {
        this.returnOrphaned = returnOrphaned;
    }

    public SearchOptionsReturnSubset getSearchOptionsReturnSubset() {
        return searchOptionsReturnSubset;
    }

    /**
     * Null is accepted here; toString then prints "null" for the subset without failing.
     */
    public void setSearchOptionsReturnSubset(SearchOptionsReturnSubset searchOptionsReturnSubset) {
        this.searchOptionsReturnSubset = searchOptionsReturnSubset;
    }
    
    /**
     * Calls getDescription on namespace and match directly, so both must be set or this throws
     * NullPointerException; the subset is appended through string concatenation, which tolerates
     * null.
     */
    public String toString() {
    	
    	return "SearchOptions [" +
    			" searchOptionsNamespace=" + searchOptionsNamespace.getDescription() +
    			", searchOptionsMatch=" + searchOptionsMatch.getDescription() +
    			", returnOrphaned=" + returnOrphaned +
    			", searchOptionsReturnSubset=" + searchOptionsReturnSubset +
    			" ]";
    }
}
