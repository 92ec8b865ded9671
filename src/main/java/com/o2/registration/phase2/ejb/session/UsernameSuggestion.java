package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.exception.UsernameSuggestionException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * 	Remote interface
 */
public interface UsernameSuggestion extends EJBObject
{
	/**
	 * 	@param firstname
	 * 	@param lastname
	 * 	@return usernameSuggestions vector
	 *	@throws UsernameSuggestionException
	 */
	public Vector getUsernameSuggestion( String firstname, String lastname) throws UsernameSuggestionException, RemoteException ;
}
