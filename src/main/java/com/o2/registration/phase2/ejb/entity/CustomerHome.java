package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * Home interface for the CustomerEJB Entity bean.
 */
public interface CustomerHome extends EJBHome {

	/**
	 * Creates a Customer object populated with the values contained within the
     * CustomerVO object.
	 *
	 * @param customerValues    A CustomerVO, containing details of a particular customer.
	 *
	 * @return 			A Transfer object populated with the appropriate data.
	 *
	 * @exception 		CreateException    Thrown if an error occurs during the create
	 * @throws RemoteException
	 */
	public Customer create(CustomerVO customerValues)
	throws CreateException, RemoteException;

	/**
	 * Finds a Customer object using its primary key - the Customer Number held
     * in the database.
	 *
	 * @param key an int representing The Customer Number held in the database.
	 *
	 * @return  an Customer object which implements the <code>Customer</code>
     * interface.
	 *
	 * @throws  FinderException
	 * @throws RemoteException
	 */
	public Customer findByPrimaryKey(Integer key)
	throws FinderException, RemoteException;

	/**
	 * Returns a collection of all customer objects which contain the specified id.
	 *
	 * @param id	A String representing the 'id'.
	 *
	 * @return 		a Collection of all the Customer objects with a matching id.
	 *
	 * @exception FinderException 	Thrown if an error occurs during the find.
	 * @exception RemoteException
	 */
	public java.util.Collection findById(String id)
    throws	FinderException, RemoteException;

	/**
	 * Returns a collection of all customer objects which contain the specified domain.
	 *
	 * @param domain	A String representing the 'domain'.
	 *
	 * @return 		a Collection of all the Customer objects with a matching domain.
	 *
	 * @exception FinderException 	Thrown if an error occurs during the find.
	 * @exception RemoteException
	 */
	public java.util.Collection findByDomain(String domain)
    throws	FinderException, RemoteException;

	/**
	 * Returns a collection of all customer objects which contain the specified id and domain.
	 *
	 * @param id 		A String representing the 'id'.
	 * @param domain 	A String representing the 'domain'.
	 *
	 * @return 		a Collection of all the Customer objects with a matching id and domain.
	 *
	 * @exception FinderException 	Thrown if an error occurs during the find.
	 * @exception RemoteException
	 */
	public java.util.Collection findByIdAndDomain(String id, String domain)
    throws FinderException, RemoteException;

	/**
	 * Returns a collection of all customer objects which contain the specified O2Id and domain.
	 *
	 * @param o2Id		A String representing the 'O2 Id'.
	 * @param domain 	A String representing the 'domain'.
	 *
	 * @return 		a Collection of all the Customer objects with a matching O2 Id and domain.
	 *
	 * @exception FinderException 	Thrown if an error occurs during the find.
	 * @exception RemoteException
	 */
	public java.util.Collection findByO2IdAndDomain(String o2Id, String domain)
    throws FinderException, RemoteException;


	/**
	 * Finds all customers associated with the specified msisdn.
	 *
	 * @param msisdn 	A String representing the msisdn.
	 *
	 * @return 		a Collection of all the Customer objects with a matching msisdn.
	 *
	 * @exception FinderException 	Thrown if an error occurs during the find.
	 * @exception RemoteException
	 */
	public java.util.Collection findByMsisdn(String msisdn)
    throws	FinderException, RemoteException;

	/**
	 * Finds customer created against a unique combination of WTU, valid msisdn and custnum which is not in the same.
	 *
	 * @param msisdn 	A String representing the msisdn.
	 *
	 * @param custNum 	An int representing the Customer Number held in the database.
     *
	 * @return 		the Customer object with a matching MSISDN and 
     * not matching Customer Number.
	 *
	 * @exception FinderException 	Thrown if an error occurs during the find.
	 * @exception RemoteException
	 */
	public Customer findByWtuAndMsisdnAndNotCustnum(String msisdn, int custNum)
    throws FinderException, RemoteException;


	/**
	 * Finds the customer object which contains the specified id and msisdn.
	 *
	 * @param id 		A String representing the 'id'.
	 * @param msisdn 	A String representing the msisdn.
	 *
	 * @return 		the Customer object with a matching id and msisdn.
	 *
	 * @exception FinderException 	Thrown if an error occurs during the find.
	 * @exception RemoteException
	 */
	public Customer findByIdAndMsisdn(String id, String msisdn)
    throws FinderException, RemoteException;

	/**
	 * Returns a collection of all customer objects which contain the specified password and msisdn.
	 *
	 * @param password 		A String representing the 'password'.
	 * @param msisdn 	A String representing the msisdn.
	 *
	 * @return 		a Collection of all the Customer objects with a matching Password and msisdn.
	 *
	 * @exception FinderException 	Thrown if an error occurs during the find.
	 * @exception RemoteException
	 */
    public java.util.Collection findByPasswordAndMsisdn(String password, String msisdn)
    throws	FinderException, RemoteException;

   /**
	 * Returns a collection of all customer objects which contain the specified msisdn and a valid USSD status.
	 *
	 * @param msisdn 	A String representing the msisdn.
	 *
	 * @return 		a Collection of all the Customer objects with a matching msisdn.
	 *
	 * @exception FinderException 	Thrown if an error occurs during the find.
	 * @exception RemoteException
	 */
    public java.util.Collection findByMsisdnAndValidUSSD(String msisdn)
    throws	FinderException, RemoteException;

    /**
     * Retrieve the entry of the custnum that registered against a different msisdn than the one specified
     *
     * @param id An id, MSISDN or Customer Number - which to search for duplicates.
     *
     * @return a Collection containing Customer objects
     *
     * @exception   FinderException      Thrown if there is a problem with the finder.
     * @exception RemoteException
     */
    public java.util.Collection findDuplicateMsisdnAccounts(String id)
    throws  FinderException, RemoteException;

    /**
     * Retrieve an entry for all the new customers registered in the last short code alert time limit
     * minutes.
     *
     * @param shortCodeAlertNumber     timelimit for which alert status has to be set
     * @param currentDate              Date from which registration time has to be calculated
     * @param shortCodeAlertStatus     the short code alert status to match
     *
     * @return a Collection containing Customer objects for which dates fall within the
     * specified criteria
     *
     * @exception   FinderException      Thrown if there is a problem with the finder.
     * @exception RemoteException
     */
    public Collection findByNewRegistrationCriteria(
            int shortCodeAlertNumber, Timestamp currentDate, String shortCodeAlertStatus 
    ) throws FinderException, RemoteException;

	/**
	 * Returns a collection of all customer objects which are inked to the same O2bfid.
	 *
	 * @param o2bfid 	A BigDecimal representing the 'o2bfid'.
	 *
	 * @return 		a Collection of all the Customer objects with a matching o2bfid.
	 *
	 * @exception FinderException 	Thrown if an error occurs during the find.
	 * @exception RemoteException
	 */
    public Collection findByO2bfid(BigDecimal o2bfid)
    throws FinderException, RemoteException;

}
