/*
 * Sends PUT or DELETE requests for a person asset identified by an MSISDN, after obtaining an
 * access token through a two-step exchange. Both persistAssetInPerson and deleteAssetInPerson read
 * the MsisdnVO stored under "MSISDN_OBJ" in the request data, build the same resource URL, and
 * fetch a token map through getAccessTokenRequestForRESTCall. They then log the payload and call
 * makeTheRESTCall, differing only in the HTTP verb and the log label. The token helper writes
 * "code" into the request data before asking for the token, so the authentication-code call must
 * come first. The remaining inherited operations all throw UnsupportedOperationException and name
 * the client class to use instead.
 */
package com.o2.orange.mbb.rest.client;

import com.o2.anr.decoupling.mapper.DataMapper;
import com.o2.anr.decoupling.rest.client.AuthenticatorRESTClient;
import com.o2.anr.decoupling.rest.client.RequestType;
import com.o2.anr.decoupling.rest.util.RESTClientProperties;
import com.o2.anr.decoupling.rest.util.Utilities;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;
import com.o2.registration.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class PersonAssetRESTClient extends AuthenticatorRESTClient {

	/**
	 * Labels passed to Utilities.printPayLoad so the logged payload shows whether it belongs to a
	 * persist or a remove call.
	 */
	private static final String PERSON_ASSEST_PERSIST = "Persist_Person_Asset";
	private static final String PERSON_ASSEST_REMOVE = "Remove_Person_Asset";

	/** {@inheritDoc} */
	@Override
	public void persistAssetInPerson(DataMapper request) throws RestBusinessException, RestTechnicalException {
		LogHelper.logDebugMessage("[PersonAssetRESTClient.persistOrDeleteAssetInPerson] Start");
		RESTClientProperties properties = RESTClientProperties.getInstance();
		// The caller must put an MsisdnVO under "MSISDN_OBJ"; a missing entry makes msisdnVo null
		// and the next line throws NullPointerException.
		MsisdnVO msisdnVo = (MsisdnVO) request.getRequestData().get("MSISDN_OBJ");
		// A literal "+" is placed between the endpoint and the number, e.g. endpoint E and msisdn
		// 12345 give E/+12345.
		String restResourceUrl = properties.getPersonAssetEndpointURL() + "/+" + msisdnVo.getMsisdn();
		// The map sent to the resource holds only the access token; "uid" and the MsisdnVO are
		// used for authentication and the URL, not sent as the payload.
		Map<String, Object> newReqMap = getAccessTokenRequestForRESTCall(request);
		Utilities.printPayLoad(PERSON_ASSEST_PERSIST, restResourceUrl, newReqMap);
		// PUT to the MSISDN resource stores the asset against the person.
		makeTheRESTCall(restResourceUrl, newReqMap, RequestType.PUT);
		LogHelper.logDebugMessage("[PersonAssetRESTClient.persistOrDeleteAssetInPerson] End");

	}

	/** {@inheritDoc} */
	@Override
	public void deleteAssetInPerson(DataMapper request) throws RestBusinessException, RestTechnicalException {
		LogHelper.logDebugMessage("[PersonAssetRESTClient.persistOrDeleteAssetInPerson] Start");
		RESTClientProperties properties = RESTClientProperties.getInstance();
		MsisdnVO msisdnVo = (MsisdnVO) request.getRequestData().get("MSISDN_OBJ");
		// The URL is built exactly as in persistAssetInPerson, so persist and delete address the
		// same resource.
		String restResourceUrl = properties.getPersonAssetEndpointURL() + "/+" + msisdnVo.getMsisdn();
		Map<String, Object> newReqMap = getAccessTokenRequestForRESTCall(request);
		Utilities.printPayLoad(PERSON_ASSEST_REMOVE, restResourceUrl, newReqMap);
		// DELETE on the same URL removes the asset; any failure surfaces as the declared REST
		// exceptions from makeTheRESTCall.
		makeTheRESTCall(restResourceUrl, newReqMap, RequestType.DELETE);
		LogHelper.logDebugMessage("[PersonAssetRESTClient.persistOrDeleteAssetInPerson] End");
	}

	/**
	 * Obtains an authentication code and then an access token, and returns a request map holding the token.
	 */
	public Map<String, Object> getAccessTokenRequestForRESTCall(DataMapper request) throws RestBusinessException,
	        RestTechnicalException {
		LogHelper.logDebugMessage("[PersonAssetRESTClient.getAccessTokenRequestForRESTCall] Start");
		Map<String, Object> reqMap = request.getRequestData();
		// The authentication code must be obtained first, because the token request below is made
		// with the same DataMapper after "code" has been added to its request data.
		String authCode = postDataToResourceAndGetAuthenticationCode(request);
		// This writes into the map returned by the caller's DataMapper, so "code" is added
		// alongside "uid" and "MSISDN_OBJ".
		reqMap.put("code", authCode);
		String accessToken = postDataToResourceAndGetAccessToken(request);
		// A new map is returned instead of the request data, so only "access_token" reaches the
		// REST call.
		Map<String, Object> newReqMap = new HashMap<String, Object>();
		newReqMap.put("access_token", accessToken);
		return newReqMap;
	}

	/** {@inheritDoc} */
	@Override
	public void createIdentity(DataMapper request) throws RestBusinessException, RestTechnicalException {
		// This client handles person assets only; identity operations throw at runtime, so callers
		// must hold the client type named in each message.
		throw new UnsupportedOperationException(
		        "The method [createIdentity] is not implemented in PersonAssetRESTClient. An instance on IdentityCreateRESTClient will need to be used");
	}

	/** {@inheritDoc} */
	@Override
	public void updateIdentityPassword(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
		        "The method [updateIdentityPassword] is not implemented in PersonAssetRESTClient. An instance on UpdateRESTClient will need to be used");

	}

	/** {@inheritDoc} */
	@Override
	public void resetIdentityPassword(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
		        "The method [resetIdentityPassword] is not implemented in PersonAssetRESTClient. An instance on UpdateRESTClient will need to be used");

	}

	/** {@inheritDoc} */
	@Override
	public void updateIdentityUsername(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
		        "The method [updateIdentityUsername] is not implemented in PersonAssetRESTClient. An instance on UpdateRESTClient will need to be used");

	}

	/** {@inheritDoc} */
	@Override
	public void updateUsername(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
		        "The method [updateUsername] is not implemented in PersonAssetRESTClient. An instance on UpdateRESTClient will need to be used");

	}

	/** {@inheritDoc} */
	@Override
	public void updateIdentitySecurityQuestionAnswer(DataMapper request) throws RestBusinessException,
	        RestTechnicalException {
		throw new UnsupportedOperationException(
		        "The method [updateIdentitySecurityQuestionAnswer] is not implemented in PersonAssetRESTClient. An instance on UpdateRESTClient will need to be used");
	}

	/** {@inheritDoc} */
	@Override
	public void sendVerificationEmail(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
		        "The method [sendVerificationEmail] is not implemented in PersonAssetRESTClient. An instance on SendVerificationEmailRESTClient will need to be used");
	}
}
