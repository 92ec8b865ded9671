package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.ejb.valueobjects.CustomerIdentityVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CustomerSearchException;

import java.util.Collection;
import java.util.HashMap;

import javax.ejb.EJBLocalObject;

/**
 * Local interface of the customer search session bean; the local twin of CustomerSearch, without
 * RemoteException.
 */
public interface CustomerSearchLocal
    extends EJBLocalObject
{
    /**
     * Takes the same filter arguments as searchForCustomers so a caller can size the result before
     * fetching a page.
     */
    public int getSearchCount(String forename, String lastname, String email, String postcode, String id, String domain, String key, String msisdn, String companyName)
        throws CustomerSearchException;

    public Collection searchForCustomers(String forename, String lastname, String email, String postcode, String id, String domain, String key, String msisdn, String companyName)
        throws CustomerSearchException;

    /**
     * Paged form of the search; start and maxRecords select the window of rows returned.
     */
    public Collection searchForCustomers(String forename, String lastname, String email, String postcode, String id, String domain, String key, String msisdn, String companyName, int start, int maxRecords)
        throws CustomerSearchException;

    /**
     * Search by personal details rather than account data; paged like the search above and paired
     * with getAnrSearchCount.
     */
    public Collection<CustomerIdentityVO> anrSearchForCustomers(String forename, String lastname, String email, String postcode, String id,
        String domain, String key, String msisdn, String companyName, String friendlyUsername, int start, int count)
        throws CustomerSearchException;

    public int getAnrSearchCount(String forename, String lastname, String email, String postcode, String id, String domain, String key, String msisdn, String companyName, String friendlyUsername)
        throws CustomerSearchException;

    public Collection getAssociatedEmailAddresses(String primaryEmailAddress)
        throws CustomerSearchException;

    public Collection searchByCustnum(int customerNumber)
        throws CustomerSearchException;

    public Collection searchByMSISDN(String msisdn)
        throws CustomerSearchException;

    public Collection searchByUsername(String username)
        throws CustomerSearchException;

    public HashMap getBroadbandAccountTypes()
        throws CustomerSearchException;

    public int getMaxSecondaryAccounts()
        throws CustomerSearchException;

    /**
     * The check is made against the customer passed in, using the limit that
     * getMaxSecondaryAccounts returns.
     */
    public boolean IsMaxSecondaryLimitReached(CustomerVO customerVO)
        throws CustomerSearchException;

    public Collection searchBroadbandStatusByMSISDN(String msisdn)
        throws CustomerSearchException;

    public int getCountOfMSISDN(String msisdn)
        throws CustomerSearchException;
}
