package com.o2.registration.phase2.ejb.entity;

import java.util.Collection;

import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * Local home interface for the ReservedName EJB Entity bean.
 */
public interface ReservedNameLocalHome
	extends EJBLocalHome
{
	/**
	 * Finds a ReservedName using its primary key, the reserved word.
	 *
	 * @param name the reserved word.
	 *
	 * @return  the matching ReservedNameLocal.
	 *
	 * @throws  FinderException
	 */
	public ReservedNameLocal findByPrimaryKey(String name)
	throws FinderException;

	/**
	 * Returns the reserved words contained in the given id.
	 *
	 * @param id a username to check.
	 * @return a Collection of the reserved words (Strings) found in the id; empty when none is.
	 *
	 * @throws FinderException
	 */
	public Collection selectByLikeName(String id)
	throws FinderException;
}
