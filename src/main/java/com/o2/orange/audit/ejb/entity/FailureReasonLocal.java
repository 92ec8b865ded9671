/*
 * Local view of a failure reason record: an Integer id and a description.
 */
package com.o2.orange.audit.ejb.entity;

import javax.ejb.EJBLocalObject;

public interface FailureReasonLocal extends EJBLocalObject
{
	public Integer getId();
	
	public String getDescription();
}
