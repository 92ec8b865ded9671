package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.broadband.ejb.entity.BroadbandAccountLocal;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.exception.UpdateException;

import java.util.Set;

import javax.ejb.EJBLocalObject;

/**
 * Local component interface for the Customer entity, with extra operations for maintaining its
 * role and broadband relationships.
 */
public interface CustomerLocal extends EJBLocalObject{

	/**
	 * Populates a CustomerVO object with the values contained in the bean's
     * persistent fields.
	 *
	 * @return 	a CustomerVO object containing the appropriate data.
	 *
     * @throws ReadException
     *                    Thrown if an error arises when accessing the persistent fields
	 */
	public CustomerVO getCustomerVO()
	throws ReadException;

	/**
	 * Updates the persistent fields in the bean with values supplied in the
     * CustomerVO object.
	 *
	 * @param customerValues 	a CustomerVO containing
	 * 							customerNumber,
	 * 							fullName,
	 * 							firstName,
	 * 							lastName,
	 * 							middleName,
	 * 							address1,
	 * 							address2,
	 * 							address3,
	 * 							address4,
	 * 							postcode,
	 * 							title,
	 * 							o2AllowMsg,
	 * 							o2AllowReg,
	 * 							partnerAllowMsg,
	 * 							preBillCredit,
	 * 							trialId,
	 * 							subscriptionStart,
	 * 							phoneExpireSecs,
	 * 							customerReference,
	 * 							entryPoint,
	 * 							allowHttpLogin,
	 * 							accountEnabled,
     *                          ircRating
	 *
	 * @throws UpdateException
     *                    Thrown if an error arises during the update process
	 */
	public void setCustomerValues ( CustomerVO customerValues )
	throws UpdateException;

  /**
  * Returns a Set of all of the RoleLocal objects held for this cutomer
  *
   */
  public Set getRolesForCustomer(String role);

  /**
	 * Adds a CustomerRoleLocal object to Customer.
	 *
	 * @param role the role
	 */
	public void addCustomerRole(CustomerRoleLocal role);

	/**
	 * Adds a role in which this customer is the company side; CustomerRoleBean calls it for the
	 * company customer number after addCustomerRole.
	 */
	public void addCompanyRole(CustomerRoleLocal role);

  /**
   * Updates a separate set of values from the same CustomerVO type as setCustomerValues, with the
   * same UpdateException on failure.
   */
  public void setWebTopUpValues(CustomerVO customerValues) throws UpdateException;

  public void addBroadbandAccount(BroadbandAccountLocal broadbandAccount);

  /**
   * Returns a single account, so callers get one broadband account per customer through this view.
   */
  public BroadbandAccountLocal getBroadbandAccountForCustomer();

}
