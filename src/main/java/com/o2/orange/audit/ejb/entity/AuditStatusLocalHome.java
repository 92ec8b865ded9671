/*
 * Finds audit status records by Integer key or by description; no create method is offered.
 */
package com.o2.orange.audit.ejb.entity;

import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface AuditStatusLocalHome extends EJBLocalHome
{
	public AuditStatusLocal findByPrimaryKey(Integer primaryKey) throws FinderException;
	public AuditStatusLocal findByDesc(String desc) throws FinderException;
}
