/*
 * Sends a registration verification email through a SOA identification client, passing any
 * SoaException to the base class handler, which decides whether the caller sees an exception.
 */
package com.o2.orange.remote;

import com.o2.orange.exception.remote.RemoteDelegateException;
import com.o2.orange.exception.soa.SoaException;
import com.o2.orange.soa.client.UserIdentificationClient;
import com.o2.orange.soa.client.impl.UserIdentificationImpl;

/**
 * Delegate class for methods that interact with the verification remote application.
 */
public class RemoteVerificationDelegate extends RemoteDelegate {
	private UserIdentificationClient userIdentificationClient;

	/**
	 * The client is created here rather than injected, so every delegate instance talks to its own
	 * UserIdentificationImpl.
	 */
	public RemoteVerificationDelegate() {
	    userIdentificationClient = new UserIdentificationImpl();
	}
    
	public void sendVerificationEmail(String emailAddress)
	 throws RemoteDelegateException {
	  logDebug("sendVerificationEmail called for email address: " + emailAddress);
	  
	  try {
        userIdentificationClient.sendRegistrationVerificationEmail(emailAddress);
        logDebug("sendVerification call was successful");
      } catch (SoaException se) {
        // A SoaTechnicalException is logged and rethrown as RemoteDelegateException; any other
        // SoaException, business ones included, makes the handler return without throwing, so this
        // method returns normally.
        handleWebServiceException("sendVerificationEmail", se);
      }
	}
}
