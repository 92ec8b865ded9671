/*
 * Local view of a process flow record: an Integer id and a description.
 */
package com.o2.orange.audit.ejb.entity;

import javax.ejb.EJBLocalObject;

public interface ProcessFlowLocal extends EJBLocalObject
{
	public Integer getId();
	
	public String getDescription();
}
