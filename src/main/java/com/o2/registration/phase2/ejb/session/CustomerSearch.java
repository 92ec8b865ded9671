/*
 * Remote interface to the customer search bean, obtained through CustomerSearchHome.create();
 * every method declares CustomerSearchException for search failures and RemoteException because
 * each call crosses the RMI boundary, so arguments and results travel by value.
 */
package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.ejb.valueobjects.CustomerIdentityVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CustomerSearchException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;

import javax.ejb.EJBObject;

public interface CustomerSearch
    extends EJBObject
{
    /**
     * Takes the same nine criteria, in the same order, as the searchForCustomers overloads, so a
     * caller can count the matches before fetching them.
     */
    public int getSearchCount(String columns, String description, String username, String tariffcode, String zipcode, String mobilephone, String phoneType, String homephone, String status)
        throws CustomerSearchException,
               RemoteException;

    public Collection searchForCustomers(String columns, String description, String username, String tariffcode, String zipcode, String mobilephone, String phoneType, String homephone, String status)
        throws CustomerSearchException,
               RemoteException;

    /**
     * Same criteria as the overload above, with firstRow and maxRows added to bound which results
     * come back.
     */
    public Collection searchForCustomers(String columns, String description, String username, String tariffcode, String zipcode, String mobilephone, String phoneType, String homephone, String status, int firstRow, int maxRows)
            throws CustomerSearchException,
                   RemoteException;
    
    /**
     * Unlike the other searches, its result is typed as CustomerIdentityVO; getAnrSearchCount
     * takes the same criteria without firstRow and maxRows.
     */
    public Collection<CustomerIdentityVO> anrSearchForCustomers(String columns, String description, String username, String title, String surname, String forename, String birthday,
	   String email, String hphone_number, String hphone_country_code, int firstRow, int maxRows)
	    throws CustomerSearchException,
	   		RemoteException;
    
    public int getAnrSearchCount(String columns, String description, String username, String title, String surname, String forename, String birthday, String email, String hphone_number, String hphone_country_code)
	    throws CustomerSearchException,
	   		RemoteException;
    
    /**
     * This and the following lookups return raw Collection or HashMap types, so callers must cast
     * the elements themselves.
     */
    public Collection getAssociatedEmailAddresses (String customerid)
    throws CustomerSearchException,
           RemoteException;
    public Collection searchByCustnum(int customerNumber)
    throws CustomerSearchException,
           RemoteException;
    public Collection searchByMSISDN(String msisdn)
    throws CustomerSearchException,
           RemoteException;
    
    public Collection searchByUsername(String username)
    throws CustomerSearchException,
    RemoteException;
    
    public HashMap getBroadbandAccountTypes()
        throws CustomerSearchException,
        		RemoteException;
    
    public int getMaxSecondaryAccounts()
	    throws CustomerSearchException,
	    		RemoteException;
    
    public boolean IsMaxSecondaryLimitReached(CustomerVO customerVO)
    throws CustomerSearchException,
    RemoteException;
    
    public Collection searchBroadbandStatusByMSISDN(String msisdn)
    throws CustomerSearchException,
           RemoteException;
    
    /**
     * Returns only an int count for the msisdn, whereas searchByMSISDN returns a Collection of
     * matches.
     */
    public int getCountOfMSISDN(String msisdn)
    throws CustomerSearchException,
    	RemoteException;
}
