/*
 * Orders IdentityLinkVO records for search results. Any argument that is not an IdentityLinkVO,
 * null included, causes an IllegalArgumentException.
 */
package com.o2.orange.search.comparators;

import com.o2.identity.vo.IdentityLinkVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

import java.io.Serializable;
import java.util.Comparator;

public class SearchIdentityLinkVOComparator implements Serializable, Comparator {

    private static final long serialVersionUID = -5643860132509694258L;

    /**
     * Equal link ids give 0; any other pair is ordered by customer number ascending when both
     * have one and they differ, and otherwise by link id ascending.
     */
    @Override
    public int compare(Object o1, Object o2) {
        if (!(o1 instanceof IdentityLinkVO)) {
            throw new IllegalArgumentException (getClass().getName() + ".compare: "
                    + "First Object passed to the comparator is not instanceof IdentityLinkVO");
        }

        if (!(o2 instanceof IdentityLinkVO)) {
            throw new IllegalArgumentException (getClass().getName() + ".compare: "
                    + "Second Object passed to the comparator is not instanceof IdentityLinkVO");
        }

        IdentityLinkVO identityLink1 = (IdentityLinkVO) o1;
        IdentityLinkVO identityLink2 = (IdentityLinkVO) o2;

        int linkId1 = identityLink1.getLinkId();
        int linkId2 = identityLink2.getLinkId();

        // Equal link ids count as the same record even when the customers differ, so a sorted set
        // keeps only one of them.
        if (linkId1 == linkId2) {
            return 0;
        }

        CustomerVO idenCust1 = identityLink1.getCustomer();
        CustomerVO idenCust2 = identityLink2.getCustomer();

        // If either link has no customer, or either customer has no number, the customer test is
        // skipped. Two equal numbers skip it as well. For example, customer numbers 40 and 40 with
        // link ids 9 and 3 fall through, and the result is positive, so link 9 sorts after link 3.
        if (null != idenCust1 && null != idenCust2) {
            Integer cust1 = idenCust1.getCustomerNumber();
            Integer cust2 = idenCust2.getCustomerNumber();

            if (null != cust1 && null != cust2 && 0 != cust1.compareTo (cust2)) {
                return cust1.compareTo (cust2);
            }
        }

        // Boxing the ids only makes Integer.compareTo available. The result is a plain ascending
        // numeric order.
        return new Integer (linkId1).compareTo (new Integer (linkId2));
    }
}
