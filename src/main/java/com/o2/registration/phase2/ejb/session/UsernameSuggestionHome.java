/*
 * Remote home through which clients obtain UsernameSuggestion beans that generate username
 * suggestions.
 */
package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.exception.UsernameSuggestionException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for UsernameSuggestion.
 */
public interface UsernameSuggestionHome  extends EJBHome
{

	/**
	 * Backed by the bean's ejbCreate, which raises UsernameSuggestionException when its
	 * ServiceLocator cannot be initialised.
	 */
	UsernameSuggestion create() throws CreateException, RemoteException, UsernameSuggestionException ;

}
