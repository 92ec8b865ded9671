package com.o2.anr.decoupling.rest.client;

import com.o2.anr.decoupling.mapper.DataMapper;
import com.o2.anr.decoupling.rest.util.RESTClientProperties;
import com.o2.anr.decoupling.rest.util.Utilities;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class implements "abstract" methods in  AuthenticatorRESTClient which is responsible for communicating with the new Authenticator IDAM component.
 * Specifically, this implementation can Update an existing account.
 *
 */
public class UpdateRESTClient extends AuthenticatorRESTClient {
	
	/**
	 * This method will update the password of the user using their Auth token received from their access token.
	 * It also implements changing Password, changing Preferred UserName and changing existing Security QuestionAnswer
	 * 
	 * 
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	public void updateIdentityPassword(DataMapper request)
			throws RestBusinessException, RestTechnicalException {
		// Password update, reset, username and security-question changes all go through the same
		// update flow; the fields present in the request decide what changes.
		update(request);
	}
	
	/**
	 * This method will update the password of the user after retrieving their Auth token received from their access token.
	 * 
	 * 
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	public void resetIdentityPassword(DataMapper request)
			throws RestBusinessException, RestTechnicalException {
		update(request);
	}
	
	/**
	 * This method will updateIdentityUsername of the user after retrieving their Auth token received from their access token.
	 * 
	 * 
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	public void updateIdentityUsername(DataMapper request)
			throws RestBusinessException, RestTechnicalException {
		update(request);	
	}
	
	/**
	 * This method will update the username of the user after retrieving their Auth token received from their access token.
	 * 
	 * 
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	public void updateUsername(DataMapper request)
			throws RestBusinessException, RestTechnicalException {
		update(request);
	}
	
	
	/**
	 * This method will update the securityquestionanswer of the user after retrieving their Auth token received from their access token.
	 * 
	 * 
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	@SuppressWarnings("unchecked")
	public void updateIdentitySecurityQuestionAnswer(DataMapper request) throws RestBusinessException,
			RestTechnicalException {
		update(request);
	}
	
	
	
	/**
	 * This method will update the user account details using their Auth token received from their access token.
	 * It also implements changing Password, changing Preferred UserName and changing existing Security QuestionAnswer
	 * 
	 * 
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	@SuppressWarnings("unchecked")
	private void update(DataMapper request) throws RestBusinessException, RestTechnicalException {
		RESTClientProperties properties = RESTClientProperties.getInstance();
		String restResourceUrl = properties.getIdentityEndpointURL();
		String resetPasswordResourceUrl= properties.getResetPasswordEndpointUrl();
		// Order matters: the auth code has to be in the request map before the token call, and the
		// token is then stored back into the same map.
		String authCode = postDataToResourceAndGetAuthenticationCode(request);
		Map<String, Object> reqmap = request.getRequestData();
		reqmap.put(RESTConstants.CODE, authCode);
		String accessToken = postDataToResourceAndGetAccessToken(request);
		reqmap.put(RESTConstants.ACCESS_TOKEN, accessToken);
		// The scope entry is removed from the caller's map after the token is obtained, so it is
		// not carried over into later use of that map.
		reqmap.remove(properties.getScope());
		// Only the access token and the optional fields below are sent. A field that is missing or
		// null is left out rather than sent as null.
		Map<String, Object> updateReqMap = new HashMap<>();
		updateReqMap.put(RESTConstants.ACCESS_TOKEN, accessToken);
		
		if( reqmap.get(RESTConstants.PASSWORD)!= null){
			updateReqMap.put(RESTConstants.PASSWORD, reqmap.get(RESTConstants.PASSWORD));		
		}
		if( reqmap.get(RESTConstants.PREFERRED_USERNAME)!= null){
			updateReqMap.put(RESTConstants.PREFERRED_USERNAME, reqmap.get(RESTConstants.PREFERRED_USERNAME));		
		}
		if( reqmap.get(RESTConstants.SECURITY_QUES_ANS)!= null){
			updateReqMap.put(RESTConstants.SECURITY_QUES_ANS, reqmap.get(RESTConstants.SECURITY_QUES_ANS));		
		}
		//Requests carrying the reset flag go to the reset password uri
		if((request.getRequestData().get(RESTConstants.RESET_PASSWORD_FLAG))!= null){
			Utilities.printPayLoad("reset password" , resetPasswordResourceUrl, updateReqMap);
			makeTheRESTCall(resetPasswordResourceUrl, updateReqMap, RequestType.POST);
		} else{
			Utilities.printPayLoad("update", restResourceUrl, updateReqMap);
			makeTheRESTCall(restResourceUrl, updateReqMap, RequestType.POST);
		}
	}
	
	
	/**
	 * This method is not supported is this implementation.
	 * 
	 * @see com.o2.anr.decoupling.rest.client.AuthenticatorRESTClient#createIdentity(com.o2.anr.decoupling.mapper.DataMapper)
	 */
	public void createIdentity(DataMapper request)
			throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [createIdentity] is not implemented in UpdateRESTClient. An instace on "
						+ "IdentityCreateRESTClient will need to be used");

	}
	
	
	/**
	 * Not supported here; sendVerificationEmail is handled by SendVerificationEmailRESTClient.
	 */
	public void sendVerificationEmail(DataMapper request)
			throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [sendVerificationEmail] is not implemented in UpdateRESTClient. An instace on "
						+ "SendVerificationEmailRESTClient will need to be used");

	}
	
	/**
	 * This method is unsupported in this implementation.	
	 * 
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	public void persistAssetInPerson(DataMapper request)
			throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [persistAssetInPerson] is not implemented in UpdateRESTClient. An instance on "
						+ "PersonAssetRESTClient will need to be used");
		
	}

	/**
	 * This method is unsupported in this implementation.	
	 * 
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	public void deleteAssetInPerson(DataMapper request)
			throws RestBusinessException, RestTechnicalException {
		throw new UnsupportedOperationException(
				"The method [deleteAssetInPerson] is not implemented in UpdateRESTClient. An instance on "
						+ "PersonAssetRESTClient will need to be used");
	}
	
}
