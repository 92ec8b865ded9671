package com.o2.orange.search.comparators;

import com.o2.registration.broadband.vo.BroadbandAccountVO;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This comparator is used to order broadband records.
 * Use the following criteria:
 * 1. Sort by the current primary;
 * 2. accounts not secondary;
 * 3. status: activated/Ordered/Partially ordered/Terminated/Ceased/secondary;
 * 4. sort by date in activated, ordered, date terminated, date ceased;
 * 5. customer number (sort by ascending).
 */
public class SearchBroadbandAccountVOComparator implements Serializable, Comparator {

    private static final long serialVersionUID = -6260905690046865600L;
    /**
     * Lower rank sorts first. A status that is missing or not in the map gets rank 100 and sorts
     * after every listed one.
     */
    private static final Map BROADBAND_STATUS_MAP;

    static {
        final Map status = new HashMap();
        status.put ("activated", new Integer (1));
        status.put ("ordered", new Integer (2));
        status.put ("partiallyordered", new Integer (3));
        status.put ("terminated", new Integer (4));
        status.put ("ceased", new Integer (5));
        status.put ("secondary", new Integer (6));
        BROADBAND_STATUS_MAP = Collections.unmodifiableMap (status);
    }


    /**
     * Throws IllegalArgumentException for non-broadband input. getCustNum must be non-null,
     * because it is unboxed before any other check.
     */
    @Override
    public int compare(Object o1, Object o2) {
        if (!(o1 instanceof BroadbandAccountVO)) {
            throw new IllegalArgumentException (getClass().getName() + ".compare: "
                    + "First Object passed to the comparator is not instanceof BroadbandAccountVO");
        }

        if (!(o2 instanceof BroadbandAccountVO)) {
            throw new IllegalArgumentException (getClass().getName() + ".compare: "
                    + "Second Object passed to the comparator is not instanceof BroadbandAccountVO");
        }

        BroadbandAccountVO broadband1 = (BroadbandAccountVO) o1;
        BroadbandAccountVO broadband2 = (BroadbandAccountVO) o2;

        Integer custnum1 = broadband1.getCustNum();
        Integer custnum2 = broadband2.getCustNum();

        // Get accountType
        final int type1 = broadband1.getAccountTypeId();
        final int type2 = broadband2.getAccountTypeId();

        // Matching customer numbers end the comparison at 0, whatever the type, status or dates.
        if (custnum1.intValue() == custnum2.intValue()) {
            return 0;
        }

        // 1. Sort by the current primary (account type 1)
        // When both accounts have the same account type
        // OR the account does not have a type id, status is judged as priority.
        if ((type1 == 1)
                && (type1 != type2)) {
            return 1;
        }
        else if ((type2 == 1)
                && (type1 != type2)) {
            return -1;
        }

        // 2 accounts not secondary;
        // 3. status: activated/Ordered/Partially ordered/Terminated/Ceased/secondary;
        final String status1 = StringUtils.lowerCase (broadband1.getStatus());
        int statusRank1 = 100;
        if (StringUtils.isNotBlank (status1) && BROADBAND_STATUS_MAP.containsKey (status1)) {
            // The lookup key is already lowercased, so input status is matched ignoring case.
            statusRank1 = (Integer) BROADBAND_STATUS_MAP.get (StringUtils.lowerCase (status1));
        }

        final String status2 = StringUtils.lowerCase (broadband2.getStatus());
        int statusRank2 = 100;
        if (StringUtils.isNotBlank (status2) && BROADBAND_STATUS_MAP.containsKey (status2)) {
            statusRank2 = (Integer) BROADBAND_STATUS_MAP.get (StringUtils.lowerCase (status2));
        }

        if (statusRank1 > statusRank2) {
            return 1;
        }
        else if (statusRank1 < statusRank2) {
            return -1;
        }

        // 4. sort by date in activated, ordered, date terminated, date ceased;
        Calendar date1 = null;
        Calendar date2 = null;
        int response = 0;

        // Ranks are equal here, so the first rank picks which date pair to compare. Rank 6 and
        // unknown statuses have no date and go straight to the customer number.
        switch (statusRank1) {
        case 1: // ACTIVATED
            date1 = broadband1.getActivatedDate();
            date2 = broadband2.getActivatedDate();
            break;
        case 2: // ORDERED
            date1 = broadband1.getOrderDate();
            date2 = broadband2.getOrderDate();
            break;
        case 3: // PARTIALLY ORDERED
            date1 = broadband1.getPartialOrderDate();
            date2 = broadband2.getPartialOrderDate();
            break;
        case 4: // TERMINATED
            date1 = broadband1.getTerminateDate();
            date2 = broadband2.getTerminateDate();
            break;
        case 5: // CEASED
            date1 = broadband1.getCeasedDate();
            date2 = broadband2.getCeasedDate();
            break;
        }

        // Dates are used only when both are present. Otherwise, or when they are equal, the
        // customer number decides.
        if (null != date1 && null != date2) {
            int cmp = new Long (date1.getTimeInMillis()).compareTo (new Long (date2.getTimeInMillis()));
            if (cmp !=0) {
                return  new Long (date1.getTimeInMillis()).compareTo (new Long (date2.getTimeInMillis()));
            }
        }

        // Otherwise sort by the customer number.
        return custnum1.compareTo (custnum2);
    }
}
