package com.o2.registration.phase2.ejb.entity;

import java.io.Serializable;

/**
 * CMP Primary Key Class of the CustomerService EJB: the customer number together with the
 * service id.
 */
public class CustomerServicePK implements Serializable {

	/**
	 * The customer number; the name matches the CustomerService bean's cmp-field.
	 */
	public Integer customerNumber;

	/**
	 * The service id; the name matches the CustomerService bean's cmp-field.
	 */
	public Integer serviceId;

	/**
	 * Creates an instance of a CustomerServicePK.
	 */
	public CustomerServicePK(){
		//do nothing
	}

	/**
	 * Creates an instance of a CustomerServicePK.
	 *
	 * @param custNum	the customer number
	 * @param theServiceId	the service id
	 */
	public CustomerServicePK(Integer custNum, Integer theServiceId){
		this.customerNumber = custNum;
		this.serviceId = theServiceId;
	}

	/**
	 * Two keys are equal when they are both CustomerServicePKs with equal customer numbers and
	 * equal service ids.
	 *
	 * @param custServiceObj    the object to compare with.
	 *
	 * @return <code>true</code> objects are of the same class and values.
	 */
	public boolean equals(Object custServiceObj){
		boolean isEqual = false;
		if(custServiceObj instanceof CustomerServicePK){
			CustomerServicePK custServiceIn = (CustomerServicePK)custServiceObj;
			// A null field equals only another null field, so two keys that are both missing a
			// value are still equal.
			isEqual = same(this.customerNumber, custServiceIn.customerNumber)
				&& same(this.serviceId, custServiceIn.serviceId);
		}
		return isEqual;
	}

	private static boolean same(Integer one, Integer other){
		return (one == null) ? (other == null) : one.equals(other);
	}

	/**
	 * Provides the hashcode for the primary key, consistent with equals.
	 *
	 * @return a hash of both fields
	 */
	public int hashCode()
	{
		int hash = (customerNumber == null) ? 0 : customerNumber.hashCode();
		// Integer.hashCode is the value itself, and a null field counts as 0; customer 7 with
		// service 3 hashes to 31 * 7 + 3 = 220.
		return (31 * hash) + ((serviceId == null) ? 0 : serviceId.hashCode());
	}

	/**
	 * Provides the String representation of the primary key object.
	 *
	 * @return the fields in the primary key class concatenated into a String.
	 */
	public String toString(){
		// Customer 7 with service 3 gives "7:3"; a null field prints as "null".
		return customerNumber + ":" + serviceId;
	}

}
