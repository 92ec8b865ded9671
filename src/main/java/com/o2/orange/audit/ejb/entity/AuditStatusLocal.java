/*
 * Local view of an audit status record: an Integer id and a description.
 */
package com.o2.orange.audit.ejb.entity;

import javax.ejb.EJBLocalObject;

public interface AuditStatusLocal extends EJBLocalObject
{
	public Integer getId();
	
	public String getDescription();
}
