package com.o2.anr.decoupling.service;

import com.o2.anr.decoupling.rest.client.RESTClient;
import com.o2.anr.decoupling.rest.client.UpdateRESTClient;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;

/**
 * Abstract class for update service
 */

public abstract class UpdateCredentialsService {
	
	/**
	 * Stays null until setClient is called; getClient then falls back to a default client.
	 */
	protected RESTClient client;

	/**
	 * Update a users password
	 * @param identityId
	 * @param password
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	public abstract void updateIdentityPassword(String identityId, String password) throws RestBusinessException, RestTechnicalException;
	
	/**
	 * Reset a users password
	 * @param identityId
	 * @param password
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	public abstract void resetIdentityPassword(String identityId, String password) throws RestBusinessException, RestTechnicalException;
	
	/**
	 * Update a users username
	 * @param identityId
	 * @param username
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	public abstract void updateIdentityUsername(String identityId, String username) throws RestBusinessException, RestTechnicalException;

	/**
	 * Update a user's username
	 * @param uId
	 * @param newUsername
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	public abstract void updateUsername(String uId, String newUsername) throws RestBusinessException, RestTechnicalException;

	/**
	 * Update a users security question and answer
	 * @param identityId
	 * @param securityQuestion
	 * @param securityAnswer
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	public abstract void updateIdentitySecurityQuestionAnswer(String identityId, String securityQuestion, String securityAnswer) throws RestBusinessException, RestTechnicalException;

	/**
	 * @return the configured REST client, or a new default client if none is set
	 */
	public RESTClient getClient() {
		// With no client set, each call builds a new UpdateRESTClient, so every operation may use
		// a separate client instance.
		return (client != null ? client : new UpdateRESTClient());
	}

	/**
	 * @param client the REST client to use
	 */
	public void setClient(RESTClient client) {
		// Passing null restores the default client from getClient.
		this.client = client;
	}

}
