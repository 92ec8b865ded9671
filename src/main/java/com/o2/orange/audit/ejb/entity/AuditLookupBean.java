package com.o2.orange.audit.ejb.entity;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * Common part of the container-managed audit lookup entities (status, failure reason, process flow,
 * process step): an id and its description. The rows are reference data, so the homes offer finders
 * only. The container implements the abstract accessors.
 */
public abstract class AuditLookupBean implements EntityBean
{
	/**
	 * Set by the container in setEntityContext and cleared in unsetEntityContext; it is null
	 * outside that span.
	 */
	EntityContext ctx;
	
	public abstract Integer getId();                    // PK
	public abstract String getDescription();
	
	public abstract void setId(Integer id);
	public abstract void setDescription(String description);
	
	/**
	 * The container creates bean instances through this public no-argument constructor, so it has
	 * to stay.
	 */
	public AuditLookupBean()
	{
		// Empty constructor.
	}
	
	/**
	 * The container does the loading and storing, so these lifecycle callbacks have nothing to do.
	 */
	public void ejbActivate() throws EJBException, RemoteException
	{
		// n/a
	}
	
	public void ejbLoad() throws EJBException, RemoteException
	{
		// n/a
	}
	
	public void ejbPassivate() throws EJBException, RemoteException
	{
		// n/a
	}
	
	public void ejbRemove() throws RemoveException, EJBException, RemoteException
	{
		// n/a
	}
	
	public void ejbStore() throws EJBException, RemoteException
	{
		// n/a
	}
	
	/**
	 * The context is kept for the whole time the instance is pooled, not only while it holds an
	 * entity.
	 */
	public void setEntityContext(EntityContext ctx) throws EJBException, RemoteException
	{
		this.ctx = ctx;
	}
	
	public void unsetEntityContext() throws EJBException, RemoteException
	{
		this.ctx = null;
	}
}
