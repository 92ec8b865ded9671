package com.o2.registration.phase2.ejb.entity;

import java.io.Serializable;

/**
 * CMP Primary Key Class for the Service EJB: the service id.
 */
public class ServicePK implements Serializable {

	/**
	 * The service id; the name matches the Service bean's cmp-field.
	 */
	public Integer serviceId;

	/**
	 * Creates an instance of a ServicePK.
	 */
	public ServicePK(){
		//do nothing
	}

	/**
	 * Creates an instance of a ServicePK.
	 *
	 * @param theServiceId
	 */
	public ServicePK(Integer theServiceId){
		this.serviceId = theServiceId;
	}

	/**
	 * Two keys are equal when they are both ServicePKs holding equal service ids.
	 *
	 * @param serviceObj    the object to compare with.
	 *
	 * @return <code>true</code> objects are of the same class and values.
	 */
	public boolean equals(Object serviceObj){
		boolean isEqual = false;
		if(serviceObj instanceof ServicePK){
			ServicePK serviceIn = (ServicePK)serviceObj;
			// Two keys with null ids are equal, so keys made with the no-argument constructor
			// match each other.
			isEqual = (this.serviceId == null) ? (serviceIn.serviceId == null)
				: this.serviceId.equals(serviceIn.serviceId);
		}
		return isEqual;
	}

	/**
	 * Provides the hashcode for the primary key, consistent with equals.
	 *
	 * @return the service id's hash code, 0 for a null id
	 */
	public int hashCode()
	{
		// Returning 0 for a null id keeps equal keys at equal hash codes, as equals treats two
		// null ids as equal.
		return (serviceId == null) ? 0 : serviceId.hashCode();
	}

	/**
	 * Provides the String representation of the primary key object.
	 *
	 * @return the service id as a String.
	 */
	public String toString(){
		// String.valueOf gives "null" for a null id instead of throwing.
		return String.valueOf(serviceId);
	}

}
