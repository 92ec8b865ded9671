package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.exception.UsernameSuggestionException;

import java.util.Vector;

import javax.ejb.EJBLocalObject;

/**
 * Local interface.
 */

public interface UsernameSuggestionLocal extends EJBLocalObject
{
	/**
	 * @param firstname
	 * @param lastname
	 * @return	usernameSuggestions Vector - one element if success2 parameters is returned
	 * @throws UsernameSuggestionException
	 */
	public Vector getUsernameSuggestion( String firstname, String lastname) throws UsernameSuggestionException ;

}
