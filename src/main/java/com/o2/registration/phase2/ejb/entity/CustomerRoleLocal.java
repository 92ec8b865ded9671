package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.RoleVO;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.exception.UpdateException;
import com.o2.registration.phase3.ejb.entity.GenevaAccountLocal;

import javax.ejb.EJBLocalObject;

/**
 * Local view of a customer role; besides the value object methods it exposes the role type, the
 * account link and both customer relationships.
 */
public interface CustomerRoleLocal extends EJBLocalObject{

	/**
	 * Populates a RoleVO object with the values contained in the bean's persistent fields.
	 *
	 * @return 	a RoleVO object containing the appropriate data.
	 *
	 * @throws ReadException Thrown when the getRoleVO() fails
	 */
	public RoleVO getRoleVO()
	throws ReadException;

	/**
     * Updates the persistent fields in the bean with values supplied in the RoleVO objct
     *
     * @param roleValues     a RoleVO containing
     *                               customerRoleId,
     *                               roleType,
     *                               createdBy,
     *                               msisdn,
     *                               accountId,
     *                               roleAttr1,
     *                               roleAttr2,
     *                               roleAttr3,
     *                               roleAttr4,
     *                               roleAttr5
     *
     * @throws UpdateException  Throw if  a problems arises during the update operation
     */
	public void setRoleValues ( RoleVO roleValues ) throws UpdateException;

    /**
     * Returns this CustomerRoles roleType
     * @return the role type
     */
    public String getRoleType();

    /**
     * Sets the GenevaAccountLocal for this role
     * @param gl the GenevaAccountLocal for this role
     */
    public void setAccount(GenevaAccountLocal gl);


    /**
     * Gets the Customer linked with this customer role
     * @return the Customer
     */
    public CustomerLocal getCustomer();

    /**
     * Gets the company customer linked with this customer role
     * @return the Customer
     */
    public CustomerLocal getCompanyCustomer();
}
