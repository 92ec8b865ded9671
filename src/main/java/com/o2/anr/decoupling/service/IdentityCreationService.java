package com.o2.anr.decoupling.service;

import com.o2.anr.decoupling.rest.client.IdentityCreationRESTClient;
import com.o2.anr.decoupling.rest.client.RESTClient;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;

/**
 * Abstract class for identity creation in service
 */

public abstract class IdentityCreationService {

	/**
	 * Stays null until setClient is called; getClient then supplies a default client.
	 */
	protected RESTClient client;

	/**
	 * Creates Identity in service
	 * @param identity identity for creation
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	public abstract void createIdentity(IdentityVO identity) throws RestBusinessException, RestTechnicalException;

	/**
	 * @return the configured REST client, or a new default client if none is set
	 */
	public RESTClient getClient() {
		// With no client set, each call builds a fresh IdentityCreationRESTClient, so nothing is
		// shared or cached between calls.
		return (client != null ? client : new IdentityCreationRESTClient());
	}

	/**
	 * @param client the REST client to use
	 */
	public void setClient(RESTClient client) {
		// Passing null restores the default behaviour of getClient.
		this.client = client;
	}
		
}
