/*
 * Finds failure reason records by Integer key or by description; no create method is offered.
 */
package com.o2.orange.audit.ejb.entity;

import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface FailureReasonLocalHome extends EJBLocalHome
{
	public FailureReasonLocal findByPrimaryKey(Integer primaryKey) throws FinderException;
	public FailureReasonLocal findByDesc(String desc)
		throws FinderException;
}
