/*
 * Creates a customer role entity from a RoleVO and, for every role type except "S", links it to a
 * Geneva account. That account is either found by customer number and account id or newly created.
 * createCustomerRole gets the ServiceLocator, calls findOrCreateGenevaAccount, then creates the
 * role through its local home and sets the account on it. findOrCreateGenevaAccount uses
 * lookupGenevaAccount to search and updateGenevaAccount to copy a changed name or type onto an
 * existing account. Locator, naming and create failures are rethrown as RoleMaintenanceException,
 * with a message naming the step that failed.
 */
package com.o2.registration.phase2.ejb.factory;

import com.o2.registration.phase2.ejb.entity.CustomerRole;
import com.o2.registration.phase2.ejb.entity.CustomerRoleLocal;
import com.o2.registration.phase2.ejb.entity.CustomerRoleLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.RoleVO;
import com.o2.registration.phase2.exception.CustomerRoleException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.phase3.ejb.entity.GenevaAccountLocal;
import com.o2.registration.phase3.ejb.entity.GenevaAccountLocalHome;
import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;

import java.io.IOException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.naming.NamingException;

public class CustomerRoleFactory {

    public static CustomerRole createCustomerRole(RoleVO roleValues)
        throws RoleMaintenanceException {
		CustomerRole custRole = null;

        /* build a servicelocator */
		ServiceLocator locator;
		try {
			// Each kind of locator setup failure gets its own message, and the original exception
			// is kept as the cause.
			locator = ServiceLocator.getInstance();
		} catch (IOException ioe) {
			throw new RoleMaintenanceException(
				"ServiceLocator.getInstance threw an IO Exception - check that the properties files are in the path",
				ioe);
		} catch (NamingException ne) {
			throw new RoleMaintenanceException(
				"Naming Exception thrown while initialising the ServiceLocator",
				ne);
		} catch (NamePropertiesNotFoundException npnfe) {
			throw new RoleMaintenanceException(
				"ServiceLocator could not find it's properties Files",
				npnfe);
		}

		/* build GenevaAccount if required */
		GenevaAccountLocal genevaAccount = null;
		// The comparison is called on the constant, so a null role type does not throw; it counts
		// as a non-"S" role and gets an account.
		if (!"S".equals(roleValues.getRoleType())) {
			try {
				genevaAccount = findOrCreateGenevaAccount(roleValues, locator);
			} catch (CreateException ex) {
				throw new RoleMaintenanceException(
					"Create Exception thrown while trying to create a Geneva Account bean",
					ex);
			}
		}

		/* build Customer Role */
		CustomerRoleLocalHome customerRoleLocalHome = null;
		try {
			customerRoleLocalHome =
				locator.getLocalHome(
					CustomerRoleLocalHome.class);

			// The role is created before the account is attached. For "S" roles genevaAccount is
			// still null, so setAccount receives null.
			CustomerRoleLocal customerRoleLocal =
				customerRoleLocalHome.create(roleValues);
			customerRoleLocal.setAccount(genevaAccount);
		} catch (NamingException ne) {
			throw new RoleMaintenanceException(
				"Naming Exception thrown while ServiceLocator tried to find CustomerRoleLocalHome",
				ne);
		} catch (CreateException ex) {
			throw new RoleMaintenanceException(
				"Create Exception thown while trying to create customer role bean",
				ex);
		}
        
        return custRole;
    }

	/**
	 * Returns an existing matching account updated from the RoleVO, or a new account. A finder
	 * failure during lookup yields null, which is handled like an empty result and leads to
	 * creation rather than an error. Naming failures and ReadException become CreateException,
	 * which carries only a message.
	 */
	private static GenevaAccountLocal findOrCreateGenevaAccount(
		RoleVO rvo,
		ServiceLocator locator)
		throws CreateException {
		GenevaAccountLocalHome localHome = null;
		Collection genevaColl = null;
		GenevaAccountLocal local = null;

		/* find and update existing account */
		try {
			genevaColl = lookupGenevaAccount(rvo, locator);
		} catch (CustomerRoleException crEx) {
			throw new CreateException(crEx.getMessage());
		}
		if (genevaColl != null && !genevaColl.isEmpty()) {
			try {
				// When several accounts match, only the first one returned by the collection's
				// iterator is used and updated.
				local = (GenevaAccountLocal) genevaColl.iterator().next();
				updateGenevaAccount(local, rvo);
			} catch (ReadException rEx) {
				throw new CreateException(
					"Unable to retrieve GenevaAccountVO while creating CustomerRole for customer["
						+ rvo.getCustomerNum()
						+ "]");
			}
		} else {
			local = null;
		}

		/* create new account */
		if (null == local) {
			try {
				// Only the customer number, account id, name and type are set; all other fields of
				// the new value object are null.
				GenevaAccountVO gvo = new GenevaAccountVO(null,
				  /* custNum */ rvo.getCustomerNum(),
				  /* genevaAccountId */ rvo.getGenevaAccountId(),
				  /* genevaAccountName */ rvo.getGenevaAccountName(),
				  /* genevaAccountType */ rvo.getAccountType(),
				  null,null,null,null,null,null,
				  null,null,null,null);
				localHome =
					locator.getLocalHome(
						GenevaAccountLocalHome.class);
				local = localHome.create(gvo);
			} catch (NamingException nEx) {
				throw new CreateException(
					"A naming exception occurred while attempting to  create a GenevaAccount for custnum = "
						+ rvo.getCustomerNum());
			}
		}

		return local;
	}

	private static Collection lookupGenevaAccount(
		RoleVO rvo,
		ServiceLocator locator)
		throws CustomerRoleException {
		try {
			GenevaAccountLocalHome home =
				locator.getLocalHome(
					GenevaAccountLocalHome.class);
			Collection genevaColl =
				home.findByCustNumGenevaAccountId(
					rvo.getCustomerNum(),
					rvo.getGenevaAccountId());
			return genevaColl;
		} catch (FinderException fEx) {
			// A FinderException is reported as null instead of an exception, and the caller treats
			// null the same as an empty collection.
			return null;
		} catch (NamingException nEx) {
			throw new CustomerRoleException(
				"A naming exception occurred while looking up an GenevaAccount for custnum["
					+ rvo.getCustomerNum()
					+ "] and genevaAccountId["
					+ rvo.getGenevaAccountId()
					+ "]",
				nEx);
		}
	}

	/**
	 * Copies the RoleVO name and type onto the account only where the new value is non-null and
	 * differs from the stored one, and writes the value object back only if something changed. A
	 * stored null is replaced by any non-null value. Example: stored name "A" and type "X", RoleVO
	 * name null and type "Y". The name is left alone, the type becomes "Y", and setGenevaAccountVO
	 * is called once.
	 */
	private static void updateGenevaAccount(
		GenevaAccountLocal geneva,
		RoleVO rvo)
		throws ReadException {
		boolean accNameIsDifferent = false;
		boolean accTypeIsDifferent = false;

		GenevaAccountVO gvo = geneva.getGenevaAccountVO();
		String ganOriginal = gvo.getGenevaAccountName();
		String gatOriginal = gvo.getAccountType();
		String ganNew = rvo.getGenevaAccountName();
		String gatNew = rvo.getAccountType();

		if (ganNew != null) {
			accNameIsDifferent = ganOriginal == null || !ganNew.equals(ganOriginal);
			if (accNameIsDifferent) {
				gvo.setGenevaAccountName(ganNew);
			}
		}

		if (gatNew != null) {
			accTypeIsDifferent = gatOriginal == null || !gatNew.equals(gatOriginal);
			if (accTypeIsDifferent) {
				gvo.setAccountType(gatNew);
			}
		}

		if (accNameIsDifferent || accTypeIsDifferent) {
			geneva.setGenevaAccountVO(gvo);
		}
	}

}
