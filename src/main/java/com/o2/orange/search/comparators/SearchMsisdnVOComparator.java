/*
 * Orders MsisdnVO records by status, then by service status, then by MSISDN id. The static block
 * builds two rank maps once, and they turn upper-cased status text into numbers. Any value missing
 * from a map gets rank 100, so it sorts after every known value. At each status level a blank
 * value sorts before any non-blank one. Equal ids return 0 before any status is read.
 */
package com.o2.orange.search.comparators;

import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This comparator is used to order records by MSISDN.
 */
public class SearchMsisdnVOComparator implements Serializable, Comparator {

    private static final long serialVersionUID = 5602078313071173862L;
    /**
     * The status ranks put ACTIVE (1) before INACTIVE (2). The service ranks run INSTALL,
     * RECONNECT, PIN, POUT, DISCONNECT, from 1 to 5. Keys are upper case, so lookups must
     * upper-case their input.
     */
    private static final Map MSISDN_STATUS_MAP;
    private static final Map MSISDN_SERVICE_STATUS_MAP;

    static {
        Map status = new HashMap();
        status.put ("INSTALL", new Integer (1));
        status.put ("RECONNECT", new Integer (2));
        status.put ("PIN", new Integer (3));
        status.put ("POUT", new Integer (4));
        status.put ("DISCONNECT", new Integer (5));
        MSISDN_SERVICE_STATUS_MAP = Collections.unmodifiableMap (status);
        // A new HashMap is needed here. Putting the second set of entries into the first map would
        // change it through its unmodifiable view as well.
        status = new HashMap();
        status.put ("ACTIVE", new Integer (1));
        status.put ("INACTIVE", new Integer (2));
        MSISDN_STATUS_MAP = Collections.unmodifiableMap (status);
    }

    @Override
    public int compare(Object o1, Object o2) {
        if (!(o1 instanceof MsisdnVO)) {
            throw new IllegalArgumentException (getClass().getName() + ".compare: "
                    + "First Object passed to the comparator is not instanceof MsisdnVO");
        }

        if (!(o2 instanceof MsisdnVO)) {
            throw new IllegalArgumentException (getClass().getName() + ".compare: "
                    + "Second Object passed to the comparator is not instanceof MsisdnVO");
        }

        MsisdnVO msisdn1 = (MsisdnVO) o1;
        MsisdnVO msisdn2 = (MsisdnVO) o2;

        // First order records by 'status'.
        // Secondly, order them by servicestatus.
        Integer id1 = msisdn1.getMsisdnId();
        Integer id2 = msisdn2.getMsisdnId();

        // Equal ids give 0 whatever the statuses are. A null id on the first record throws
        // NullPointerException.
        if (id1.compareTo (id2) == 0) {
            return 0;
        }

        String status1 = msisdn1.getStatus();
        String status2 = msisdn2.getStatus();

        // When both statuses are blank, neither rank lookup finds a key, because upperCase keeps
        // null as null and whitespace stays unmatched. Both ranks become 100, and the service
        // status decides.
        if (StringUtils.isBlank (status1) && !StringUtils.isBlank (status2)) {
            return -1;
        }
        else if (!StringUtils.isBlank (status1) && StringUtils.isBlank (status2)) {
            return 1;
        }

        int statusRank1 = 100;
        // Upper-casing makes the match case-insensitive. For example, "Active" against "pending"
        // gives ranks 1 and 100, so the result is -1.
        if (MSISDN_STATUS_MAP.containsKey (StringUtils.upperCase (status1))) {
            statusRank1 = (Integer) MSISDN_STATUS_MAP.get (
                    StringUtils.upperCase (status1));
        }

        int statusRank2 = 100;
        if (MSISDN_STATUS_MAP.containsKey (StringUtils.upperCase (status2))) {
            statusRank2 = (Integer) MSISDN_STATUS_MAP.get (
                    StringUtils.upperCase (status2));
        }

        if (statusRank1 > statusRank2) {
            return 1;
        }
        else if (statusRank1 < statusRank2) {
            return -1;
        }

        // Secondly, order them by Service Status
        final String service1 = StringUtils.upperCase (msisdn1.getServiceStatus());
        final String service2 = StringUtils.upperCase (msisdn2.getServiceStatus());

        if (StringUtils.isBlank (service1) && !StringUtils.isBlank (service2)) {
            return -1;
        }
        else if (!StringUtils.isBlank (service1) && StringUtils.isBlank (service2)) {
            return 1;
        }

        // For example, PIN (3) against INSTALL (1) returns 1, so the PIN record sorts after the
        // INSTALL record.
        int serviceRank1 = 100;
        if (MSISDN_SERVICE_STATUS_MAP.containsKey (service1)) {
            serviceRank1 = (Integer) MSISDN_SERVICE_STATUS_MAP.get (
                    StringUtils.upperCase (service1));
        }

        int serviceRank2 = 100;
        if (MSISDN_SERVICE_STATUS_MAP.containsKey (service2)) {
            serviceRank2 = (Integer) MSISDN_SERVICE_STATUS_MAP.get (
                    StringUtils.upperCase (service2));
        }

        if (serviceRank1 > serviceRank2) {
            return 1;
        }
        else if (serviceRank1 < serviceRank2) {
            return -1;
        }

        // The id is the last tie-break and gives ascending id order. It is never 0 here, since
        // equal ids returned earlier.
        return id1.compareTo (id2);
    }
}
