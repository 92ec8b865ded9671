/*
 * Stand-in for the Oracle stored procedure GENERATE_USERNAME(IN first name, IN last name,
 * IN digits, OUT username1, OUT username2, OUT result), called by UsernameSuggestionBean as
 * "{ call GENERATE_USERNAME(?, ?, ?, ?, ?, ?) }". It runs as an H2 Java function (registered in
 * schema.sql with CREATE ALIAS). H2 reads the OUT parameters of a CALL from the columns of the
 * called function's result row, parameter n being column n, so the function returns one row
 * whose columns 4, 5 and 6 are username1, username2 and the result code.
 *
 * The suggestions are built from the lower-case letters and digits of first name + last name
 * and of the first name's initial + last name, each followed by a number of at most the given
 * number of digits, and are taken only when no CUSTOMER row has that ID (the same check as the
 * bean's own legacy suggestions). Result codes: 0 two names, 2 one name, 1 none found, and -1
 * (the caller is to make its own, legacy, suggestions) only while a test has called
 * setUseLegacy(true).
 */
package standin.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;

public final class GenerateUsername
{
    /** Longest username the suggestions may have. */
    private static final int MAX_LENGTH = 30;

    /** Result code: two usernames returned. */
    private static final int TWO_NAMES = 0;

    /** Result code: no username could be made. */
    private static final int NO_NAME = 1;

    /** Result code: only the first username returned. */
    private static final int ONE_NAME = 2;

    /** Result code: no usernames made here; the caller uses its legacy code. */
    private static final int USE_LEGACY = -1;

    /** Off by default: only a test switches the procedure to answer USE_LEGACY. */
    private static volatile boolean useLegacy = false;

    private GenerateUsername()
    {
    }

    /** Only a test calls this. */
    public static void setUseLegacy(boolean legacy)
    {
        useLegacy = legacy;
    }

    /**
     * The procedure. The last three arguments are the OUT placeholders (H2 passes them as NULL).
     */
    public static ResultSet generateUsername(Connection conn, String firstName, String lastName,
                                             Integer digits, String username1, String username2,
                                             Integer result)
        throws SQLException
    {
        SimpleResultSet out = new SimpleResultSet();
        out.addColumn("FIRSTNAME", Types.VARCHAR, 100, 0);
        out.addColumn("LASTNAME", Types.VARCHAR, 100, 0);
        out.addColumn("DIGITS", Types.INTEGER, 10, 0);
        out.addColumn("USERNAME1", Types.VARCHAR, MAX_LENGTH, 0);
        out.addColumn("USERNAME2", Types.VARCHAR, MAX_LENGTH, 0);
        out.addColumn("RESULT", Types.INTEGER, 10, 0);
        // H2 first calls the function only to learn its columns.
        if ("jdbc:columnlist:connection".equals(conn.getMetaData().getURL())) {
            return out;
        }

        if (useLegacy) {
            out.addRow(firstName, lastName, digits, null, null, Integer.valueOf(USE_LEGACY));
            return out;
        }
        String first = clean(firstName);
        String last = clean(lastName);
        int maxDigits = (digits == null || digits.intValue() < 1) ? 1 : digits.intValue();

        String suggestion1 = null;
        String suggestion2 = null;
        PreparedStatement taken = conn.prepareStatement("select custnum from customer where id = ?");
        try {
            if (first.length() + last.length() > 0) {
                suggestion1 = findFree(taken, first + last, maxDigits, null);
            }
            String initialBase = (first.length() > 0 ? first.substring(0, 1) : "") + last;
            if (initialBase.length() > 0) {
                suggestion2 = findFree(taken, initialBase, maxDigits, suggestion1);
            }
        }
        finally {
            taken.close();
        }

        int code;
        if (suggestion1 == null) {
            // Only the second form was free: it is returned as the first name.
            suggestion1 = suggestion2;
            suggestion2 = null;
        }
        if (suggestion1 == null) {
            code = NO_NAME;
        }
        else if (suggestion2 == null) {
            code = ONE_NAME;
        }
        else {
            code = TWO_NAMES;
        }
        out.addRow(firstName, lastName, digits, suggestion1, suggestion2, Integer.valueOf(code));
        return out;
    }

    /**
     * The first of base1, base2, ... (numbers with at most maxDigits digits, the base cut so the
     * whole stays within MAX_LENGTH) that no customer uses and that differs from other.
     */
    private static String findFree(PreparedStatement taken, String base, int maxDigits, String other)
        throws SQLException
    {
        int limit = (int) Math.min(Integer.MAX_VALUE, Math.pow(10, Math.min(maxDigits, 9)) - 1);
        for (int n = 1; n <= limit; n++) {
            String number = Integer.toString(n);
            String stem = base.length() + number.length() > MAX_LENGTH
                ? base.substring(0, MAX_LENGTH - number.length()) : base;
            String candidate = stem + number;
            if (candidate.equals(other)) {
                continue;
            }
            taken.setString(1, candidate);
            ResultSet rs = taken.executeQuery();
            boolean used = rs.next();
            rs.close();
            if (!used) {
                return candidate;
            }
        }
        return null;
    }

    /** Lower-case letters and digits of the name, everything else dropped; "" for null. */
    private static String clean(String name)
    {
        StringBuilder sb = new StringBuilder();
        if (name != null) {
            String lower = name.toLowerCase();
            for (int i = 0; i < lower.length(); i++) {
                char c = lower.charAt(i);
                if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }
}
