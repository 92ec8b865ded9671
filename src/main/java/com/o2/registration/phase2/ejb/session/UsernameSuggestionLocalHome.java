package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.exception.UsernameSuggestionException;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home interface for UsernameSuggestion.
 */
public interface UsernameSuggestionLocalHome extends EJBLocalHome
{
	/**
	 * @return A newly constructed service object
	 * @throws CreateException
	 * @throws UsernameSuggestionException
	 */
	UsernameSuggestionLocal create() throws CreateException, UsernameSuggestionException ;
}
