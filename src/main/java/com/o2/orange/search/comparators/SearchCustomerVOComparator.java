/*
 * Orders CustomerVO records by their modified timestamp, oldest first, and falls back to ascending
 * customer number. Any argument that is not a CustomerVO, null included, causes an
 * IllegalArgumentException.
 */
package com.o2.orange.search.comparators;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

/**
 * This comparator is used for ordering customer records.
 */
public class SearchCustomerVOComparator implements Serializable, Comparator {

    private static final long serialVersionUID = 8718612639046523626L;

    @Override
    public int compare(Object o1, Object o2) {
        if (!(o1 instanceof CustomerVO)) {
            throw new IllegalArgumentException (getClass().getName() + ".compare: "
                    + "First Object passed to the comparator is not instanceof CustomerVO");
        }

        if (!(o2 instanceof CustomerVO)) {
            throw new IllegalArgumentException (getClass().getName() + ".compare: "
                    + "Second Object passed to the comparator is not instanceof CustomerVO");
        }

        CustomerVO customer1 = (CustomerVO) o1;
        CustomerVO customer2 = (CustomerVO) o2;

        // The username is built as id@domain. A null id or domain becomes the text "null" when
        // concatenated. The username is used only in the equality test below.
        String username1 = customer1.getId() + "@" + customer1.getDomain();
        String username2 = customer2.getId() + "@" + customer2.getDomain();
        Integer custnum1 = customer1.getCustomerNumber();
        Integer custnum2 = customer2.getCustomerNumber();
        Timestamp modified1 = customer1.getModifiedDate();
        Timestamp modified2 = customer2.getModifiedDate();

        // Records are equal only when both the username and the customer number match. A null
        // customer number on the first record throws NullPointerException here.
        if (StringUtils.equals (username1, username2) && custnum1.equals (custnum2)) {
            return 0;
        }

        // Timestamps decide the order only when both are present, and the later one sorts after.
        // If either is null or both are equal, the customer number decides. For example, equal
        // times with numbers 7 and 12 give -1.
        if (null != modified1 && null != modified2 && modified1.after (modified2)) {
            return 1;
        }
        else if (null != modified1 && null != modified2 && modified1.before (modified2)) {
            return -1;
        }

        return custnum1.compareTo (custnum2);
    }
}
