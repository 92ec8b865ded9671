/*
 * Adds identity creation to the token calls inherited from AuthenticatorRESTClient. createIdentity
 * takes the uid out of the caller's map, appends it to the configured identity URL and sends the
 * rest of the map as the JSON body of a PUT. Every other identity operation throws
 * UnsupportedOperationException and names the client class to use instead, so an instance serves
 * only creation and token requests.
 */
package com.o2.anr.decoupling.rest.client;

import com.o2.anr.decoupling.mapper.DataMapper;
import com.o2.anr.decoupling.rest.util.RESTClientProperties;
import com.o2.anr.decoupling.rest.util.Utilities;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;
import com.o2.registration.util.LogHelper;

import java.util.Map;

public class IdentityCreationRESTClient extends AuthenticatorRESTClient {
	
	/*****************************
	 **************** Identity Service
	 *****************/
	
	@Override
	public void createIdentity(DataMapper request) throws RestBusinessException, RestTechnicalException {

		LogHelper.logDebugMessage("[IdentityCreationRESTClient.createIdentity] Start");

		RESTClientProperties properties = RESTClientProperties.getInstance();

		Map<String, Object> requestMap = request.getRequestData();
		
		// remove alters the caller's own map, so uid is not sent in the body and is gone from the
		// DataMapper after the call. A missing uid gives null, and string concatenation then puts
		// the text null into the URL.
		String uID = (String) requestMap.remove("uid");
		
		// For example, a configured identity URL U and uid abc give the resource U/abc.
		String restResourceUrl = properties.getIdentityPutUrl() + "/" + uID;

		Utilities.printPayLoad("createIdentity", restResourceUrl, requestMap);

		// The response is discarded. A PUT to a URL containing the register context gets the Basic
		// client header, so no access_token is needed in the map. Any status other than 204 makes
		// the base class throw RestTechnicalException, and because uid was already removed, that
		// error message carries no uid.
		makeTheRESTCall(restResourceUrl, requestMap, RequestType.PUT);

		LogHelper.logDebugMessage("[IdentityCreationRESTClient.createIdentity] End");

	}
	
	/**
	 * These overrides only satisfy the abstract methods of RESTClient; each one throws at once
	 * without making any network call.
	 */
	@Override
	public void updateIdentityPassword(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [updateIdentityPassword] is not implemented in IdentityCreationRESTClient. An instance on UpdateRESTClient will need to be used");
	}
	
	@Override
	public void resetIdentityPassword(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [resetIdentityPassword] is not implemented in IdentityCreationRESTClient. An instance on UpdateRESTClient will need to be used");
	}
	
	@Override
	public void updateIdentityUsername(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [updateIdentityUsername] is not implemented in IdentityCreationRESTClient. An instance on UpdateRESTClient will need to be used");
	}
	
	@Override
	public void updateUsername(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [updateUsername] is not implemented in IdentityCreationRESTClient. An instance on UpdateRESTClient will need to be used");
	}
	
	@Override
	public void updateIdentitySecurityQuestionAnswer(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [updateIdentitySecurityQuestionAnswer] is not implemented in IdentityCreationRESTClient. An instance on UpdateRESTClient will need to be used");
	}
	
	@Override
	public void sendVerificationEmail(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [sendVerificationEmail] is not implemented in IdentityCreationRESTClient. An instance on SendVerificationEmailRESTClient will need to be used");
	}
	
	@Override
	public void persistAssetInPerson(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [persistAssetInPerson] is not implemented in IdentityCreationRESTClient. An instance on PersonAssetRESTClient will need to be used");
	}
	
	@Override
	public void deleteAssetInPerson(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [deleteAssetInPerson] is not implemented in IdentityCreationRESTClient. An instance on PersonAssetRESTClient will need to be used");
	}

}
