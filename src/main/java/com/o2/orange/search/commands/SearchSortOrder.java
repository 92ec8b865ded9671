/*
 * Describes how search results are sorted: a field to sort by and a direction. Both are fixed sets
 * of values, built as nested classes with private constructors so that only their public constants
 * exist. Each constant carries the matching String constant of the outer class, read through
 * getDesc. A SearchSortOrder pairs one field with one direction and can be changed later through
 * its setters.
 */
package com.o2.orange.search.commands;

import java.io.Serializable;

public class SearchSortOrder implements Serializable {

    private static final long serialVersionUID = 1876475988464268370L;

    public static final String BILLING = "BILLING";
    public static final String BROADBAND = "BROADBAND";
    public static final String MODIFIED = "MODIFIED";
    /**
     * The direction texts are lower case and the field names upper case. getDesc returns these
     * exact strings.
     */
    public static final String ASC = "asc";
    public static final String DESC = "desc";

    public static class SearchOrderField implements Serializable {

        private static final long serialVersionUID = -4997941958424842858L;

        private String desc;

        private SearchOrderField(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Each field constant's getDesc gives the outer String of the same name, so
         * SearchOrderField.MODIFIED.getDesc() is "MODIFIED".
         */
        public static final SearchOrderField BILLING =
            new SearchOrderField (SearchSortOrder.BILLING);
        public static final SearchOrderField BROADBAND =
                 new SearchOrderField (SearchSortOrder.BROADBAND);
        public static final SearchOrderField MODIFIED =
                 new SearchOrderField (SearchSortOrder.MODIFIED);
    }

    public static class SearchOrderSequence implements Serializable {

        private static final long serialVersionUID = -792895457484117317L;

        private String desc;

        private SearchOrderSequence(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public static final SearchOrderSequence ASC =
            new SearchOrderSequence (SearchSortOrder.ASC);
        /**
         * The descending constant is named DSC, but its text is taken from DESC, which is "desc".
         */
        public static final SearchOrderSequence DSC =
                new SearchOrderSequence (SearchSortOrder.DESC);

    }


    /**
     * The only constructor assigns both fields from its arguments, so these defaults never last
     * past construction. Passing null leaves the field null.
     */
    private SearchOrderField field = SearchOrderField.MODIFIED;
    private SearchOrderSequence ordering = SearchOrderSequence.DSC;


    public SearchSortOrder(SearchOrderField field, SearchOrderSequence ordering) {
        this.field = field;
        this.ordering = ordering;
    }

    public SearchOrderField getField() {
        return field;
    }

    public void setField(SearchOrderField field) {
        this.field = field;
    }

    public SearchOrderSequence getOrdering() {
        return ordering;
    }

    public void setOrdering(SearchOrderSequence ordering) {
        this.ordering = ordering;
    }

}
