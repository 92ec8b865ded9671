package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.InvalidQueryException;

import java.sql.Timestamp;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * Local home interface for the CustomerEJB Entity bean: the local form of CustomerHome, plus the
 * search home methods implemented by CustomerBean's ejbHome methods.
 */
public interface CustomerLocalHome extends EJBLocalHome {

	/**
	 * Creates a Customer populated with the values contained within the CustomerVO object; the
	 * customer number assigned by the container is written back into the value object.
	 *
	 * @param customerValues    A CustomerVO, containing details of a particular customer.
	 *
	 * @return 			the local interface of the new Customer.
	 *
	 * @exception 		CreateException    Thrown if an error occurs during the create
	 */
	public CustomerLocal create(CustomerVO customerValues)
	throws CreateException;

	/**
	 * Finds a Customer using its primary key - the Customer Number held in the database.
	 *
	 * @param key an Integer representing The Customer Number held in the database.
	 *
	 * @return  the matching CustomerLocal.
	 *
	 * @throws  FinderException
	 */
	public CustomerLocal findByPrimaryKey(Integer key)
	throws FinderException;

	/**
	 * Returns a collection of all customers which contain the specified id.
	 */
	public Collection findById(String id)
    throws	FinderException;

	/**
	 * Returns a collection of all customers which contain the specified id and domain.
	 */
	public Collection findByIdAndDomain(String id, String domain)
    throws FinderException;

	/**
	 * Returns a collection of all customers which contain the specified O2Id and domain.
	 */
	public Collection findByO2IdAndDomain(String o2Id, String domain)
    throws FinderException;

	/**
	 * Finds the customer with the specified O2Id and msisdn.
	 *
	 * @param o2Id		A String representing the 'O2 Id'.
	 * @param msisdn 	A String representing the msisdn.
	 *
	 * @return 		the Customer with a matching O2 Id and msisdn.
	 *
	 * @exception FinderException 	Thrown if no single customer matches.
	 */
	public CustomerLocal findByO2IdAndMsisdn(String o2Id, String msisdn)
    throws FinderException;

	/**
	 * Finds all customers associated with the specified msisdn.
	 */
	public Collection findByMsisdn(String msisdn)
    throws	FinderException;

	/**
	 * Finds the customer registered for web top-up against the msisdn whose customer number is not
	 * the one given.
	 */
	public CustomerLocal findByWtuAndMsisdnAndNotCustnum(String msisdn, int custNum)
    throws FinderException;

	/**
	 * Finds the customer which contains the specified id and msisdn.
	 */
	public CustomerLocal findByIdAndMsisdn(String id, String msisdn)
    throws FinderException;

   /**
	 * Returns a collection of all customers which contain the specified msisdn and a valid USSD status.
	 */
    public Collection findByMsisdnAndValidUSSD(String msisdn)
    throws	FinderException;

    /**
     * Retrieve the new customers registered since the given date.
     */
    public Collection findByNewRegistrationCriteria(
            int shortCodeAlertNumber, Timestamp currentDate, String shortCodeAlertStatus
    ) throws FinderException;

    /**
     * Return the number of customers that satisfy the search criteria.
     */
    public int getSearchCount(String theForename, String theLastname,
                              String theEmail, String thePostcode, String theId,
                              String theo2id,
                              String theDomain, String theKey, String theMsisdn,
                              String theCompanyName, boolean includeDeleted)
        throws FinderException, InvalidQueryException;

    /**
     * Find the customers based on the search criteria, returning one page of results.
     */
    public Collection searchForCustomers(String theForename, String theLastname,
                                         String theEmail, String thePostcode, String theId,
                                         String theo2id,
                                         String theDomain, String theKey, String theMsisdn,
                                         String theCompanyName, int startRecord,
                                         int maxRecords, boolean includeDeleted)
        throws FinderException, InvalidQueryException;
}
