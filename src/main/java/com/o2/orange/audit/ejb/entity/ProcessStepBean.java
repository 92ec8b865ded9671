package com.o2.orange.audit.ejb.entity;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * Container-managed entity for an audited step of a process flow: an id and its description. The rows are reference data,
 * so the home offers finders only. The container implements the abstract accessors.
 */
public abstract class ProcessStepBean implements EntityBean
{
	EntityContext ctx;
	
	public abstract Integer getId();                    // PK
	public abstract String getDescription();
	
	public abstract void setId(Integer id);
	public abstract void setDescription(String description);
	
	public ProcessStepBean()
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
	
	public void setEntityContext(EntityContext ctx) throws EJBException, RemoteException
	{
		this.ctx = ctx;
	}
	
	public void unsetEntityContext() throws EJBException, RemoteException
	{
		this.ctx = null;
	}
}
