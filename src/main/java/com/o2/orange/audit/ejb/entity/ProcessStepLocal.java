/*
 * Local view of a process step record: an Integer id and a description.
 */
package com.o2.orange.audit.ejb.entity;

import javax.ejb.EJBLocalObject;

public interface ProcessStepLocal extends EJBLocalObject
{
	public Integer getId();
	
	public String getDescription();
}
