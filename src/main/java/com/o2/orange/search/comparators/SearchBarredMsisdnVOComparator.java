/*
 * Orders BarredMsisdnVO records by their MSISDN string, with blank values before non-blank ones
 * and the rest in plain String order. Any argument that is not a BarredMsisdnVO, null included,
 * causes an IllegalArgumentException.
 */
package com.o2.orange.search.comparators;

import com.o2.registration.model.BarredMsisdnVO;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

/**
 * This comparator is used to order Barred Msisdn records.
 */
public class SearchBarredMsisdnVOComparator implements Serializable, Comparator {

    private static final long serialVersionUID = -2932477941777371785L;

    @Override
    public int compare(Object o1, Object o2) {
        if (!(o1 instanceof BarredMsisdnVO)) {
            throw new IllegalArgumentException (getClass().getName() + ".compare: "
                    + "First Object passed to the comparator is not instanceof BarredMsisdnVO");
        }

        if (!(o2 instanceof BarredMsisdnVO)) {
            throw new IllegalArgumentException (getClass().getName() + ".compare: "
                    + "Second Object passed to the comparator is not instanceof BarredMsisdnVO");
        }

        BarredMsisdnVO msisdn1 = (BarredMsisdnVO) o1;
        BarredMsisdnVO msisdn2 = (BarredMsisdnVO) o2;

        String ms1 = msisdn1.getMsisdn();
        String ms2 = msisdn2.getMsisdn();

        // A blank value (null, empty or whitespace only) sorts before a non-blank one. Two blanks
        // go on to the checks below.
        if (StringUtils.isBlank(ms1) && !StringUtils.isBlank(ms2)) {
            return -1;
        }
        else if (!StringUtils.isBlank(ms1) && StringUtils.isBlank(ms2)) {
            return 1;
        }
        else if (StringUtils.equals(ms1, ms2)) {
            return 0;
        }
        else if (ms1 == null || ms2 == null) {
            // Two different blank values reach this line, for example null and "". The null one is
            // placed first.
            return ms1 == null ? -1 : 1;
        }

        msisdn1.getCreatedDate();
        msisdn2.getCreatedDate();

        if (null == msisdn1 && null != msisdn2) {
            return -1;
        }
        else if (null != msisdn1 && null == msisdn2) {
            return 1;
        }
        else if (null == msisdn1 && null == msisdn2) {
            return 0;
        }

        // This is lexical, not numeric, order. With "447" and "44700", the shorter string is a
        // prefix of the longer one, so "447" sorts first. Two whitespace-only strings such as " "
        // and "  " are also ordered here.
        return ms1.compareTo(ms2);
    }
}
