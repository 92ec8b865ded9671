package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.ejb.valueobjects.CustomerIdentityVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CustomerSearchException;

import java.util.Collection;

import javax.ejb.EJBLocalObject;

/**
 * Local interface of the customer search session bean; the local twin of CustomerSearch, without
 * RemoteException.
 */
public interface CustomerSearchLocal
    extends EJBLocalObject
{
    /**
     * Search by personal details rather than account data; paged by start and count, and paired
     * with getAnrSearchCount.
     */
    public Collection<CustomerIdentityVO> anrSearchForCustomers(String forename, String lastname, String email, String postcode, String id,
        String domain, String key, String msisdn, String companyName, String friendlyUsername, int start, int count)
        throws CustomerSearchException;

    /**
     * Takes the same ten criteria as anrSearchForCustomers but no start or count. Pass identical
     * values so the total agrees with the pages being fetched.
     */
    public int getAnrSearchCount(String forename, String lastname, String email, String postcode, String id, String domain, String key, String msisdn, String companyName, String friendlyUsername)
        throws CustomerSearchException;

    public Collection getAssociatedEmailAddresses(String primaryEmailAddress)
        throws CustomerSearchException;

    /**
     * The check is made against the customer passed in, using the limit that
     * getMaxSecondaryAccounts returns.
     */
    public boolean IsMaxSecondaryLimitReached(CustomerVO customerVO)
        throws CustomerSearchException;
}
