/*
 * Finds process flow records by Integer key or by description; no create method is offered.
 */
package com.o2.orange.audit.ejb.entity;

import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ProcessFlowLocalHome extends EJBLocalHome
{
	public ProcessFlowLocal findByPrimaryKey(Integer primaryKey) throws FinderException;
	public ProcessFlowLocal findByDesc(String desc)
		throws FinderException;
	
}
