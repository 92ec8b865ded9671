package com.o2.anr.decoupling.rest.client;

import com.o2.anr.decoupling.mapper.DataMapper;
import com.o2.anr.decoupling.rest.util.RESTClientProperties;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;
import com.o2.registration.util.LogHelper;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.core.util.Base64;

import java.util.Map;

import javax.ws.rs.core.MediaType;

import org.codehaus.jackson.jaxrs.JacksonJsonProvider;

/**
 * The abstract base class that provides all the neceassary methods.
 * 
 * The abstract class is provided so that the base class wont have any other
 * code doing any other tasks. The inherting classes can mix and match methods
 * from this class and provide methodology for the consumer of the inherting
 * class.
 */

public abstract class RESTClient {

	/**
	 * One Jersey client per instance, reused for every call this instance makes.
	 */
	private Client client;

	/**
	 * The constructor that creates the Jersey {@code client} used for all the
	 * calls to the REST resources. Redirects are not followed.
	 */
	public RESTClient() {

		ClientConfig config = new DefaultClientConfig();
		// POJO mapping is off; JSON goes through the Jackson provider added below, so Map bodies
		// become JSON objects.
		config.getFeatures().put("com.sun.jersey.api.json.POJOMappingFeature", false);
		config.getClasses().add(JacksonJsonProvider.class);
		client = Client.create(config);
		// With redirects off, a 3xx reaches checkResponseForErrors as a failing status.
		client.setFollowRedirects(false);

	}

	/**************************************************************************************
	 * 
	 * The public methods where any implementing classes can call to post data
	 * to the relavent REST resources
	 * ***********************************************************************************
	 */

	/**
	 * Sends the given request data to the REST resource using the given
	 * request type and checks the response for errors.
	 * 
	 * @param restResourceURL
	 *            - the URL of the REST resource
	 * @param requestData
	 *            - the data that is to be passed to the REST resource
	 * @param requestype
	 *            - the HTTP method to use
	 * @return ClientResponse
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	protected ClientResponse makeTheRESTCall(String restResourceURL, Map<String, Object> requestData,
			RequestType requestype) throws RestBusinessException, RestTechnicalException {

		LogHelper.logDebugMessage(" [RESTClient.makeTheRESTCall] start");

		ClientResponse response = null;

		// Any other request type leaves response null, and the next call fails with a
		// NullPointerException.
		if (requestype == RequestType.POST) {

			response = doAPost(restResourceURL, requestData);

		} else if (requestype == RequestType.PUT) {

			response = doAPut(restResourceURL, requestData);

		} else if (requestype == RequestType.DELETE) {

			response = doADelete(restResourceURL, requestData);

		}

		/*
		 * This method call is an important one since this is where the response
		 * from the REST API is parsed for any failed conditions. Any failed
		 * condition results in a Technical exception
		 */
		checkResponseForErrors(response, restResourceURL, requestData, requestype);

		LogHelper.logDebugMessage(" [RESTClient.makeTheRESTCall] end");

		return response;

	}

	/*************************************************************************************
	 * 
	 * The private methods where the actual work of making the REST API calls
	 * are done.
	 * ***********************************************************************************
	 */

	/**
	 * This is the method that actually posts the data to the REST resource.
	 * 
	 * The authentication header value is calculated here based on whether its a
	 * Authcode or an AccessToken call.
	 * 
	 * @param restResourceURL
	 *            - the URL of the rest resource
	 * @param requestData
	 *            - the data that is to be passed to the REST resource
	 * @return ClienttResponse object containing the relavent parsed values
	 *         returned by the API
	 * @throws RestTechnicalException
	 */
	private ClientResponse doAPost(String restResourceURL, Map<String, Object> requestData)
			throws RestTechnicalException {

		// For bearer-token calls this removes access_token from requestData, so the token goes in
		// the header and not the body.
		String authheaderValue = getAuthenticationHeader(restResourceURL, RequestType.POST, requestData);

		ClientResponse response = null;

		try {

			LogHelper.logDebugMessage(" [RESTClient.doAPost] About to P.O.S.T data to " + restResourceURL);

			response = client.resource(restResourceURL).type(MediaType.APPLICATION_JSON_TYPE)
					.header("Authorization", authheaderValue).post(ClientResponse.class, requestData);

			LogHelper.logDebugMessage(" [RESTClient.doAPost] successfully P.O.S.T ed data to "
					+ restResourceURL + ". Now going to examine the response for any errors.. ");

			return response;

		} catch (UniformInterfaceException e) {

			throw new RestTechnicalException("1999", "Unable make a call to REST call to "
					+ restResourceURL + " due to " + e.getMessage(), e);

		} catch (ClientHandlerException e) {

			throw new RestTechnicalException("1999", "Unable make a call to REST call to "
					+ restResourceURL + " due to " + e.getMessage(), e);

		}

	}

	private ClientResponse doAPut(String restResourceURL, Map<String, Object> requestData) throws RestTechnicalException {

		String authheaderValue = getAuthenticationHeader(restResourceURL, RequestType.PUT, requestData);

		ClientResponse response = null;

		try {

			LogHelper.logDebugMessage(" [RESTClient.doAPut] About to P.U.T data to " + restResourceURL);
			
			// A person-asset PUT sends an empty JSON object as its body; its data is in the URL.
			if (restResourceURL.contains(ResourceType.PERSIST_PERSON_ASSET.getResourceContext())) {

				response = client.resource(restResourceURL).type(MediaType.APPLICATION_JSON_TYPE)
						.header("Authorization", authheaderValue).put(ClientResponse.class, "{}");
				
			} else {

			response = client.resource(restResourceURL).type(MediaType.APPLICATION_JSON_TYPE)
					.header("Authorization", authheaderValue).put(ClientResponse.class, requestData);
			}
			
			
			

			LogHelper.logDebugMessage(" [RESTClient.doAPut] successfully P.U.T ed data to "
					+ restResourceURL + ". Now going to examine the response for any errors.. ");

			return response;

		} catch (UniformInterfaceException e) {

			throw new RestTechnicalException("1999", "Unable make a call to REST call to "
					+ restResourceURL + " due to " + e.getMessage(), e);

		} catch (ClientHandlerException e) {

			throw new RestTechnicalException("1999", "Unable make a call to REST call to "
					+ restResourceURL + " due to " + e.getMessage(), e);

		}

	}

	private ClientResponse doADelete(String restResourceURL, Map<String, Object> requestData)
			throws RestTechnicalException {

		String authheaderValue = getAuthenticationHeader(restResourceURL, RequestType.DELETE, requestData);

		ClientResponse response = null;

		try {

			LogHelper.logDebugMessage(" [RESTClient.doADelete] About to D.E.L.E.T.E. data to "
					+ restResourceURL);

			// DELETE sends no body; requestData is used only to pick the auth header.
			response = client.resource(restResourceURL).type(MediaType.APPLICATION_JSON_TYPE)
					.header("Authorization", authheaderValue).delete(ClientResponse.class);

			LogHelper.logDebugMessage(" [RESTClient.doADelete] successfully D.E.L.E.T.E. ed data to "
					+ restResourceURL + ". Now going to examine the response for any errors.. ");

			return response;

		} catch (UniformInterfaceException e) {

			throw new RestTechnicalException("1999", "Unable make a call to REST call to "
					+ restResourceURL + " due to " + e.getMessage(), e);

		} catch (ClientHandlerException e) {

			throw new RestTechnicalException("1999", "Unable make a call to REST call to "
					+ restResourceURL + " due to " + e.getMessage(), e);

		}

	}

	/**
	 * Parses the response that is returned by the API and throws a
	 * RestTechnicalException when the response code is not the one expected
	 * for the kind of request
	 * 
	 * @param response
	 * @param restResourceURL
	 * @param requestData
	 * @throws RestTechnicalException
	 * @throws RestBusinessException
	 */
	@SuppressWarnings("unchecked")
	private void checkResponseForErrors(ClientResponse response, String restResourceURL,
			Map<String, Object> requestData, RequestType requestType) throws RestTechnicalException,
			RestBusinessException {

		String uid;

		LogHelper.logDebugMessage(" [RESTClient.checkResponseForErrors] The response code is - "
				+ response.getStatus() + " and the API Gateway Transaction Id is - "
				+ response.getHeaders().get("apigw-transaction-id"));

		boolean throwException = false;

		// Calls are classified by method and a URL substring. Token calls must return 200; update,
		// create and verification-email calls must return 204. Person-asset calls must return a
		// 2xx status. Any other call is never treated as failed here.
		if (thisIsAnRequestForAuthenticationCode(restResourceURL, requestType)
				|| thisIsAnRequestForAccessToken(restResourceURL, requestType)) {

			if (response.getStatus() != ClientResponse.Status.OK.getStatusCode()) {

				throwException = true;

			}

		} else if (thisIsAnRequestToUpdate(restResourceURL, requestType)
				|| thisIsAnRequstToCreate(restResourceURL, requestType)
				|| thisIsAnRequestToSendVerificationEmail(restResourceURL, requestType)) {

			if (response.getStatus() != ClientResponse.Status.NO_CONTENT.getStatusCode()) {

				throwException = true;

			}

		} else if (thisIsAnRequestToPersistOrRemoveAssetInPerson(restResourceURL, requestType)) {

			if (response.getStatus() < 200 || response.getStatus() >= 300) {

				throwException = true;

			}

		}

		if (throwException) {

			// This is read after the header step, so access_token is gone by now but uid is still
			// there if the caller supplied it.
			uid = (String) requestData.get("uid");

			Map<String, Object> responseMap = null;

			// The error body is read as a JSON map when it parses as one.
			try {
				responseMap = response.getEntity(Map.class);
			} catch (ClientHandlerException e) {
				LogHelper.logDebugMessage(" [RESTClient.checkResponseForErrors] Error body not readable - " + e.getMessage());
			} catch (UniformInterfaceException e) {
				LogHelper.logDebugMessage(" [RESTClient.checkResponseForErrors] Error body not readable - " + e.getMessage());
			}

			String errMsgFromServer = responseMap != null ? (String) responseMap.get("error_description") : null;

			StringBuffer msgToLog = new StringBuffer(
					" [RESTClient.checkResponseForErrors] *** THE REQUEST HAS FAILED BECAUSE REST RESOURCE AT "
							+ restResourceURL + " RETURNED AN " + response.getStatus()
							+ " RESPONSE CODE");

			if (errMsgFromServer != null) {

				msgToLog.append((", WITH ERROR - \"" + errMsgFromServer + "\"").toUpperCase());

			}

			if (uid != null) {

				msgToLog.append(" FOR UID - " + uid);

			}

			// Every unexpected status becomes a technical exception with code "1999";
			// RestBusinessException is never thrown from here.
			throw new RestTechnicalException("1999", msgToLog.toString());

		}

	}

	private String getAuthenticationHeader(String restResourceURL, RequestType requestType,
			Map<String, Object> requestData) throws RestTechnicalException {

		RESTClientProperties properties = RESTClientProperties.getInstance();
		String clientId = properties.getClientId();
		String clientSecret = properties.getClientSecret();
		String authheaderValue = null;

		if (thisIsAnRequestForAuthenticationCode(restResourceURL, requestType)
				|| thisIsAnRequestForAccessToken(restResourceURL, requestType)
				|| thisIsAnRequstToCreate(restResourceURL, requestType)) {

			// Token and create calls use Basic auth with the configured client id and secret,
			// Base64-encoded as "id:secret". For example, "a:b" is sent as "Basic YTpi".
			authheaderValue = "Basic " + new String(Base64.encode(clientId + ":" + clientSecret));

		} else if (thisIsAnRequestToUpdate(restResourceURL, requestType)
				|| thisIsAnRequestToSendVerificationEmail(restResourceURL, requestType)
				|| thisIsAnRequestToPersistOrRemoveAssetInPerson(restResourceURL, requestType)) {

			// If requestData has no access_token, this sends "Bearer null".
			authheaderValue = "Bearer " + requestData.get("access_token");

			requestData.remove("access_token");

		}

		// Null when no rule matches, and the Authorization header is then sent with a null value.
		return authheaderValue;

	}

	private boolean thisIsAnRequestForAuthenticationCode(String restResourceURL, RequestType requestType) {

		return requestType == RequestType.POST
				&& restResourceURL.contains(ResourceType.AUTHENTICATION_CODE.getResourceContext());

	}

	private boolean thisIsAnRequestForAccessToken(String restResourceURL, RequestType requestType) {

		return requestType == RequestType.POST
				&& restResourceURL.contains(ResourceType.ACCESS_TOKEN.getResourceContext());

	}

	private boolean thisIsAnRequestToUpdate(String restResourceURL, RequestType requestType) {

		return requestType == RequestType.POST
				&& restResourceURL.contains(ResourceType.UPDATE.getResourceContext());

	}

	private boolean thisIsAnRequestToSendVerificationEmail(String restResourceURL, RequestType requestType) {

		return requestType == RequestType.POST
				&& restResourceURL.contains(ResourceType.SEND_VERIFICATION_EMAIL.getResourceContext());

	}
	
	private boolean thisIsAnRequestToPersistOrRemoveAssetInPerson(String restResourceURL, RequestType requestType) {
		
		// Any method other than PUT is checked against the remove context, so this also runs for
		// POST.
		if (requestType == RequestType.PUT) {

			return restResourceURL.contains(ResourceType.PERSIST_PERSON_ASSET.getResourceContext());

		} else
			return restResourceURL.contains(ResourceType.REMOVE_PERSON_ASSET.getResourceContext());

	}

	private boolean thisIsAnRequstToCreate(String restResourceURL, RequestType requestType) {

		return requestType == RequestType.PUT
				&& restResourceURL.contains(ResourceType.REGISTER.getResourceContext());

	}

	public abstract String postDataToResourceAndGetAuthenticationCode(DataMapper request)
			throws RestBusinessException, RestTechnicalException;
	
	public abstract String postDataToResourceAndGetAccessToken(DataMapper request) throws RestBusinessException,
	RestTechnicalException;
	
	public abstract void updateIdentityPassword(DataMapper request) throws RestBusinessException, RestTechnicalException;
	
	public abstract void resetIdentityPassword(DataMapper request) throws RestBusinessException, RestTechnicalException;
	
	public abstract void updateIdentityUsername(DataMapper request) throws RestBusinessException, RestTechnicalException;
	
	public abstract void updateUsername(DataMapper request) throws RestBusinessException, RestTechnicalException;
	
	public abstract void updateIdentitySecurityQuestionAnswer(DataMapper request) throws RestBusinessException, RestTechnicalException;
	
	public abstract void createIdentity(DataMapper request) throws RestBusinessException, RestTechnicalException;
	
	public abstract void persistAssetInPerson(DataMapper request) throws RestBusinessException, RestTechnicalException;
	
	public abstract void deleteAssetInPerson(DataMapper request) throws RestBusinessException, RestTechnicalException;	
	
	public abstract void sendVerificationEmail(DataMapper request) throws RestBusinessException, RestTechnicalException;

	

}
