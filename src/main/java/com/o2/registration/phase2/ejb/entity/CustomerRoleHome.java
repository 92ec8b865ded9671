package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.RoleVO;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * Home interface for the CustomerRoleEJB CMP Entity bean.
 */
public interface CustomerRoleHome extends EJBHome {

	/**
	 * Creates a CustomerRole object populated with the values contained
     * within the RoleVO object.
	 *
	 * @param roleValues  A RoleVO, containing details of a particular customer.
	 *
	 * @return	A Transfer object populated with the appropriate data.
	 *
	 * @exception CreateException    Thrown if an error occurs during the create
	 * @throws RemoteException
	 */
	public CustomerRole create(RoleVO roleValues)
	throws CreateException, RemoteException;

	/**
	 * Finds a CustomerRole object using its primary key.
	 *
	 * @param key	an int representing the customer role number held in the database.
	 *
	 * @return  	a Role object which implements the <code>CustomerRole</code> interface.
	 *
	 * @throws  FinderException
	 * @throws RemoteException
	 */
	public CustomerRole findByPrimaryKey(Integer key)
	throws FinderException, RemoteException;

	/**
	 * Finds customer roles filtered by the specified role type and Geneva account id.
	 *
	 * @param roleType 		A String representing the roleType.
	 *
	 * @param genevaAccount A String representing the genevaAccount.
	 *
	 * @return 				a Collection of all the Customer Roles with a matching roleType and geneva account.
	 *
	 * @exception FinderException Thrown if an error occurs during the find.
	 * @throws RemoteException
	 */
	public Collection findByRoleTypeAndGenevaAccount(String roleType, String genevaAccount)
	throws FinderException, RemoteException;

	/**
	 * Finds customer roles filtered by the specified role type and Geneva customer id.
	 *
	 * @param roleType 		A String representing the roleType.
	 *
	 * @param genevaCustId  A String representing the genevaCustomerId.
	 *
	 * @return 				a Collection of all the Customer Roles with a matching roleType and geneva customer id.
	 *
	 * @exception FinderException Thrown if an error occurs during the find.
	 * @throws RemoteException
	 */
	public Collection findByRoleTypeAndGenevaCustId(String roleType, String genevaCustId)
	throws FinderException, RemoteException;

	/**
	 * Finds all the Customer Roles assigned to a specified MSISDN.
	 *
	 * @param msisdn 	A String representing the msisdn.
	 *
	 * @return 		a Collection of all the CustomerRole objects with a matching msisdn.
	 *
	 * @exception FinderException Thrown if an error occurs during the find.
	 * @throws RemoteException
	 */
	public Collection findByMsisdn(String msisdn)
	throws FinderException, RemoteException;
    
    /**
     * Finds the Customer Role(s) assigned to a specified CustNum.
     *
     * @param <code>int</code> - custnum.
     *
     * @return <code>Collection</code> of all the CustomerRole objects with a matching CustNum.
     *
     * @exception FinderException Thrown if an error occurs during the find.
     * @throws RemoteException
     */
    public Collection findSuperChooserRole(int custNum)
    throws FinderException, RemoteException;    

    /**
     * Finds chooser roles for a customer within a company customer, filtered by a user id string.
     */
    public Collection findChooserRole(int custNum, int companyCustNum, String userId)
    throws FinderException, RemoteException;
    
    /**
     * Finds user roles for a customer and company customer by role type and a role value string.
     */
    public Collection findUserRole(int custNum, int companyCustNum, String roleType, String roleValue)
	throws FinderException, RemoteException;
	
	/**
	 * Finds roles of the given type that belong to one customer number.
	 */
	public Collection findByRoleTypeAndCustnum(String roleType, int a_nCustomerNum)
	throws FinderException, RemoteException;

}
