/*
 * Finds process step records by Integer key or by description; no create method is offered.
 */
package com.o2.orange.audit.ejb.entity;

import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ProcessStepLocalHome extends EJBLocalHome
{
	public ProcessStepLocal findByPrimaryKey(Integer primaryKey) throws FinderException;
	public ProcessStepLocal findByDesc(String desc) throws FinderException;
	
}
