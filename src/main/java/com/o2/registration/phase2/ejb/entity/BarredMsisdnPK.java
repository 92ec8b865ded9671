package com.o2.registration.phase2.ejb.entity;

import java.io.Serializable;

/**
 * CMP Primary Key Class provides define an unique combination
 * of the values of the persistent fields defined within the BarredMsisdn EJB.
 */
public class BarredMsisdnPK implements Serializable {

	/**
	 * The MSISDN.
	 */
	public String msisdn;

	/**
	 * Creates an instance of a BarredMsisdnPK.
	 */
	public BarredMsisdnPK(){
		//do nothing
	}

	/**
	 * Creates an instance of a BarredMsisdnPK.
	 *
	 * @param theMsisdn
	 */
	public BarredMsisdnPK(String theMsisdn){
		// The key is only the MSISDN string, so two keys are equal exactly when their MSISDN
		// strings are equal.
		this.msisdn = theMsisdn;
	}

	/**
	 * Compares two objects for equality. The classes BarredMsisdnPK must match
	 * therefore the two objects are checked for class compatibility. An equality
	 * check is then made on all the fields which are found within the two objects.
	 *
	 * @param msisdnSrvObj    an object allowing for comparison between two
	 * BarredMsisdnPK objects.
	 *
	 * @return <code>true</code> objects are of the same class and values.
	 *         <code>false</code> objects are different classes or values.
	 */
	public boolean equals(Object msisdnSrvObj){
		// Any object that is not a BarredMsisdnPK, including null, compares as not equal.
		boolean isEqual = false;
		if(msisdnSrvObj instanceof BarredMsisdnPK){
			BarredMsisdnPK msisdnSrvIn = (BarredMsisdnPK)msisdnSrvObj;
			// The other key's msisdn is dereferenced, so comparing against a key whose msisdn is
			// null throws NullPointerException.
			isEqual = (((BarredMsisdnPK)msisdnSrvObj).msisdn.equals(this.msisdn));
		}
		return isEqual;
	}

	/**
	 * Provides the hashcode for the primary key.
	 *
	 * @return msisdn
	 */
	public int hashCode()
	{
		// Consistent with equals because both use only msisdn; a null msisdn makes this throw
		// NullPointerException.
		return msisdn.hashCode();
	}

	/**
	 * Provides the String representation of the primary key object.
	 *
	 * @return al the fields in the primary key class concatenated into a String.
	 */
	public String toString(){
		// Returns the MSISDN itself, which is null for a key built with the no-argument
		// constructor.
		return msisdn;
	}

}
