/*
 * Exercises the ANR customer search through its remote homes and checks which exception sits at
 * the root of each failure. A search with no criteria must fail on query validation. A search or
 * count that names a surname must fail only once its SQL reaches the database. Chains are
 * unwrapped by root(), which walks each project exception's root exception down to the innermost
 * cause.
 */
package com.o2.registration.adapter.anr;

import static org.junit.Assert.*;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.registration.phase2.ejb.session.CustomerSearch;
import com.o2.registration.phase2.ejb.session.CustomerSearchHome;
import com.o2.registration.phase2.exception.CompanionAdapterException;
import com.o2.registration.phase2.exception.CustomerSearchException;
import com.o2.registration.phase2.exception.InvalidQueryException;
import com.o2.registration.phase2.exception.Phase2Exception;

/**
 * The ANR search. Its given SQL joins with Oracle's "(+)" outer join, which H2 (the database
 * stand-in) does not parse: the search and its count fail at the database on this stand-in.
 */
public class CustomerSearchClientTest {

    /**
     * Looks up the home and calls create() on every use, so no client is held from one test to the
     * next.
     */
    static CustomerSearchClient client() throws Exception {
        return ContainerSupport.home("CustomerSearchClientRemoteHome", CustomerSearchClientHome.class).create();
    }

    /** The innermost exception of a chain of project exceptions (each keeps its root exception). */
    static Throwable root(Throwable t) {
        // For a chain A -> B -> SQLException, where A and B are project exceptions with roots set,
        // the loop returns the SQLException. A project exception whose root is null ends the walk
        // and is itself returned.
        while (t instanceof Phase2Exception && ((Phase2Exception) t).getRootException() != null) {
            t = ((Phase2Exception) t).getRootException();
        }
        return t;
    }

    @Test
    public void anrSearchWithoutCriteriaIsRefusedBeforeTheDatabase() throws Exception {
        try {
            // Every criterion is null, so the call is refused by validation before any SQL is
            // built.
            client().searchCustomers(1, 10, null, null, null, null, null, null, null, null, null, null);
            fail("no criteria");
        } catch (CompanionAdapterException expected) {
            assertTrue(root(expected) instanceof InvalidQueryException);
        }
    }

    @Test
    public void anrSearchAndCountReachTheirSqlAndStopAtTheDatabase() throws Exception {
        try {
            // Only the surname is set, which passes validation and lets the query reach the
            // database.
            client().searchCustomers(1, 10, null, "Hopper", null, null, null, null, null, null, null, null);
            fail("H2 parsed the (+) join");
        } catch (CompanionAdapterException expected) {
            assertTrue(root(expected) instanceof java.sql.SQLException);
        }
        CustomerSearch cs = ContainerSupport.home("CustomerSearchRemoteHome", CustomerSearchHome.class).create();
        try {
            // The count bean takes empty strings rather than nulls, with only the surname filled
            // in.
            cs.getAnrSearchCount("", "hopper", "", "", "", "", "", "", "", "");
            fail("H2 parsed the (+) join");
        } catch (CustomerSearchException expected) {
            assertTrue("the database's refusal, not a failure to close", root(expected) instanceof java.sql.SQLException);
        }
    }
}
