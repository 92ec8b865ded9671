package com.o2.orange.util;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.util.LogHelper;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * This class contains static utility methods for use when dealing with CustomerVO objects.
 */
public final class CustomerUtils extends AccountUtils {

    /**
     * Static helpers only; the private constructor stops instances.
     */
    private CustomerUtils() {
        super();
    }

    private static final String GENDER_MALE = "M";
    private static final String GENDER_FEMALE = "F";
    private static final String GENDER_UNDEFINED = "U";
    private static final String[] CUSTOMERVO_DATE_FORMATS = {
        "yyyyMMdd"
    };

    /**
     * Utility method to create a Date object from the dateOfBirth string held in a CustomerVO
     * 
     * @param customer CustomerVO object containing the date string we wish to parse.
     * @return Date object representing the dateOfBirth variable in the CustomerVO.
     */
    public static Date getDateOfBirth(CustomerVO customer) {
        try {
            // Only the compact "yyyyMMdd" form parses, e.g. "19800315"; any separator makes it
            // fail.
            return DateUtils.parseDate(customer.getDateOfBirth(), CUSTOMERVO_DATE_FORMATS);
        } catch (final ParseException e) {
            // A bad or missing date of birth is logged at debug level only, and callers get null
            // rather than an exception.
            LogHelper.logDebugMessage("ParseException caught when parsing DOB for customer with id: "
                    + customer.getId() + " DOB String: " + customer.getDateOfBirth() + " Using formats: "
                    + Arrays.asList(CUSTOMERVO_DATE_FORMATS));
            return null;
        } catch (final IllegalArgumentException e) {
            LogHelper.logDebugMessage("No DOB to parse for customer with id: " + customer.getId());
            return null;
        }
    }

    /**
     * Utility method to translate the gender from CustomerVO into a valid string
     * (i.e. M/F/U). If the customer vo has an invalid gender we will return
     * the default 'U'.
     * 
     * @param customer CustomerVO containing the gender we wish to check.
     * @return String valid gender string [M/F/U]
     */
    public static String getCustomerGender(CustomerVO customer) {
        String customerGender = customer.getGender();
        String returnGender = GENDER_UNDEFINED;

        // Matching ignores case, so "m" becomes "M"; null, blank or any other value stays "U".
        if (StringUtils.equalsIgnoreCase(GENDER_MALE, customerGender)) {
            returnGender = GENDER_MALE;
        } else if (StringUtils.equalsIgnoreCase(GENDER_FEMALE, customerGender)) {
            returnGender = GENDER_FEMALE;
        }

        return returnGender;
    }
}
