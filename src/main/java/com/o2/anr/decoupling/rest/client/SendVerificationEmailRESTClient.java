package com.o2.anr.decoupling.rest.client;

import com.o2.anr.decoupling.mapper.DataMapper;
import com.o2.anr.decoupling.rest.util.RESTClientProperties;
import com.o2.anr.decoupling.rest.util.Utilities;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;

import java.util.HashMap;
import java.util.Map;

/**
 * An implementation for Send Verification email on the Authenticator.
 * Steps are
 * 1. Create the spoof reqest. 
 * 2. Return an access token
 * 3. Using the access token, send verification email. 
 *
 */
public class SendVerificationEmailRESTClient extends AuthenticatorRESTClient {
	
	/**
	 * This method will generate an authentication code and use that to generate the access token.
	 * Using the access token, a verification email will be requested.
	 * 
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	public void sendVerificationEmail(DataMapper request)
			throws RestBusinessException, RestTechnicalException {
		// The caller's own request map is modified in place; the auth code added below stays in it
		// after this method returns.
		Map<String, Object> reqMap = request.getRequestData();
		RESTClientProperties properties = RESTClientProperties.getInstance();
		String restResourceUrl = properties.getSendVerificationEmailUrl();
		// The auth code must be put into the request map before the access token is requested,
		// because the token step reads the request data.
		String authCode = postDataToResourceAndGetAuthenticationCode(request);
		reqMap.put(RESTConstants.CODE, authCode);
		String accessToken = postDataToResourceAndGetAccessToken(request);
		// A fresh map is used so that only the access token is sent; credentials and the auth code
		// from reqMap are not posted to the email endpoint.
		Map<String, Object> newReqMap = new HashMap<>();
		newReqMap.put(RESTConstants.ACCESS_TOKEN, accessToken);
		Utilities.printPayLoad("sendVerificationEmail", restResourceUrl, newReqMap);
		// Any failure in the auth-code, token or email step propagates as RestBusinessException or
		// RestTechnicalException; there is no retry.
		makeTheRESTCall(restResourceUrl, newReqMap, RequestType.POST);
	}
	
	/**
	 * This method is unsupported in this implementation.	
	 * 
	 * @see com.o2.anr.decoupling.rest.client.AuthenticatorRESTClient#createIdentity(com.o2.anr.decoupling.mapper.DataMapper)
	 */
	public void createIdentity(DataMapper request)
			throws RestBusinessException, RestTechnicalException {
		// This client only supports sendVerificationEmail. All other operations throw an unchecked
		// exception, so callers must choose the matching client subclass.
		throw new UnsupportedOperationException(
				"The method [createIdentity] is not implemented in SendVerificationEmailRESTClient. An instance on "
						+ "IdentityCreateRESTClient will need to be used");

	}
	
	/**
	 * This method is unsupported in this implementation.	
	 * 
	 * @see com.o2.anr.decoupling.rest.client.AuthenticatorRESTClient#updateIdentityPassword(com.o2.anr.decoupling.mapper.DataMapper)
	 */
	public void updateIdentityPassword(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [updateIdentityPassword] is not implemented in SendVerificationEmailRESTClient. An instance on "
						+ "UpdateRESTClient will need to be used");

	}
	
	/**
	 * This method is unsupported in this implementation.	
	 * 
	 * @see com.o2.anr.decoupling.rest.client.AuthenticatorRESTClient#resetIdentityPassword(com.o2.anr.decoupling.mapper.DataMapper)
	 */
	public void resetIdentityPassword(DataMapper request) throws RestBusinessException, RestTechnicalException{
		throw new UnsupportedOperationException(
				"The method [resetIdentityPassword] is not implemented in SendVerificationEmailRESTClient. An instance on "
						+ "UpdateRESTClient will need to be used");
	}
	
	
	/**
	 * This method is unsupported in this implementation.	
	 * 
	 * @see com.o2.anr.decoupling.rest.client.AuthenticatorRESTClient#updateIdentityUsername(com.o2.anr.decoupling.mapper.DataMapper)
	 */
	public void updateIdentityUsername(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [resetIdentityPassword] is not implemented in SendVerificationEmailRESTClient. An instance on "
						+ "UpdateRESTClient will need to be used");

	}
	
	/**
	 * This method is unsupported in this implementation.	
	 * 
	 * @see com.o2.anr.decoupling.rest.client.AuthenticatorRESTClient#updateUsername(com.o2.anr.decoupling.mapper.DataMapper)
	 */
	public void updateUsername(DataMapper request) throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [updateUsername] is not implemented in SendVerificationEmailRESTClient. An instance on "
						+ "UpdateRESTClient will need to be used");

	}
	
	/**
	 * This method is unsupported in this implementation.	
	 * 
	 * @see com.o2.anr.decoupling.rest.client.AuthenticatorRESTClient#updateIdentitySecurityQuestionAnswer(com.o2.anr.decoupling.mapper.DataMapper)
	 */
	public void updateIdentitySecurityQuestionAnswer(DataMapper request) throws RestBusinessException,
			RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [updateIdentitySecurityQuestionAnswer] is not implemented in SendVerificationEmailRESTClient. An instance on "
						+ "UpdateRESTClient will need to be used");
	}

	
	/**
	 * This method is unsupported in this implementation.	
	 * 
	 * @see com.o2.anr.decoupling.rest.client.AuthenticatorRESTClient#persistAssetInPerson(com.o2.anr.decoupling.mapper.DataMapper)
	 */
	public void persistAssetInPerson(DataMapper request)
			throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [persistAssetInPerson] is not implemented in SendVerificationEmailRESTClient. An instance on "
						+ "PersonAssetRESTClient will need to be used");
		
	}

	/**
	 * This method is unsupported in this implementation.	
	 * 
	 * @see com.o2.anr.decoupling.rest.client.AuthenticatorRESTClient#deleteAssetInPerson(com.o2.anr.decoupling.mapper.DataMapper)
	 */
	public void deleteAssetInPerson(DataMapper format)
			throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [deleteAssetInPerson] is not implemented in SendVerificationEmailRESTClient. An instance on "
						+ "PersonAssetRESTClient will need to be used");
	}
	
}
