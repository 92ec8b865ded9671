/*
 * Tests strings against a strict email pattern after lower-casing; null fails.
 */
package com.o2.registration.phase2.util;

import java.util.regex.Pattern;

public class EmailHelper
{
    /**
     * Local part and domain allow word characters, dots and hyphens; the last label must be two to
     * four word characters or museum or travel, so a domain with no dot fails.
     */
    private static final Pattern EMAIL_REGEX_STRICT
        = Pattern.compile("^[\\w\\.\\-]+@[\\w\\.-]+\\.([\\w]{2,4}|museum|travel)$");

    public static boolean isValidEmailAddress(String username)
    {
        return (username != null && EMAIL_REGEX_STRICT.matcher(username.toLowerCase()).matches());
    }
}
