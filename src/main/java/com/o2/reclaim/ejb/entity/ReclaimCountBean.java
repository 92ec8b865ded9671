/*
 * Container-managed entity bean behind the reclaim-count interfaces: the container implements the
 * abstract accessors, and creation seeds a new record with zero tries and the current time.
 */
package com.o2.reclaim.ejb.entity;

import java.util.Calendar;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class ReclaimCountBean implements EntityBean {
	
	private static final long serialVersionUID = 200804171450L;
	/**
	 * Set by the container before use and cleared on unset; nothing else here reads it.
	 */
	EntityContext ctx;

	public void ejbActivate() throws EJBException {
	}
	public void ejbLoad() throws EJBException {
	}
	public void ejbPassivate() throws EJBException {
	}
	public void ejbRemove() throws RemoveException, EJBException {
	}
	public void ejbStore() throws EJBException {
	}
	public void setEntityContext(EntityContext ctx) throws EJBException {
		this.ctx = ctx;
	}
	public void unsetEntityContext() throws EJBException {
		ctx = null;
	}

	/**
	 * Returns null as container-managed creation requires; the key comes from the id stored here.
	 */
	public String ejbCreate(String id) throws CreateException {
		setId(id);
		Long tries = new Long(0);
		setSecurityTries(tries);
		java.util.Date dt  = Calendar.getInstance().getTime();
		setModifyDate(dt);
		return null;
	}

	public void ejbPostCreate(String id) {
	}
	
	public abstract String getId();
	public abstract Long getSecurityTries();
	public abstract Date getModifyDate();
	
	public abstract void setId(String id);
	public abstract void setSecurityTries(Long count);
	public abstract void setModifyDate(Date date);
}
