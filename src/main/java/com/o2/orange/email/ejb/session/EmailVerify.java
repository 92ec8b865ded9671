package com.o2.orange.email.ejb.session;

import com.o2.orange.exception.EmailVerifyException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of the email verification session bean; every call may also throw RemoteException
 * from the container.
 */
public interface EmailVerify extends EJBObject {

	/**
	 * Creates a new verification code for the given username
	 * @param username
	 * @return new email verification code
	 * @throws EmailVerifyException when the user is not found, the daily limit is exceeded or the code cannot be stored
	 */
	public String createNewVerifyCode(String username) throws EmailVerifyException, RemoteException;
	
	/**
	 * Checks if given code is valid for identity and marks code verified
	 * @param username
	 * @param verifyCode
	 * @return true if code is correct
	 * @throws EmailVerifyException if the user is not found, the code has expired or too many attempts were made
	 */
	public boolean verifyCode(String username, String verifyCode) throws EmailVerifyException, RemoteException;
	
}
