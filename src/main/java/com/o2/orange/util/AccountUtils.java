/*
 * Resolves the account domain once, when the class loads, from registration.domain in
 * /SelfCare.properties, and shares it with subclasses as a constant.
 */
package com.o2.orange.util;

import com.o2.registration.phase2.util.PropertyLoader;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public abstract class AccountUtils {

    public static final String DOMAIN;
    public static final int SYSTEM_GENERATED_PASSWORD_LENGTH = 12;

    static {
        String domain = null;
        try {
            Properties orangeProperties = PropertyLoader.getProperties("/SelfCare.properties");
            domain = orangeProperties.getProperty("registration.domain");
        } catch (final Exception e) {
            // If we caught an exception, use default value
            e.printStackTrace();
        }
        // Blank, missing or unreadable values all fall back to the default, so DOMAIN is never
        // null.
        DOMAIN = StringUtils.isNotBlank(domain) ? domain : "o2.co.uk";
    }
}
