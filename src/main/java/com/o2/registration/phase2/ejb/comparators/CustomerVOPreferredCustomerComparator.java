package com.o2.registration.phase2.ejb.comparators;

import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.DAOException;
import com.o2.orange.exception.ManageIdentityException;
import com.o2.reclaim.exception.CredentialReminderException;
import com.o2.reclaim.manager.CredentialReminderManger;
import com.o2.registration.phase2.dao.CustomerDAO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CustomerSearchException;
import com.o2.registration.util.LogHelper;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Compare CustomerVO objects for preference. Given two customer objects return the user that is preferred
 * based on various rules. These rules involve the customer roles, whether the customer has an identity,
 * and use the modified date as a last resort.
 * 
 * The roles for each customer are retrieved through CustomerDAO.getRoleTypeByCustomerNum().
 */
public class CustomerVOPreferredCustomerComparator  implements Comparator, Serializable {
	
	/**
	 * Fixed so that serialized comparators stay compatible.
	 */
	private static final long serialVersionUID = 7998599863292599532L;
	/** When a customer has more than one role, one of those roles might be the chooser role. */ 
	private static final String CHOOSER_ROLE = "C";

	/**
	 * Compare method. The method to return the CustomerVO that is preferred. The preference is:
	 * 
	 * If one customer has the chooser role and the other does not then the chooser is preferred.
	 * Otherwise, if one customer has an identity and the other does not then the one with the identity is preferred.
	 * Otherwise the most recently modified one is preferred.
	 * 
	 * @param customerVO1 The customer to be compared.
	 * @param customerVO2 The second customer to be compared.
	 * @return a number that is either less than, equal to or greater than zero. If the number is 
	 * < 0 the first one is favoured and if > 0 then the second one is favoured.
	 * @throws IllegalArgumentException if the objects passed in as params are not both instanceof CustomerVO.
	 */
	public int compare(Object customerVO1, Object customerVO2) {
		
		if(!(customerVO1 instanceof CustomerVO)) {
			throw new IllegalArgumentException(this.getClass().getName() + ".compare: " + 
					"First Object passed to the comparator is not instanceof CustomerVO");
		}
		if(!(customerVO2 instanceof CustomerVO)) {
			throw new IllegalArgumentException(this.getClass().getName() + ".compare: " + 
					"Second Object passed to the comparator is not instanceof CustomerVO");
		}
		
		// Set for -1 favour second and 1 for favour first.
		int compareResult = 0;
		
		CustomerVO customer1 = (CustomerVO)customerVO1;
		CustomerVO customer2 = (CustomerVO)customerVO2;
		Timestamp customer1ModDate = customer1.getModifiedDate();
		Timestamp customer2ModDate = customer2.getModifiedDate();
		
		// Get the role types of each customer
		List customer1Roles = this.getCustomerRoles(customer1);
		List customer2Roles = this.getCustomerRoles(customer2);
		
		/*
		 * Business rules for compare:
		 * If one is a choser and other is not, favour the chooser.
		 * If one has an Identity and other is not then favour the one with identity.
		 * If conditions result in a tie then use the modification date.
		 */
		
		// If one is a choser and other is not, favour the chooser.
		if (customer1Roles.contains(CHOOSER_ROLE) && !customer2Roles.contains(CHOOSER_ROLE)) {
			compareResult = 1;
		} else
		if (!customer1Roles.contains(CHOOSER_ROLE) && customer2Roles.contains(CHOOSER_ROLE)) {
			compareResult = -1;
		} else
		// If one has an Identity and other is not then favour the one with identity.
		if (hasIdentity(customer1) && !hasIdentity(customer2)) {
			compareResult = 1;
		} else
		if (!hasIdentity(customer1) && hasIdentity(customer2)) {
			compareResult = -1;
		} else {
			// If conditions result in a tie then use the modification date.
			compareResult = customer1ModDate.compareTo(customer2ModDate);
		}
		
		/*
		 * The contract is that this method should return less than 0 if the first is preferred. See JavaDoc for Comparable.compareTo()
		 * therefore the result must be inverted.
		 */
		return compareResult * -1;
	}
	
	/**
	 * Get the role types of the customer; an empty list if they cannot be retrieved.
	 */
	private List getCustomerRoles(CustomerVO aCustomer) {
		try {
			return CustomerDAO.getRoleTypeByCustomerNum(aCustomer.getCustomerNumber());
		} catch (CustomerSearchException csEx) {
			LogHelper.logDebugMessage(this.getClass().getName() + ".getCustomerRoles: " +
					"CustomerSearchException caught when attempting to retrieve customer roles for custnum - " + 
					aCustomer.getCustomerNumber());
		}
		return new ArrayList();
	}
	
	/**
	 * Method determine if customer has an identity
	 * @param aCustomer
	 * @return true if an identity exists for the customer
	 */
	private boolean hasIdentity(final CustomerVO aCustomer)
	{
	    boolean identityExists = false;
	    
	    try{
	        CredentialReminderManger credentialReminderManger = new CredentialReminderManger();
            IdentityVO identity = credentialReminderManger.getIdentityManagement().getIdentityForPortal(aCustomer);
            identityExists = identity != null;
            
	    }catch(DAOException ex){
	        LogHelper.logDebugMessage(this.getClass().getName() + ".hasIdentity: " +
	                "DAOException caught when Instantiating new CredentialReminderManager");
	    }catch (ManageIdentityException ex){
	        LogHelper.logDebugMessage(this.getClass().getName() + ".hasIdentity: " +
                    "ManageIdentityException caught when attempting to retrieve identity for custnum - " + 
                    aCustomer.getCustomerNumber());
	    }catch (CredentialReminderException ex){
	        LogHelper.logDebugMessage(this.getClass().getName() + ".hasIdentity: " +
                    "CredentialReminderException caught when attempting to retrieve identity for custnum - " + 
                    aCustomer.getCustomerNumber());
	    }
	    
	    return identityExists;
	}
}
