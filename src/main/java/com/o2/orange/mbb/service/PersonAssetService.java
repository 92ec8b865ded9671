/*
 * Base for person-asset services: subclasses implement persist and delete, and obtain their REST
 * client through getClient, which can be replaced with setClient.
 */
package com.o2.orange.mbb.service;

import com.o2.anr.decoupling.rest.client.RESTClient;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;
import com.o2.orange.mbb.rest.client.PersonAssetRESTClient;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;

public abstract class PersonAssetService {
	protected RESTClient client;

	public abstract void persistAssetInPerson(MsisdnVO vo, String uID) throws RestBusinessException,
	        RestTechnicalException;

	public abstract void deleteAssetInPerson(MsisdnVO vo, String uID) throws RestBusinessException,
	        RestTechnicalException;

	public RESTClient getClient() {

		// When no client has been set, a new PersonAssetRESTClient is created on every call and is
		// not stored in the field.
		return client != null ? client : new PersonAssetRESTClient();

	}

	public void setClient(RESTClient client) {
		this.client = client;
	}

}
