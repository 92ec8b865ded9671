package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.ejb.valueobjects.RoleVO;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.util.LogInfo;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface.
 */
public interface RoleMaintenance extends EJBObject
{
	/**
	 * Remote view of the role maintenance session bean. Every method throws RemoteException as
	 * well as RoleMaintenanceException, and arguments and results are passed by value across the
	 * remote boundary.
	 */
	public RoleVO getSuperChooserRole( String RSID, String roleName) throws RoleMaintenanceException, RemoteException ;

	/**
	 *
	 * Retrieves a Chooser Role from the database.
	 *
	 * @param RSID The calling user must provide a valid id into the RS
	 * @param roleName the role name
	 * @param chooserId the chooser id
	 * @return RoleVO vo containing the details of the chooser
	 * @exception RoleMaintenanceException For any encountered exceptions, this represents an application level exception.
	 * @exception RemoteException
	 */
	public RoleVO getChooserRole( String RSID, String roleName, String chooserId) throws RoleMaintenanceException, RemoteException ;

	/**
	 * Retrieves or Creates a user role based on the arguments
	 *
	 * @param RSID
	 * @param userName
	 * @param userID
	 * @param roleName
	 * @return RoleVO vo containing the details of the users role
	 * @exception RoleMaintenanceException For any encountered exceptions, this represents an application level exception.
	 * @exception RemoteException
	 */
	public RoleVO getUserRole( String RSID, String userName, String userID, String roleName) throws RoleMaintenanceException, RemoteException ;

	/**
	 *
	 * Sets the super chooser role.
	 *
	 * @param info logging information
	 * @param sevo - the super chooser role to setup
	 * @param dbID - the user id to use
	 * @exception RoleMaintenanceException For any encountered exceptions, this represents an application level exception.
	 * @exception RemoteException
	 */
	public void updateSuperChooser( LogInfo info, RoleVO sevo, Integer dbID) throws RoleMaintenanceException, RemoteException ;

	/**
	 *
	 * Deletes a role from the database.
	 *
	 * @param info logging information
	 * @param vo - the role to delete
	 * @exception RoleMaintenanceException For any encountered exceptions, this represents an application level exception.
	 * @exception RemoteException
	 */
	public void deleteRole( LogInfo info, RoleVO vo) throws RoleMaintenanceException, RemoteException ;

	/**
	 * Lists the users reachable from the given RS id; the element type of the returned collection
	 * is fixed by the bean, not by this interface.
	 */
	public Collection listUsers( String RSID) throws RoleMaintenanceException, RemoteException ;

	/**
	 * Three overloads share this name and are told apart only by parameter types; the Integer
	 * chooser id in the third is what separates it from the first when a single String follows the
	 * collection.
	 */
	public void createOrUpdateRoleSet(  LogInfo info, Collection roleVOs, String custID ) throws RoleMaintenanceException, RemoteException ;

	/**
	 * Variant that also takes an account id and a role id as strings alongside the customer id.
	 */
	public void createOrUpdateRoleSet(  LogInfo info, Collection roleVOs, String custID, String accountID, String roleID ) throws RoleMaintenanceException, RemoteException ;

	/**
	 * The Integer parameter selects this overload, so passing a String here resolves to a
	 * different method.
	 */
	public void createOrUpdateRoleSet(  LogInfo info, Collection roleVOs, Integer choosereID, String custID ) throws RoleMaintenanceException, RemoteException ;

	/**
	 * Deletes the roles whose ids are listed; the ids are plain ints, unlike the Integer and
	 * String ids used elsewhere.
	 */
	public void deleteCustRoles( LogInfo info, int[] roleIDs) throws RoleMaintenanceException, RemoteException ;

	/**
	 * Takes the customer id as an Integer, whereas getRolesForCustomer takes it as a String.
	 */
	public Collection listAccounts( Integer CUST_ID) throws RoleMaintenanceException, RemoteException ;

	public Collection listChoosers( String RSID) throws RoleMaintenanceException, RemoteException ;

	/**
	 * The roleType string narrows which roles of the customer are returned.
	 */
	public Collection getRolesForCustomer( String RSID, String CUST_ID, String roleType) throws RoleMaintenanceException, RemoteException ;

	public RoleVO getSuperChooser( String RSID) throws RoleMaintenanceException, RemoteException ;

	public Collection getAccountChoosers( String RSID) throws RoleMaintenanceException, RemoteException ;

	/**
	 * Overload keyed by a numeric id instead of the RS id string.
	 */
	public Collection getAccountChoosers( int CUST_ID) throws RoleMaintenanceException, RemoteException ;

	public Collection getPhoneUsers( String phoneNumber) throws RoleMaintenanceException, RemoteException ;

  	/**
 	 * Retrieves a customer role for the given ID
 	 */
  	public RoleVO getCustomerRole(Integer USER_ID) throws RoleMaintenanceException, RemoteException;

}
