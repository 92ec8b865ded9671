/*
 * Implements the two token calls of the REST client. One sends a user id to the spoofer endpoint
 * and returns its auth_code, and the other trades a code for an access_token. Each builds a fresh
 * request map from RESTClientProperties plus one value from the caller's DataMapper, logs it,
 * posts it through makeTheRESTCall and reads the JSON reply as a map. The base class applies the
 * 200 status check and the Basic client header only when the endpoint URL contains the context it
 * matches on.
 */
package com.o2.anr.decoupling.rest.client;

import com.o2.anr.decoupling.mapper.DataMapper;
import com.o2.anr.decoupling.rest.util.RESTClientProperties;
import com.o2.anr.decoupling.rest.util.Utilities;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;
import com.o2.registration.util.LogHelper;
import com.sun.jersey.api.client.ClientResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract: it supplies only the two token calls and leaves the identity operations to subclasses.
 */
public abstract class AuthenticatorRESTClient extends RESTClient {
	
/******************************************************************************************/
	
	/*************************
	 ********* Authenticator Service
	 **********************/
	
	@Override
	public String postDataToResourceAndGetAuthenticationCode(DataMapper request) throws RestBusinessException,
			RestTechnicalException {

		LogHelper.logDebugMessage(" [RESTClient.postDataToResourceAndGetAuthenticationCode] start");

		RESTClientProperties properties = RESTClientProperties.getInstance();

		String spoofUsername = properties.getSpoofUserName();
		String spoofUsernameValue = properties.getValueForSpoofUserName();
		

		// A missing uid key gives null, which is still put into the request map as the uid value.
		String uId = (String) request.getRequestData().get("uid");
		String restResourceUrl = properties.getSpooferServiceEndpointURL();

		Map<String, Object> reqMap = new HashMap<String, Object>();

		// Both the field name and its value come from configuration, so the JSON key is not fixed
		// here.
		reqMap.put(spoofUsername, spoofUsernameValue);
		reqMap.put("uid", uId);

		Utilities.printPayLoad("postDataToResourceAndGetAuthenticationCode", restResourceUrl, reqMap);

		ClientResponse response = makeTheRESTCall(restResourceUrl, reqMap, RequestType.POST);

		// This is reached only after the base class has accepted the status, and the body is read
		// as a generic JSON map.
		Map<String, Object> resMap = response.getEntity(Map.class);

		String authCode = (String) resMap.get("auth_code");

		Utilities.printResponseBody("postDataToResourceAndGetAuthenticationCode", restResourceUrl, resMap);

		LogHelper.logDebugMessage(" [RESTClient.postDataToResourceAndGetAuthenticationCode] end");

		return authCode;

	}
	
/**************************************************************************************/
	
	/*************************
	 ********* Authorizer Service
	 **********************/
	
	@Override
	public String postDataToResourceAndGetAccessToken(DataMapper request) throws RestBusinessException,
			RestTechnicalException {

		LogHelper.logDebugMessage(" [RESTClient.postDataToResourceAndGetAccessToken] start");

		RESTClientProperties properties = RESTClientProperties.getInstance();

		String grantType = properties.getGrantType();
		String grantTypeValue = properties.getValueForGrantType();
		String scope = properties.getScope();
		String scopeValue = properties.getValueForScope();
		String restResourceUrl = properties.getAuthTokenServiceEndpointURL();

		Map<String, Object> reqMap = new HashMap<String, Object>();

		reqMap.put(grantType, grantTypeValue);
		// The scope is sent as a one-element JSON array rather than a plain string.
		reqMap.put(scope, Collections.singletonList(scopeValue));
		// Only the code is taken from the caller; reqMap is new, so the header step in the base
		// class leaves the caller's map untouched.
		reqMap.put("code", request.getRequestData().get("code"));

		Utilities.printPayLoad("postDataToResourceAndGetAccessToken", restResourceUrl, reqMap);

		ClientResponse response = makeTheRESTCall(restResourceUrl, reqMap, RequestType.POST);

		Map<String, Object> resMap = response.getEntity(Map.class);

		// Returns null when the reply has no access_token field.
		String accessToken = (String) resMap.get("access_token");

		Utilities.printResponseBody("postDataToResourceAndGetAccessToken", restResourceUrl, resMap);

		LogHelper.logDebugMessage(" [RESTClient.postDataToResourceAndGetAccessToken] end");

		return accessToken;

	}

}
