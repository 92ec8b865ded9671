/*
 * Maintains customer roles of types S, C and U and the customer records tied to them, as a session
 * bean. The three createOrUpdateRoleSet overloads differ only in how they find the customer
 * number: the user id and domain form and the custnum form stamp that number into every role and
 * then delegate to the roles-and-action form. That form looks up existing role entities by type,
 * then creates, deletes or updates each role. It then updates the company customer and the role
 * customer and publishes the changed customers through a companion adapter bean. Every entity home
 * is obtained through the locator set in ejbCreate, and write-path failures mark the container
 * transaction for rollback through the session context before throwing RoleMaintenanceException.
 * Role actions are logged through GasLogger with codes A, U and D, and logging failures are
 * swallowed.
 */
package com.o2.registration.phase2.ejb.session;

import com.o2.registration.adapter.CompanionAdapterLocal;
import com.o2.registration.adapter.CompanionAdapterLocalHome;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.ejb.entity.CustomerRoleLocal;
import com.o2.registration.phase2.ejb.entity.CustomerRoleLocalHome;
import com.o2.registration.phase2.ejb.factory.CustomerRoleFactory;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.RoleVO;
import com.o2.registration.phase2.exception.CompanionAdapterException;
import com.o2.registration.phase2.exception.LoggerException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.exception.RoleMaintenanceDeleteException;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.phase2.exception.UpdateException;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.GasLogger;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

/**
 * Bean implementation class for Enterprise Bean: RoleMaintenance
 */
public class RoleMaintenanceBean implements SessionBean {
	/**
	 * Assigned by the container in setSessionContext; every setRollbackOnly call below depends on
	 * it being set before a business method runs.
	 */
	private javax.ejb.SessionContext mySessionCtx;
	/**
	 * Set once in ejbCreate and then read by each get*LocalHome helper, so no business method can
	 * work unless ejbCreate succeeded.
	 */
	private ServiceLocator locator;
	/**
	 * Each of the three checked failures of ServiceLocator.getInstance is wrapped with its cause,
	 * so bean creation fails instead of leaving locator null.
	 */
	public void ejbCreate( ) throws CreateException, RoleMaintenanceException {
		try 
			{
				locator = ServiceLocator.getInstance();
			}
		catch (IOException ioe) 
			{
				throw new RoleMaintenanceException("ServiceLocator.getInsatance threw an IO Exception - check that the properties files are in the path", ioe);
			}
		catch (NamingException ne) 
			{
				throw new RoleMaintenanceException("Naming Exception thrown in RoleMaintenenceException.ejbCreate while initialising the ServiceLocator", ne);
			}
		catch (NamePropertiesNotFoundException npnfe) 
			{
				throw new RoleMaintenanceException("ServiceLocator could not find it's properties Files", npnfe);
			}
	}


	/**
	 * Looks the home up again on every call. A naming failure marks rollback before rethrowing, so
	 * callers need no cleanup of their own; the two helpers below follow the same pattern.
	 */
	private CustomerRoleLocalHome getCustomerRoleLocalHome() throws RoleMaintenanceException
	{
		CustomerRoleLocalHome customerRoleLocalHome = null;
		try { 
				customerRoleLocalHome = locator.getLocalHome(CustomerRoleLocalHome.class);	
			} 
		catch (NamingException ne) 
			{
				mySessionCtx.setRollbackOnly();
				throw new RoleMaintenanceException("Naming Exception thrown while ServiceLocator tried to find CustomerRoleLocalHome", ne);					
			}
		return customerRoleLocalHome;
	}
	
	private CustomerLocalHome getCustomerLocalHome() throws RoleMaintenanceException
	{
		CustomerLocalHome customerLocalHome = null;
		try 
			{
				customerLocalHome = locator.getLocalHome(CustomerLocalHome.class);
			}
		catch (NamingException ne) 
			{
				mySessionCtx.setRollbackOnly();
				throw new RoleMaintenanceException("NamingException caught while trying to lookup CustomerLocalHome", ne);
			}
			
		return customerLocalHome;
	}
	
	private CompanionAdapterLocalHome getCompanionAdapterLocalHome() throws RoleMaintenanceException
	{
		CompanionAdapterLocalHome companionAdapterLocalHome = null;
		try 
			{
				companionAdapterLocalHome = locator.getLocalHome(CompanionAdapterLocalHome.class);
			}
		catch (NamingException ne) 
			{
				mySessionCtx.setRollbackOnly();
				throw new RoleMaintenanceException("NamingException caught while trying to lookup CustomerLocalHome", ne);
			}
			
		return companionAdapterLocalHome;
	}	
	
	
	
	/**
	 * Read-only fetch of a customer's value object by primary key. Unlike the update helpers, its
	 * failures only wrap the cause and do not mark rollback.
	 */
	private CustomerVO getCustomer(Integer custnum) throws RoleMaintenanceException
	{
		CustomerLocalHome customerLocalHome;
		CustomerLocal customerLocal;
		CustomerVO customer = null;
		try {
				customerLocalHome = getCustomerLocalHome();
				customerLocal = customerLocalHome.findByPrimaryKey(custnum);
				customer = customerLocal.getCustomerVO();
				
			}
		catch (FinderException fe) 
			{
				throw new RoleMaintenanceException("Error retrieving customer", fe);
			}
		catch (ReadException re) 
			{
				throw new RoleMaintenanceException("Error retrieving customer", re);
			}
		return customer;
	}


	/**
	 * Only action Create (any case) changes the record. It sets hasHadRole to Yes and also sets
	 * hasBeenBillingContact to Yes when a C role was processed. For Update or Delete, the VO is
	 * still loaded and returned, so the caller can publish it unchanged.
	 */
	private CustomerVO updateCustomer(RoleVO roleVO, String action, boolean includesChooserRole) throws RoleMaintenanceException
	{
		CustomerLocalHome customerLocalHome;
		CustomerLocal customerLocal;
		CustomerVO customer = null;
		Integer custnum = roleVO.getCustomerNum();
		try {
				customerLocalHome = getCustomerLocalHome();
				customerLocal = customerLocalHome.findByPrimaryKey(custnum);
				customer = customerLocal.getCustomerVO();
				// These flags make the write-back below conditional. For example, Create with
				// includesChooserRole true sets both flags and still writes the entity only once.
				boolean hasHadRolesUpdated = false;
				boolean hasBeenBillingContactUpdated = false;
				if (action.equalsIgnoreCase("Create"))
					{
						customer.setHasHadRole("Yes");
						hasHadRolesUpdated = true;
						if(includesChooserRole)
							{
								customer.setHasBeenBillingContact("Yes");
								hasBeenBillingContactUpdated = true;
							}							
					}
				// Skipping the write when nothing changed avoids touching the entity for Update
				// and Delete.
				if (hasHadRolesUpdated || hasBeenBillingContactUpdated) 
					{
						customerLocal.setCustomerValues(customer);
					}
			}
		catch (FinderException fe) 
			{
				throw new RoleMaintenanceException("Error retrieving customer" + custnum, fe);
			}
		catch (ReadException re) 
			{
				throw new RoleMaintenanceException("Error retrieving customer:" + custnum, re);
			}
		catch (UpdateException ue) 
			{
				// Only the write failure marks rollback here; a find or read failure just wraps
				// the cause.
				mySessionCtx.setRollbackOnly();
				throw new RoleMaintenanceException("Unable to update customer:" + custnum, ue);
			}
		return customer;
	}

	/**
	 * Returns the company customer only when it was changed and stored. A null result tells
	 * createOrUpdateRoleSet that just the role customer needs publishing.
	 */
	private CustomerVO updateCompanyCustomer(RoleVO roleVO, String action) throws RoleMaintenanceException
	{
		CustomerLocalHome customerLocalHome;
		CustomerLocal customerLocal;
		CustomerVO companyCustomer = null;

		Integer custnum = roleVO.getCompanyCustomerNum();

		String gci = roleVO.getGenevaCustId();
		String gcn = roleVO.getGenevaCustName();
		String cct = roleVO.getCompanyCustomerType();

		// An update is attempted only when the action is not exactly "Delete" (compared with
		// equals, so case matters here) and all three company values from the role are non-null
		// and non-empty. Otherwise null is returned without any lookup.
		if ( !action.equals("Delete")
			&& gci != null && !gci.equals("")
			&& gcn != null && !gcn.equals("")
			&& cct != null && !cct.equals("") ) 
		{
			try {
					customerLocalHome = getCustomerLocalHome();
					customerLocal = customerLocalHome.findByPrimaryKey(custnum);
					companyCustomer = customerLocal.getCustomerVO();
					
					// When all three values already equal the stored ones, the result is reset to
					// null, so the caller treats the company as unchanged and publishes nothing
					// extra for it.
					if ( gci.equals(companyCustomer.getGenevaCustId())
						&& gcn.equals(companyCustomer.getGenevaCustName())
						&& cct.equals(companyCustomer.getCustomerType())) 
					{
						companyCustomer = null;
					}
					else {
						// Otherwise all three fields are overwritten on the loaded VO and stored
						// with a single setCustomerValues call.
						companyCustomer.setGenevaCustId(gci);
						companyCustomer.setGenevaCustName(gcn);
						companyCustomer.setCustomerType(cct);
						customerLocal.setCustomerValues(companyCustomer);
					}						
				}
			catch (FinderException fe) 
				{
					throw new RoleMaintenanceException("Error retrieving company customer" + custnum, fe);
				}
			catch (ReadException re) 
				{
					throw new RoleMaintenanceException("Error retrieving company customer:" + custnum, re);
				}
			catch (UpdateException ue) 
				{
					mySessionCtx.setRollbackOnly();
					throw new RoleMaintenanceException("Unable to update company customer:" + custnum, ue);
				}
		}
		return companyCustomer;
	}

	/**
	 * Sets the action on the passed VO itself to Update, then creates a new companion adapter
	 * local bean for each publish. Failures are wrapped, but this method does not mark rollback
	 * itself.
	 */
	private void publishCustomer(CustomerVO customer) throws RoleMaintenanceException
	{
		CompanionAdapterLocal companionAdapterLocal;
		customer.setAction("Update");
		try 
			{
				companionAdapterLocal = getCompanionAdapterLocalHome().create();
				companionAdapterLocal.publish(customer);
			}
		catch (CreateException ce) 
			{
				throw new RoleMaintenanceException("Error creating companion adapter interface", ce);
			}
		catch (CompanionAdapterException cae) 
			{
				throw new RoleMaintenanceException("Error publishing customer via companion adapter", cae);
			}
	}
	
	
	/**
	 * Decides whether a failed role finder is fatal. For Update or Delete (any case), it marks
	 * rollback and throws. For Create or any other action it returns, so the calling get*Col
	 * method keeps its empty collection and createOrUpdateRoleSet treats the role as new.
	 */
	private void handleFailedFinder(RoleVO roleVo, String action, CustomerRoleLocalHome customerRoleLocalHome) throws RoleMaintenanceException 
	{
		// We don't care about failed finders if we're only creating roles!
		if(!(action.equalsIgnoreCase("Update")||action.equalsIgnoreCase("Delete"))) 
			{
				return;
			}
		mySessionCtx.setRollbackOnly();
		// The exception is raised with a null cause; only the action and the customer number
		// identify the failure.
		throw new RoleMaintenanceException("RoleMaintenenceBean caught a finder exception for action=" + action + " and custNum=" + roleVo.getCustomerNum(), null);
	}


	/**
	 * @param logInfo for GasLogger
	 * @param roles A collection of Roles (RoleVO) that must share the same userid and domain.
	 * @param action a <code>String</code> containing "Delete", "Update" or "Create" Any other value is ignored!
	 */
	public void createOrUpdateRoleSet(LogInfo logInfo, Collection roles, String userId, String domain,String action) throws  RoleMaintenanceException 
	{		
		// Resolves the customer by user id and domain, writes that customer's number into every
		// RoleVO in roles, and then hands over to the roles-and-action overload.
		CustomerLocal cust = null;
		Collection customers = null;
		CustomerLocalHome customerLocalHome = getCustomerLocalHome();
	
		// get the database entry for user userId and domain domain
		try 
			{
				// An empty result is treated as an error. That throw is not a FinderException, so
				// it leaves the try without the rollback marking done in the catch.
				customers = customerLocalHome.findByIdAndDomain(userId, domain);
				if(customers.isEmpty()) 
					{
						throw new RoleMaintenanceException("No database record for id" + userId 
								+ " and domain " + domain,null);
					}					
			}
		catch(FinderException fe)
			{
				mySessionCtx.setRollbackOnly();
				throw new RoleMaintenanceException("FinderException caught while trying to findByIdAndDomain for user " + userId + " and domain " + domain, fe);
			}

	
		// put custnum into roles (we've got it as a result of the findByIdAndDomain)
		try 
			{
				Iterator it = customers.iterator();
				// Only the first matching customer is used; its customer number replaces whatever
				// number each role carried.
				if(it.hasNext()) 
					{
						cust = (CustomerLocal) it.next();
						Integer custNum = cust.getCustomerVO().getCustomerNumber();
						Iterator rolesIterator = roles.iterator();
						while(rolesIterator.hasNext())
							{
								RoleVO roleVo = (RoleVO) rolesIterator.next();
								roleVo.setCustomerNum(custNum);
							}
					}
			} 
		catch(ReadException e)
			{
				mySessionCtx.setRollbackOnly();
				throw new RoleMaintenanceException("An error occurred whilst reading data for user " + userId + " and domain " + domain, e);
			}
		
		// All role and customer work happens in the roles-and-action overload.
		createOrUpdateRoleSet(logInfo, roles, action);
	}
	

	/**
	 * 
	 * @param roles A collection of Roles (RoleVO) that must share the same customer.
	 * @param custnum The customer number that is put into every non-null role.
	 * @param action a <code>String</code> containing "Delete", "Update" or "Create" Any other value is ignored!
	 */
	public void createOrUpdateRoleSet(LogInfo logInfo, Collection roles, Integer custnum, String action) throws  RoleMaintenanceException 
	{
		RoleVO roleVo;
		CustomerVO customer = null;
		// Loads the customer mainly to confirm it exists. The number copied into the roles is read
		// back from the entity, and a missing customer marks rollback.
		CustomerLocalHome localHome = getCustomerLocalHome();
	
		try 
			{
				customer = localHome.findByPrimaryKey(custnum).getCustomerVO();					
			} 
		catch(FinderException fe)
			{
				mySessionCtx.setRollbackOnly();
				throw new RoleMaintenanceException("FinderException caught while trying to findByPrimaryKey for user " + custnum, fe);
			}
		catch(ReadException re)
			{
				mySessionCtx.setRollbackOnly();
				throw new RoleMaintenanceException("ReadException caught while trying to read user " + custnum, re);
			}
	
			localHome = null;
	
		
		Iterator rolesIterator = roles.iterator();
		while(rolesIterator.hasNext())
			{
				roleVo = (RoleVO) rolesIterator.next();
				// Null entries are skipped here and again in the overload that receives them.
				if(null != roleVo)
					roleVo.setCustomerNum(customer.getCustomerNumber());
			}
		
		// Delegates with the now-filled roles; the action string passes through unchanged.
		createOrUpdateRoleSet(logInfo, roles,action);
	}

/**
 * Handles roles for a customer. Should only be used where all roles are for the same customer: custnum is 
 * effectively ignored all values are taken from the VO.
 * @param roles A collection of RoleVOs (custnum should match that of the customer to whom the roles are assigned.)
 * @param action a String of value "Create", "Delete", "Update" (anything else is ignored!)
 */
public void createOrUpdateRoleSet(LogInfo logInfo, Collection roles,String action) throws  RoleMaintenanceException 
{
	// Processes each non-null role in iteration order, then runs one customer update-and-publish
	// step based on the last role read. A role that fails part way throws, and any earlier changes
	// depend on the transaction rollback.
	CustomerRoleLocalHome customerRoleLocalHome = getCustomerRoleLocalHome();
	Collection beans = null;
	RoleVO roleVo = null;

	LogHelper.logDebugMessage("createOrUpdateRoleSet in");
	// for each role:
	Iterator it = roles.iterator();
	// Set if any processed role has type C. It is passed once to updateCustomer after the loop, so
	// the customer is updated only once.
	boolean includesChooserRole = false; // We only want 1 update to customer in here!
	while(it.hasNext())
		{
			roleVo = (RoleVO) it.next();
			if(null != roleVo)
				{
					LogHelper.logDebugMessage("createOrUpdateRoleset: action=" + action + "\n" + roleVo.toString());
					
					String roleType = roleVo.getRoleType();
					// check if a bean exists for this role yet (none for a role type other than S, C or U).
					beans = new ArrayList();
					// Role types are compared case-insensitively. The S lookup uses only the
					// company customer number, while the C and U lookups also use the customer
					// number and account id.
					if(roleType.equalsIgnoreCase("S")) 
						{
							beans = getSuperChooserCol(roleVo, customerRoleLocalHome, action);
						}
					else if(roleType.equalsIgnoreCase("C")) 
						{
							includesChooserRole =true;
							beans = getChooserCol(roleVo, customerRoleLocalHome, action);
						}
					else if(roleType.equalsIgnoreCase("U"))
						{
							beans = getUserCol(roleVo, customerRoleLocalHome, action);
						}
					// Create with no existing entity creates one. Create with an existing entity
					// falls through to the update branch, so Create acts as create-or-update.
					// Delete ignores beans, Update changes the first bean found, and any other
					// action string leaves the role alone.
					if(action.equalsIgnoreCase("Create") && beans.isEmpty()) 
						{
							createRole(logInfo, roleVo, customerRoleLocalHome);				
						}
					else if(action.equalsIgnoreCase("Delete"))
						{
							deleteRole(logInfo, roleVo);
						}
					else if(action.equalsIgnoreCase("Update") || (action.equalsIgnoreCase("Create") && !beans.isEmpty()))
						{
							updateRole(logInfo, roleVo, beans);
						}
				}
		}
	// roleVo holds the last element the loop read. The post-loop step runs only when that element
	// is non-null, and it takes the company and customer numbers from that one role.
	if ( roleVo != null ) {			
		CustomerVO companyCustomer = updateCompanyCustomer(roleVo,action);
		// The company customer is updated before the role customer, and both updates finish before
		// anything is published.
		CustomerVO customer = updateCustomer(roleVo, action, includesChooserRole);

		// Worked cases: a null companyCustomer publishes the customer once. The same id publishes
		// once as well, using the customer VO. Different ids, for example company 7 and customer
		// 12, publish 7 and then 12.
		if ( companyCustomer == null ) {
			// No company customer update (and therefore no publish required)
			publishCustomer(customer);
		} else if ( companyCustomer.getId().equals(customer.getId()) ) {
			// Company customer (the role customer) has been updated (publish required)
			publishCustomer(customer);
		} else {
			// Company customer has been updated (publish required)
			publishCustomer(companyCustomer);

			// Customer has been updated (publish required)
			publishCustomer(customer);
		}
	}		
}

	/**
	 * Finds existing S roles by company customer number alone. A finder failure that
	 * handleFailedFinder tolerates leaves the empty list created here.
	 */
	private Collection getSuperChooserCol(RoleVO roleVo, CustomerRoleLocalHome localHome, String action) throws RoleMaintenanceException
	{
		// A tolerated finder failure leaves the empty collection, as in getUserCol
		Collection beans = new ArrayList();
		try 
			{
				beans = localHome.findSuperChooserRole(roleVo.getCompanyCustomerNum());				
			}
		catch (FinderException fe) 
			{
				handleFailedFinder(roleVo, action, localHome);
			}
		return beans;
	}

	/**
	 * Finds existing C roles by customer number, company customer number and account id, with the
	 * same tolerance for a failed finder as for S roles.
	 */
	private Collection getChooserCol(RoleVO roleVo, CustomerRoleLocalHome localHome, String action) throws RoleMaintenanceException
	{
		Collection beans = new ArrayList();
		try 
			{
				beans = localHome.findChooserRole(roleVo.getCustomerNum(),roleVo.getCompanyCustomerNum(),roleVo.getGenevaAccountId());				
			}
		catch (FinderException fe) 
			{
				handleFailedFinder(roleVo, action, localHome);
			}
		return beans;
	}

	/**
	 * The customer number, company customer number and msisdn must all be present before
	 * findUserRole is called; a missing one marks rollback and throws. The account id may be null.
	 * A tolerated finder failure returns an empty list.
	 */
	private Collection getUserCol(RoleVO roleVo, CustomerRoleLocalHome localHome, String action) throws RoleMaintenanceException
	{
		Collection beans = null;

		try 
			{
				if(roleVo.getCustomerNum() == null)
					{
						mySessionCtx.setRollbackOnly();
						throw new RoleMaintenanceException("Attempt to findUserRole failed beacause no custnum was supplied",null);
					}
				// The Integer values are unboxed for the finder, which is why the null checks must
				// come first.
				int custNum = roleVo.getCustomerNum().intValue();
				
				if(roleVo.getCompanyCustomerNum() == null)
					{
						mySessionCtx.setRollbackOnly();
						throw new RoleMaintenanceException("Attempt to findUserRole failed beacause no companyCustNum was supplied for customer=" + custNum, null);
					}
				int companyCustNum = roleVo.getCompanyCustomerNum().intValue();
				
				String genevaAccountId = roleVo.getGenevaAccountId();						

				String msisdn = roleVo.getMsisdn();
				if(msisdn == null)
					{
						mySessionCtx.setRollbackOnly();
						throw new RoleMaintenanceException("Attempt to call findUserRole failed because no msisdn was supplied for customer " + roleVo.getCustomerNum(), null);
					}					
				beans = localHome.findUserRole(custNum, companyCustNum, genevaAccountId, msisdn);									
			}
		catch (FinderException fe) 
			{
				handleFailedFinder(roleVo, action, localHome);
				beans = new ArrayList();
			}
		return beans;
	}


	/**
	 * Entity creation is delegated to CustomerRoleFactory, and an A action is logged only after
	 * creation returns. Any exception except a swallowed LoggerException marks rollback and is
	 * wrapped with the role's customer number.
	 */
	private void createRole(LogInfo logInfo, RoleVO vo, CustomerRoleLocalHome customerRoleLocalHome) throws RoleMaintenanceException
	{		
		try 
			{
				CustomerRoleFactory.createCustomerRole(vo);
				
				// Log the role Action
				try 
					{	
						GasLogger logger = GasLogger.getLog();
						// Records the requested role VO for the log, not a value read back from
						// the new entity.
						logInfo.setRoleActionInfo("A",vo);
						logger.logRoleAction(logInfo);
					} 
				catch (LoggerException le) 
					{
						// Cannot log the error message so ignore
					}				
			} 
		catch (Exception e) 
			{
				mySessionCtx.setRollbackOnly();
				throw new RoleMaintenanceException("Could not create CustomerRole for RoleVO with custnum " + vo.getCustomerNum(), e);
			}
	}


	/**
	 * Only the first entity in roles is changed, and an empty collection makes this a no-op.
	 * applyUpdates merges rvoChanges into the stored VO, which is then written back with
	 * setRoleValues. The log records rvoChanges rather than the merged VO.
	 */
	public void updateRole(LogInfo logInfo, RoleVO rvoChanges, Collection roles )throws RoleMaintenanceException
	{
		Iterator iterator = roles.iterator();
		if(iterator.hasNext()) 
			{
				CustomerRoleLocal currentCustRole = (CustomerRoleLocal)iterator.next();
				try 
					{
						RoleVO currentRoleVO = currentCustRole.getRoleVO();
						// apply updates to currentRoleVO
						currentRoleVO.applyUpdates(rvoChanges);
						// Store the updated VO 
						currentCustRole.setRoleValues(currentRoleVO);			
	
						// Log the update
						try 
							{	
								GasLogger logger = GasLogger.getLog();
								logInfo.setRoleActionInfo("U",rvoChanges);
								logger.logRoleAction(logInfo);
							} 
						catch (LoggerException le) 
							{
								// Cannot log the error message so ignore
							}									
					}
				catch(ReadException e)
					{
						mySessionCtx.setRollbackOnly();
						throw new RoleMaintenanceException("Failed to load data for user " + rvoChanges.getCustomerNum(), e);
					}
				catch(UpdateException uEx) 
					{
						mySessionCtx.setRollbackOnly();
						throw new RoleMaintenanceException("Failed to store changes to user " + rvoChanges.getCustomerNum(), uEx);
					}
			}
	}


	/**
	 * Deletes at most one role matching the VO's keys. Both customer numbers must be non-null,
	 * because they are unboxed before any lookup. Role types other than C and U find nothing, so
	 * nothing is removed.
	 */
	public void deleteRole(LogInfo logInfo, RoleVO vo) throws  RoleMaintenanceException
	{
		CustomerRoleLocalHome customerRoleLocalHome = getCustomerRoleLocalHome();
		// Only C and U roles are looked up; for any other type (e.g. "S") nothing is removed.
		Collection coll = new ArrayList();
		String roleType = vo.getRoleType();
		int custNum = vo.getCustomerNum().intValue();
		int companyCustNum = vo.getCompanyCustomerNum().intValue();
		String genevaAccountId = vo.getGenevaAccountId();
		String msisdn = vo.getMsisdn();

		try 
			{
				// For a chooser, the delete is refused when exactly one chooser remains on the
				// account. With two choosers the delete goes ahead; a count of zero is not blocked
				// either.
				if(roleType.equalsIgnoreCase("C")) 
					{
						// Role type is Chooser
						Collection remainingChoosers = getAccountChoosers(genevaAccountId);
						if(remainingChoosers.size() == 1)
							{
								mySessionCtx.setRollbackOnly();
								// The refusal uses its own exception type and marks rollback
								// before throwing. Since it is not a FinderException, the catch
								// below does not see it.
								throw new RoleMaintenanceDeleteException("You cannot delete the last chooser for an account",null);
							}
						coll = customerRoleLocalHome.findChooserRole(custNum, companyCustNum, genevaAccountId);
					}
				else
					{
						if(roleType.equalsIgnoreCase("U")) 
							{
								// roleType is User 
								coll = customerRoleLocalHome.findUserRole(custNum, companyCustNum, genevaAccountId, msisdn);
							}
					}
			}
		catch(FinderException fe) 
			{
				mySessionCtx.setRollbackOnly();
				throw new RoleMaintenanceException("Failed to find role to delete for custnum " + custNum, fe);
			}

		Iterator it = coll.iterator();
		
		// Only the first match is removed. The VO is read before remove so the D log entry still
		// has the role's data.
		if(it.hasNext()) 
			{				
				CustomerRoleLocal local = (CustomerRoleLocal)it.next();
				try 
					{
						RoleVO roleVo = local.getRoleVO();
						local.remove();
						try 
							{	
								GasLogger logger = GasLogger.getLog();
								logInfo.setRoleActionInfo("D",roleVo);
								logger.logRoleAction(logInfo);
							} 
						catch (LoggerException le) 
							{
								// Cannot log the error message so ignore
							}						
					}
				catch(RemoveException re) 
					{
						mySessionCtx.setRollbackOnly();
						throw new RoleMaintenanceException("Failed to remove role " +roleType + " for custnum " + custNum, re);
					}
				catch (ReadException re) 
					{
						mySessionCtx.setRollbackOnly();
						throw new RoleMaintenanceException("Failed to remove role " +roleType + " for custnum " + custNum, re);
					}
			}
	}

	/**
	 * Removes all roles whose primary keys are contained within an array of ints.
	 * @param custRoleIds An array of ints. They are the primary keys to roles that
	 * this method should delete.
	 * @throws RoleMaintenanceException if no roles are found for one of the supplied primary keys.
	 * Alternatively, if an error occurs for any other reason the transaction is marked for roll back and
	 * an exception is thrown.
	 */
	public void deleteCustRoles(LogInfo logInfo, int[] custRoleIds) throws RoleMaintenanceException {
		// Removes the roles in array order. The first failure marks rollback and stops the loop,
		// and removals already done are left to the rollback. An empty array does nothing.
		CustomerRoleLocalHome customerRoleLocalHome = getCustomerRoleLocalHome();
		CustomerRoleLocal local;
		
		for(int i = 0;i<custRoleIds.length; i++) {
			try 
				{
					local = customerRoleLocalHome.findByPrimaryKey(new Integer(custRoleIds[i]));
					RoleVO roleVo = local.getRoleVO();
					local.remove();
					try 
						{
							GasLogger logger = GasLogger.getLog();
							logInfo.setRoleActionInfo("D",roleVo);
							logger.logRoleAction(logInfo);
						}
					catch (LoggerException le) 
						{
							// Cannot log the error message so ignore					
						}
				} 
			catch(ReadException r)
				{
					mySessionCtx.setRollbackOnly();
					throw new RoleMaintenanceException("Failed to remove role ", r);
				}
			catch(RemoveException re) 
				{
					mySessionCtx.setRollbackOnly();
					throw new RoleMaintenanceException("Failed to remove role ", re);
				}
			catch(FinderException fe)
				{
					mySessionCtx.setRollbackOnly();
					throw new RoleMaintenanceException("FinderException caught in deleteCustRoles for custRoleId" + custRoleIds[i], fe);
				}
		}
	}


	/**
	 * Returns the customer's C roles as RoleVOs. An unknown customer is wrapped as
	 * RoleMaintenanceException without marking rollback.
	 */
	public Collection listAccounts(Integer custNum) throws RoleMaintenanceException
	{
		CustomerLocalHome customerLocalHome = getCustomerLocalHome();
		CustomerLocal custLocal = null;
		try 
			{
				custLocal = customerLocalHome.findByPrimaryKey(custNum);			
			} 
		catch(FinderException fe) 
			{
				throw new RoleMaintenanceException("FinderException caught in listAccounts during customerLocalHome.findByPrimaryKey for userId " + custNum, fe);
			}
		// The entity's own role relationship, filtered by type, supplies the roles here instead of
		// a role finder.
		Collection coll = custLocal.getRolesForCustomer("C");
		return getRoleCollection(coll);
	}

/**
 * Lists all the choosers associated with a geneva account id.
 * @param genevaAccountId A <code>String</code> containing the id to look for.
 * @return A Collection of RoleVO with roleType C.
 */	
	
	public Collection listChoosers(String genevaAccountId) throws RoleMaintenanceException
	{
		// Returns every C role on the account as a RoleVO. deleteRole uses this list, through
		// getAccountChoosers, to guard against removing the last chooser.
		CustomerRoleLocalHome customerRoleLocalHome = getCustomerRoleLocalHome();
		Collection coll = null;
		try 
			{
				coll = customerRoleLocalHome.findByRoleTypeAndGenevaAccount("C", genevaAccountId);
			}
		catch(FinderException fe)
			{
				throw new RoleMaintenanceException("FinderException caught in listAccounts during customerRoleLocalHome.findByRoleTypeAndGenevaAccount for genevaAccountId " + genevaAccountId, fe);
			}
		return getRoleCollection(coll);
	}


	/**
	 * Same lookup as listChoosers but for type U roles on the account.
	 */
	public Collection listUsers(String genevaAccountId) throws  RoleMaintenanceException
	{
		CustomerRoleLocalHome customerRoleLocalHome = getCustomerRoleLocalHome();
		Collection coll = null;
		try 
			{
				coll = customerRoleLocalHome.findByRoleTypeAndGenevaAccount("U", genevaAccountId);
			}
		catch(FinderException fe)
			{
				throw new RoleMaintenanceException("FinderException caught in listAccounts during customerRoleLocalHome.findByRoleTypeAndGenevaAccount for genevaAccountId " + genevaAccountId, fe);
			}
		return getRoleCollection(coll);
	}


	/**
	 * Scans the user's C roles and returns the first whose account id matches, ignoring case, or
	 * null when none does.
	 */
	public RoleVO getChooserRole(String userId, String domain, String genevaAccountId) throws  RoleMaintenanceException
	{
		RoleVO vo = null;
		Collection coll = getRolesForCustomer(userId, domain, "C");
		Iterator it = coll.iterator();
		while(it.hasNext())
			{
				vo = (RoleVO) it.next();
				if(vo.getGenevaAccountId().equalsIgnoreCase(genevaAccountId))
					{
						return vo;
					}
			}
		return null;		
	}


	/**
	 * Both the account id and the msisdn must match, ignoring case; the result is the first such U
	 * role or null.
	 */
	public RoleVO getUserRole(String userId, String domain, String genevaAccountId, String msisdn) throws RoleMaintenanceException
	{
		RoleVO vo = null;
		Collection coll = getRolesForCustomer(userId, domain, "U");
		Iterator it = coll.iterator();
		while(it.hasNext())
			{
				vo = (RoleVO) it.next();
				if(vo.getGenevaAccountId().equalsIgnoreCase(genevaAccountId) && vo.getMsisdn().equalsIgnoreCase(msisdn))
					{
						return vo;
					}
			}
		return null;
	}


	/**
	 * Returns the first S role found for the user, or null if there is none.
	 */
	public RoleVO getSuperChooserRole(String userId, String domain) throws RoleMaintenanceException
	{
		RoleVO vo = null;
		Collection coll = getRolesForCustomer(userId, domain, "S");
		Iterator it = coll.iterator();
		if(it.hasNext())
			{
				vo = (RoleVO) it.next();
			}
		return vo;		
	}


	/**
	 * Collects roles of the given type across every customer matching the id and domain. It
	 * returns them as a trimmed Vector of RoleVOs, which is empty when nothing matches.
	 */
	public Collection getRolesForCustomer(String userId, String domain, String roleType) throws RoleMaintenanceException
	{
		CustomerLocalHome customerLocalHome = getCustomerLocalHome();
		
		Collection customers = null;
		try 
			{
				customers = customerLocalHome.findByIdAndDomain(userId, domain);
			} 
		catch(FinderException fe)
			{
				throw new RoleMaintenanceException("FinderException caught in getRolesForCustomer during customerLocalHome.findByIdAndDomain for Id " + userId + " And domain" + domain, fe);
			}
		Iterator custIterator = customers.iterator();
		Vector results = new Vector();
		
		CustomerLocal aCustomer;
		CustomerRoleLocal aRole;
		try 
			{
		
				while(custIterator.hasNext())
					{
						aCustomer = (CustomerLocal) custIterator.next();
						Collection rolesColl = aCustomer.getRolesForCustomer(roleType);
						Iterator rolesIterator = rolesColl.iterator();
						while(rolesIterator.hasNext())
							{
								aRole = (CustomerRoleLocal) rolesIterator.next();
								results.addElement(aRole.getRoleVO());
							}
					}			
			}
		catch (ReadException e) 
			{
				throw new RoleMaintenanceException("Failed to load customer data. ", e);
			}
		results.trimToSize();
		return results;
	}

/**
 * Returns the Super chooser associated with a geneva customer id.
 * @param genevaCustomerId A <code>String</code> containing the geneva customer id
 * @return A RoleVO with roleType S or an empty RoleVO if the given id does not have a Super Chooser. 
 */	
	public RoleVO getSuperChooser(String genevaCustomerId) throws RoleMaintenanceException
	{
		// Returns the first S role for the customer id. When there is none, it returns a new empty
		// RoleVO instead of null, so callers must not test for null here.
		CustomerRoleLocalHome customerRoleLocalHome = getCustomerRoleLocalHome();
		Collection roles = null;
		CustomerRoleLocal role = null;
		try 
			{
				roles = customerRoleLocalHome.findByRoleTypeAndGenevaCustId("S", genevaCustomerId);
			} 
		catch(FinderException fe)
			{
				throw new RoleMaintenanceException("FinderException caught in getSuperChooser during customerRoleLocalHome.findByRoleTypeAndGenevaCustId for Id " + genevaCustomerId, fe);
			}
		Iterator it = roles.iterator();
		RoleVO roleVO = null;
		if(it.hasNext()) 
			{
				role = (CustomerRoleLocal) it.next();
				try 
					{
						roleVO = role.getRoleVO();							
					} 
				catch (ReadException e) 
					{
						throw new RoleMaintenanceException("Failed to load data for customer id " + genevaCustomerId, e);
					}
			}
		else {
			roleVO = new RoleVO();			
		}
		return roleVO;
	}

	/**
	 * Same result as listChoosers for the same account id.
	 */
	public Collection getAccountChoosers(String genevaAccountId) throws RoleMaintenanceException
	{
		return listChoosers(genevaAccountId);
	}


	/**
	 * Looks up C roles by customer number rather than by account; finder failures are wrapped
	 * without marking rollback.
	 */
	public Collection getAccountChoosers(int custNum) throws RoleMaintenanceException
	{
		CustomerRoleLocalHome customerRoleLocalHome = getCustomerRoleLocalHome();
		Collection coll = null;
		try
			{
				coll = customerRoleLocalHome.findByRoleTypeAndCustnum("C", custNum);
			}
		catch(FinderException fe)
			{
				throw new RoleMaintenanceException("FinderException caught in getaccountChoosers during customerRoleLocalHome.findByRoleTypeAndCustnum for custnum " + custNum, fe);
			}
		return getRoleCollection(coll);
	}


	/**
	 * Returns roles of every type attached to the msisdn.
	 */
	public Collection getPhoneUsers(String msisdn) throws RoleMaintenanceException
	{
		Collection coll = null;
		CustomerRoleLocalHome customerRoleLocalHome = getCustomerRoleLocalHome();
		try 
			{
				coll = customerRoleLocalHome.findByMsisdn(msisdn);
			}
		catch(FinderException fe)
			{
				throw new RoleMaintenanceException("FinderException caught in listAccounts during customerLocalHome.findByRoleTypeAndGenevaAccount for msisdn " + msisdn, fe);
			}
		return getRoleCollection(coll);		
	}


	/**
	 * Moves the S role of a company customer from currentSC's customer to newOwner. It removes
	 * each existing S role for the company, but only when that role belongs to currentSC's
	 * customer, then creates the new S role. It publishes the previous owner's customer, marks
	 * newOwner's customer through updateCustomer and publishes it, and logs D and A when a logger
	 * is available.
	 */
	public void updateSuperChooser(LogInfo logInfo, RoleVO currentSC, Integer newOwner)throws RoleMaintenanceException
	{
		GasLogger logger = null;
		// verification
		Integer custNumber = currentSC.getCustomerNum();
		Integer companyCustNumber = currentSC.getCompanyCustomerNum();
		String roleType = currentSC.getRoleType();
		
		CustomerRoleLocalHome crHome = getCustomerRoleLocalHome();
		
		
		// Validation failures are reported in this order (customer number, company number, role
		// type). They throw without marking rollback, because nothing has been changed yet.
		if(custNumber==null || companyCustNumber ==null || !"S".equals(roleType)) 
			{
				if(custNumber==null) throw new RoleMaintenanceException("The customer number for the existing role has not been provided.",null);
				if(companyCustNumber==null) throw new RoleMaintenanceException("The company customer number for the existing role has not been provided.",null);
				if(!"S".equals(roleType)) throw new RoleMaintenanceException("The existing role is not a SuperChooser.", null);				
			}
		else
			{
				try 
					{
						try 
							{
								// A logger that cannot be obtained leaves logger null; the role
								// change still proceeds, just without log entries.
								logger = GasLogger.getLog();			
							} 
						catch (LoggerException le) {}
								
						Collection roles = crHome.findSuperChooserRole(companyCustNumber);
						Iterator itr = roles.iterator();
						while(itr.hasNext())
							{
								CustomerRoleLocal role = (CustomerRoleLocal)itr.next();
								RoleVO oldSC = null;
								try 
									{
										oldSC = role.getRoleVO();
									}
								catch (ReadException re) 
									{
										mySessionCtx.setRollbackOnly();
										throw new RoleMaintenanceException("An error occurred whilst attempting to read the old super chooser role for company customer number " + companyCustNumber, re);
									}
									
								
								if(oldSC != null)
									{
										// An S role owned by any other customer rejects the whole
										// update and marks rollback. S roles removed earlier in
										// this loop are then undone by the rollback.
										if(oldSC.getCustomerNum().equals(custNumber))
											{
												if(logger != null)
													{
														// log delete before deleting
														logInfo.setRoleActionInfo("D",currentSC);
														logger.logRoleAction(logInfo);														
													}
												role.remove();
											}
										else
											{
												mySessionCtx.setRollbackOnly();
												throw new RoleMaintenanceException("SuperChooser update rejected. The old superchooser role for customer " + custNumber + " and company customer number " + companyCustNumber + " was for a different customer " + oldSC.getCustomerNum(),null);
											}
									}
							}

						// The new role carries newOwner as its customer number, type S, the
						// company customer number and the creator taken from currentSC; every
						// other field is null.
						RoleVO scRole = new RoleVO(newOwner, roleType,null,null,null,null,null,companyCustNumber,currentSC.getCreatedBy(),null,null,null,null,null,null,null);
						CustomerRoleFactory.createCustomerRole(scRole);
							
						CustomerLocalHome customerLocalHome = getCustomerLocalHome();												
						// Fetches the previous owner, identified by currentSC's customer number,
						// so that customer is published too.
						CustomerVO customer = getCustomer(currentSC.getCustomerNum());

						publishCustomer(customer);
						// Passing Create sets hasHadRole to Yes on newOwner's customer. Passing
						// false leaves the billing-contact flag alone.
						customer = updateCustomer(scRole,"Create", false);
						publishCustomer(customer);
						customerLocalHome = null;
						
						if(logger != null)
							{
								// log the super chooser addition
								logInfo.setRoleActionInfo("A",scRole);
								logger.logRoleAction(logInfo);														
							}
					}  
				catch (FinderException fe) 
					{
						mySessionCtx.setRollbackOnly();
						throw new RoleMaintenanceException("An error occurred whilst attempting to find the super chooser role for customer " + custNumber + " and company customer number " + companyCustNumber, fe);
					} 
				catch (RemoveException re) 
					{
						mySessionCtx.setRollbackOnly();
						throw new RoleMaintenanceException("An error occurred whilst attempting to remove the super chooser role for customer " + custNumber + " and company customer number " + companyCustNumber, re);
					}
			}
	}

	public javax.ejb.SessionContext getSessionContext() {
		return mySessionCtx;
	}
	/**
	 * Stores the context used for every rollback marking in this bean.
	 */
	public void setSessionContext(javax.ejb.SessionContext ctx) {
		mySessionCtx = ctx;
	}
	/**
	 * The bean holds only the locator and the context, so this lifecycle callback and the two
	 * below have nothing to release or restore.
	 */
	public void ejbActivate() {

	  }

	public void ejbPassivate() {

	  }
	public void ejbRemove() {

	  }
	


	/**
	 * Converts role entities to RoleVOs in iteration order and trims the Vector. A read failure is
	 * wrapped without marking rollback, which fits the read-only list methods that call it.
	 */
	private Vector getRoleCollection(Collection coll) throws RoleMaintenanceException
	{
		Vector results = new Vector();		
		try { 
				Iterator it = coll.iterator();
				while(it.hasNext())
					{
						CustomerRoleLocal customer = (CustomerRoleLocal) it.next();
						results.addElement(customer.getRoleVO());
					}
			} 
		catch (ReadException e) 
			{
				throw new RoleMaintenanceException("Failed to load customer role data. ", e);
			}
		results.trimToSize();
		return results;
	}

/**
 * Fetches one role by its primary key. An unknown id and a read failure are each wrapped as
 * RoleMaintenanceException, and neither marks rollback.
 */
public RoleVO getCustomerRole(Integer customerRoleId) throws RoleMaintenanceException 
{
	CustomerRoleLocalHome crHome = getCustomerRoleLocalHome();
	RoleVO role = null;
	
	try 
		{
			CustomerRoleLocal crLocal = crHome.findByPrimaryKey(customerRoleId);
			role = crLocal.getRoleVO();
		} 
	catch(FinderException e) 
		{
			throw new RoleMaintenanceException("No role exists for the give role id",e);
		}
	catch(ReadException e)
		{
			throw new RoleMaintenanceException("Error reading role details",e);
		}
	return role;
}

}
