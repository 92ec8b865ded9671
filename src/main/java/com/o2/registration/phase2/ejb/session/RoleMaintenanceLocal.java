package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.ejb.valueobjects.RoleVO;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.util.LogInfo;

import java.util.Collection;

import javax.ejb.EJBLocalObject;

/**
 * Local interface.
 */

public interface RoleMaintenanceLocal extends EJBLocalObject
{
	/**
	 * Local view of the same operations as RoleMaintenance, without RemoteException, for callers
	 * in the same container.
	 */
	public RoleVO getSuperChooserRole(String RSID, String roleName) throws RoleMaintenanceException ;

	/**
	 *
	 * Deletes a role from the database.
	 * @param info logging information
	 * @param vo - the role to delete
	 * @exception RoleMaintenanceException
	 */
	public void deleteRole( LogInfo info, RoleVO vo) throws RoleMaintenanceException ;

	/**
	 * Overloads mirror the remote interface and resolve by parameter types alone.
	 */
	public void createOrUpdateRoleSet( LogInfo info, Collection roleVOs, String custID ) throws RoleMaintenanceException ;

	public void createOrUpdateRoleSet( LogInfo info, Collection roleVOs, String custID, String accountID, String roleID ) throws RoleMaintenanceException ;


	/**
	 *
	 * Performs chooser role creates and updates
	 * @param info
	 * @param roleVOs
	 * @param choosereID
	 * @param custID
	 * @throws RoleMaintenanceException
	 */
	public void createOrUpdateRoleSet( LogInfo info, Collection roleVOs, Integer choosereID, String custID ) throws RoleMaintenanceException ;


	/**
	 *
	 * @param info
	 * @param roleIDs
	 * @throws RoleMaintenanceException
	 */
	public void deleteCustRoles( LogInfo info, int[] roleIDs) throws RoleMaintenanceException ;

	/**
	 * dbID is the user id the super chooser role is set up for.
	 */
	public void updateSuperChooser( LogInfo info, RoleVO sevo, Integer dbID) throws RoleMaintenanceException ;

	public Collection listAccounts( Integer CUST_ID) throws RoleMaintenanceException ;

	public Collection listChoosers( String RSID) throws RoleMaintenanceException ;

	public Collection getRolesForCustomer( String RSID, String CUST_ID, String roleType) throws RoleMaintenanceException ;


	public RoleVO getSuperChooser( String RSID) throws RoleMaintenanceException ;


	/**
	 * String argument selects lookup by RS id.
	 */
	public Collection getAccountChoosers(String RSID) throws RoleMaintenanceException ;

	/**
	 * The int argument is named accountID here while the remote interface names it CUST_ID; the
	 * type alone picks this overload.
	 */
	public Collection getAccountChoosers( int accountID) throws RoleMaintenanceException ;

	public Collection getPhoneUsers( String phoneNumber) throws RoleMaintenanceException ;

	public Collection listUsers( String RSID) throws RoleMaintenanceException ;

  	/**
 	 * Retrieves a customer role for the given ID
 	 */
  	public RoleVO getCustomerRole(Integer USER_ID) throws RoleMaintenanceException;

}
