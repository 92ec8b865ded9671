/*
 * Checks the username-suggestion session bean, which answers a Vector of two suggestions. The
 * first is the forename and lastname, the second is the initial and lastname, both lower-cased
 * with a numeric suffix. The first test expects the suffix to move past an id already taken, and
 * names with no usable letters to be refused. The second test switches GenerateUsername to its
 * legacy path and repeats the call more times than the connection pool allows.
 */
package com.o2.registration.phase2.ejb.session;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.registration.phase2.ejb.entity.CustomerHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.UsernameSuggestionException;

import standin.db.GenerateUsername;

/**
 * Username suggestion through UsernameSuggestionRemoteHome: by the GENERATE_USERNAME
 * procedure (stand-in), and by the bean's legacy code when the procedure answers -1.
 */
public class UsernameSuggestionTest {

    /**
     * A unique lastname keeps suggestions from clashing with ids left by other runs. For example,
     * "Zed123" gives base "zed123", so the first expected answer is "[maryzed1231, mzed1231]".
     */
    private static synchronized String lastname() {
        return "Zed" + ContainerSupport.uniqueDigits();
    }

    private static UsernameSuggestion bean() throws Exception {
        return ContainerSupport.home("UsernameSuggestionRemoteHome", UsernameSuggestionHome.class).create();
    }

    @Test
    public void suggestionsSkipUsernamesInUse() throws Exception {
        String last = lastname();
        String base = last.toLowerCase();
        assertEquals("[mary" + base + "1, m" + base + "1]", bean().getUsernameSuggestion("Mary", last).toString());

        CustomerVO taken = new CustomerVO();
        taken.setId("mary" + base + "1");
        taken.setDomain("o2.co.uk");
        taken.setPassword("pass1234");
        // Creating a customer whose id is the first suggestion takes that name.
        ContainerSupport.home("CustomerRemoteHome", CustomerHome.class).create(taken);
        // Only the forename form moves on to suffix 2; the initial form keeps 1.
        assertEquals("[mary" + base + "2, m" + base + "1]", bean().getUsernameSuggestion("Mary", last).toString());

        try {
            // Neither name contains a letter, so the test expects UsernameSuggestionException with
            // this exact message.
            bean().getUsernameSuggestion("!!", "??");
            fail("no username can be made of these names");
        } catch (UsernameSuggestionException e) {
            assertEquals("Unable to any suggest username.", e.getMessage());
        }
    }

    /**
     * The timeout ends the test instead of letting it hang if a call keeps its connections and the
     * pool runs dry.
     */
    @Test(timeout = 120000)
    public void legacySuggestionsAddARandomNumberAndReturnTheirConnections() throws Exception {
        String last = lastname();
        String base = last.toLowerCase();
        // The legacy flag is static. It is reset in finally so later tests use the procedure path
        // again.
        GenerateUsername.setUseLegacy(true);
        try {
            // more calls than the pool has connections: each call must give its connections back
            for (int i = 0; i < 12; i++) {
                // The expected patterns show the apostrophe in "O'Mary" dropped, giving "omary"
                // and "o".
                Vector v = bean().getUsernameSuggestion("O'Mary", last);
                assertEquals(2, v.size());
                // The legacy path adds a random suffix of one to three digits, so only its shape
                // is checked.
                assertTrue(v.get(0).toString(), v.get(0).toString().matches("omary" + base + "[0-9]{1,3}"));
                assertTrue(v.get(1).toString(), v.get(1).toString().matches("o" + base + "[0-9]{1,3}"));
            }
        } finally {
            GenerateUsername.setUseLegacy(false);
        }
    }
}
