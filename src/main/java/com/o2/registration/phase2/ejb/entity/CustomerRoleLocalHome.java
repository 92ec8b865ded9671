package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.RoleVO;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * Home interface for the CustomerRoleEJB CMP Entity bean.
 */
public interface CustomerRoleLocalHome
	extends EJBLocalHome
{
	/**
	 * Creating a role requires the value object's customer and company customer numbers to name
	 * existing customers, or CreateException is thrown and the transaction is rolled back.
	 */
	public CustomerRoleLocal create(RoleVO roleValues)
	throws CreateException;

	/**
	 * Finds a CustomerRole object using its primary key
	 *
	 * @param key an integer key for the bean.
	 *
	 * @return  a CustomerRole object which implements
	 * the <code>CustomerRoleLocal</code> interface.
	 *
	 * @throws  FinderException
	 */
	public CustomerRoleLocal findByPrimaryKey(Integer key)
	throws FinderException;

	/**
	 * Local form of the remote finder, filtering roles by role type and Geneva account.
	 */
	public Collection findByRoleTypeAndGenevaAccount(String roleType, String genevaAccount)
	throws FinderException;

	/**
	 * Filters roles by role type and Geneva customer id.
	 */
	public Collection findByRoleTypeAndGenevaCustId(String roleType, String genevaCustId)
	throws FinderException;

	/**
	 * Finds every role linked to the given MSISDN.
	 */
	public Collection findByMsisdn(String msisdn)
	throws FinderException;

	/**
	 * Finds the super chooser roles for one customer number.
	 */
	public Collection findSuperChooserRole(int custNum)
	throws FinderException;    

    /**
     * Finds chooser roles for a customer, a company customer and a user id.
     */
    public Collection findChooserRole(int custNum, int companyCustNum, String userId)
    throws FinderException;
    
    /**
     * Finds user roles matching a customer, company customer, role type and role value.
     */
    public Collection findUserRole(int custNum, int companyCustNum, String roleType, String roleValue)
	throws FinderException;
	
	/**
	 * Finds roles of one type for a single customer number.
	 */
	public Collection findByRoleTypeAndCustnum(String roleType, int a_nCustomerNum)
	throws FinderException;

}
