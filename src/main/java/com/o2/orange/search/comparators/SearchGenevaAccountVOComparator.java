/*
 * Orders GenevaAccountVO records by account id, in ascending order. Any argument that is not a
 * GenevaAccountVO, null included, causes an IllegalArgumentException.
 */
package com.o2.orange.search.comparators;

import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;

import java.io.Serializable;
import java.util.Comparator;

/**
 * This comparator is used to order Geneva Accounts records.
 */
public class SearchGenevaAccountVOComparator  implements Serializable, Comparator {

    private static final long serialVersionUID = -4910940891995047941L;

    @Override
    public int compare(Object o1, Object o2) {
        if (!(o1 instanceof GenevaAccountVO)) {
            throw new IllegalArgumentException (getClass().getName() + ".compare: "
                    + "First Object passed to the comparator is not instanceof GenevaAccountVO");
        }

        if (!(o2 instanceof GenevaAccountVO)) {
            throw new IllegalArgumentException (getClass().getName() + ".compare: "
                    + "Second Object passed to the comparator is not instanceof GenevaAccountVO");
        }

        GenevaAccountVO gen1 = (GenevaAccountVO) o1;
        GenevaAccountVO gen2 = (GenevaAccountVO) o2;

        Integer accountId1 = gen1.getAccountId();
        Integer accountId2 = gen2.getAccountId();

        // Integer.compareTo compares numbers, so id 5 sorts before id 12. A null account id on
        // either record throws NullPointerException. Two records with the same id compare as 0, so
        // a sorted set keeps only one of them.
        return accountId1.compareTo (accountId2);
    }
}
