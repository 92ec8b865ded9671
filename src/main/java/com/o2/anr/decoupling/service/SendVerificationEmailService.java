package com.o2.anr.decoupling.service;

import com.o2.anr.decoupling.rest.client.RESTClient;
import com.o2.anr.decoupling.rest.client.SendVerificationEmailRESTClient;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;

/**
 * Abstract class for sending request to oid for email verification
 */

public abstract class SendVerificationEmailService {

	/**
	 * Stays null until setClient is called; getClient then falls back to a default client.
	 */
	protected RESTClient client;

	/**
	 * Sends the email verification request to oid
	 * @param uid identity id
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	public abstract void sendVerificationEmail(String uid) throws RestBusinessException, RestTechnicalException;

	/**
	 * @return the configured REST client, or a new default client if none is set
	 */
	public RESTClient getClient() {
		// With no client set, each call builds a new SendVerificationEmailRESTClient rather than
		// reusing one.
		return (client != null ? client : new SendVerificationEmailRESTClient());
	}

	/**
	 * @param client the REST client to use
	 */
	public void setClient(RESTClient client) {
		// Passing null restores the default client from getClient.
		this.client = client;
	}
		
}
