package com.o2.registration.broadband.ejb.entity;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * Bean implementation class for Enterprise Bean: BroadbandPackageType
 */
public abstract class BroadbandPackageTypeBean implements EntityBean {
	/** Stores the EJB context provided by the container */
	protected EntityContext ctx;

	/** Default constructor */
	public BroadbandPackageTypeBean() {
	}

	public void ejbActivate() {
	}

	/**
	 * Create method
	 * 
	 * @return Integer
	 * @throws CreateException
	 */
	public java.lang.Integer ejbCreate() throws CreateException {
		// CMP ejbCreate returns null. With no arguments, the id and description stay unset here
		// unless assigned after creation.
		return null;
	}

	public void ejbLoad() {
	}

	public void ejbPassivate() {
	}

	public void ejbPostCreate() {
	}

	public void ejbRemove() {
	}

	public void ejbStore() {
	}

	/**
	 * Method to get the obb package type id
	 * 
	 * @return Integer
	 */
	public abstract java.lang.Integer getBbPackageTypeId();

	/**
	 * Method to set the obb package type id
	 * 
	 * @param bbPackageTypeId
	 *            input integer value of obb package type id
	 */
	public abstract void setBbPackageTypeId(java.lang.Integer bbPackageTypeId);

	/**
	 * Method to get the obb package type description
	 * 
	 * @return String the value of obb package description
	 */
	public abstract java.lang.String getBbPackageTypeDescription();

	/**
	 * Method to set the obb package type description
	 * 
	 * @param bbPackageTypeDescription
	 *            input String value of obb package type description
	 */
	public abstract void setBbPackageTypeDescription(java.lang.String bbPackageTypeDescription);

	/**
	 * Container calls this method to set the bean's EJBContext.
	 * 
	 * @param ctx
	 *            javax.ejb.EntityContext
	 */
	public void setEntityContext(EntityContext ctx) {
		// The context is held until unsetEntityContext clears it before the container discards the
		// instance.
		this.ctx = ctx;
	}

	/**
	 * Unset the Entity Context.
	 * 
	 * @see javax.ejb.EntityBean#unsetEntityContext()
	 */
	public void unsetEntityContext() {
		this.ctx = null;
	}
}
