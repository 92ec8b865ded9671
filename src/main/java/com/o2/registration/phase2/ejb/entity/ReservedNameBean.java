package com.o2.registration.phase2.ejb.entity;

import java.util.Collection;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;

/**
 * CMP EntityBean storing the words that may not be part of a username. The rows are reference
 * data: the home offers look-ups only.
 */
public abstract class ReservedNameBean implements EntityBean{

	protected EntityContext ctx;

	/* Container Managed Persistence */

	public abstract String getName();

	public abstract void setName(String name);

	/* Select Methods */

	/**
	 * Query method returning the reserved words that occur in the given id.
	 */
	public abstract Collection ejbSelectByLikeName(String id)
	throws FinderException;

	/* Container Callback Methods */

	public void setEntityContext( EntityContext theContext) {
        ctx = theContext;
   }

	public void unsetEntityContext() {
        ctx = null;
   }

   /**
    * The rows are reference data read through the select method, so these callbacks have nothing
    * to do.
    */
   public void ejbActivate() {}
   public void ejbPassivate() {}
   public void ejbLoad() {}
   public void ejbStore() {}
   public void ejbRemove() {}

	/*
	  =================================
	  Application dependent methods
	  =================================
	*/

	/**
	 * Home method: the reserved words contained in the id.
	 *
	 * @param id a username to check
	 * @return a Collection of the reserved words (Strings) found in the id
	 * @throws FinderException
	 */
	public Collection ejbHomeSelectByLikeName(String id)
	throws FinderException{
		// Clients cannot call an ejbSelect method directly, so this home method exposes it; when
		// no reserved word matches, the collection is empty.
		return ejbSelectByLikeName(id);
	}
}
