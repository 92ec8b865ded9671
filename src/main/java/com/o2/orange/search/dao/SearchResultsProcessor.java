/*
 * Merges one search result into another that shares its identity, growing the first result's sets
 * in place.
 */
package com.o2.orange.search.dao;

import com.o2.orange.to.SearchResultsTO;

/**
 * An internal class to process the search results.
 */
class SearchResultsProcessor {

    /**
     * Adds every entry of each of searchResult's sets into the matching set of latestSearchResult;
     * searchResult itself is left unchanged, and entries already present are not added twice.
     */
    public void mergeLatestSearchResultWithSameIdentity(SearchResultsTO latestSearchResult, SearchResultsTO searchResult) {
        latestSearchResult.getBarredMsisdnSet().addAll(searchResult.getBarredMsisdnSet());
        latestSearchResult.getBroadbandSet().addAll(searchResult.getBroadbandSet());
        latestSearchResult.getCustomerSet().addAll(searchResult.getCustomerSet());
        latestSearchResult.getGenevaSet().addAll(searchResult.getGenevaSet());

        // The guard only skips the call when both identity link sets are empty, so the outcome is
        // the same as for the other sets.
        if (!latestSearchResult.getIdentityLinkSet().isEmpty() || !searchResult.getIdentityLinkSet().isEmpty()) {
            latestSearchResult.getIdentityLinkSet().addAll(searchResult.getIdentityLinkSet());
        }
        latestSearchResult.getRoleSet().addAll(searchResult.getRoleSet());
        latestSearchResult.getMsisdnSet().addAll(searchResult.getMsisdnSet());
    }
}
