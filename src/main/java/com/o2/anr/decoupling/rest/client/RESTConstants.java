/*
 * Central names for the REST client layer, with no behaviour of its own. Most values fall into two
 * groups: keys looked up in restClient.properties through RESTClientProperties, such as endpoint
 * URLs, client credentials and grant or scope settings, and keys of the request map that the
 * update and verification-email clients read and fill, such as CODE, ACCESS_TOKEN and PASSWORD.
 * Renaming a value changes which property or map entry is read, so the properties file and the
 * callers that build the request map must change with it.
 */
package com.o2.anr.decoupling.rest.client;

/**
 * This class contains constants used by RESTClient
 *
 */
public class RESTConstants {	
	
	public static final String AUTH_CODE = "auth_code";
	public static final String ACCESS_TOKEN = "access_token";
	/**
	 * File name loaded when setPropertiesFileLocation was never given a location.
	 */
	public static final String REST_CLIENT_PROPERTIES_LOCATION = "restClient.properties";
	public static final String CLIENT_ID = "clientId";
	public static final String CLIENT_SECRET = "clientSecret";
	public static final String SPOOF_USERNAME = "spoofUsername";
	public static final String SPOOF_USERNAMEVALUE = "spoofUsernameValue";
	/**
	 * The clients store the authentication code under this key before asking for the access token.
	 */
	public static final String CODE = "code";
	public static final String GRANT_TYPE = "GRANT_TYPE";
	public static final String GRANT_TYPE_VALUE = "GRANT_TYPE_VALUE";	
	public static final String SCOPE = "SCOPE";
	public static final String SCOPE_VALUE = "SCOPE_VALUE";
	public static final String TOKEN_TYPE = "token_type";
	public static final String UID = "uid";
	public static final String PASSWORD = "password";
	public static final String PASSWORD_FOR_CREATE = "new_password";
	public static final String USERNAME = "username";
	public static final String OLD_USERNAME = "oldUsername";
	public static final String NEW_USERNAME = "newUsername";
	public static final String PREFERRED_USERNAME = "preferred_username";
	/**
	 * Keys containing "security" or "answer" are masked by Utilities, so this value logs as *****.
	 */
	public static final String SECURITY_QUES_ANS = "security_qa";
	public static final String SECURITY_QUESTION = "question";
	public static final String SECURITY_ANSWER = "answer";
	/**
	 * Read with getInt by getThreadPoolSize.
	 */
	public static final String THREAD_POOL_SIZE = "executor_thread_pool_size";
	/**
	 * Read as a boolean; when true, Utilities writes payloads and response bodies to the debug
	 * log.
	 */
	public static final String LOG_REQUEST_PAY_LOAD = "log.request.payload";
	/**
	 * Returned by getThreadPoolSize when the properties file cannot be loaded.
	 */
	public static final int DEFAULT_THREAD_POOL_SIZE = 5;
	/**
	 * This key and the URL keys below are property names whose values are endpoint URLs, not URLs
	 * themselves.
	 */
	public static final String AUTHSERVER_VX_URL = "AUTHSERVER_VX_URL";	
	public static final String AUTHSERVER_V1_URL = "AUTHSERVER_V1_URL";
	public static final String IDENTITY_V1_URL = "IDENTITY_V1_URL";
	public static final String IDENTITY_VX_URL = "IDENTITY_VX_URL";
	public static final String IDENTITY_PUT_URL = "IDENTITY_PUT_URL";	
	public static final String SEND_VERIFICATION_EMAIL_URL = "SEND_VERIFICATION_EMAIL_URL";
	public static final String RESET_PASSWORD_POST_URL = "RESET_PASSWORD_POST_URL";
	/**
	 * UpdateRESTClient only checks that this key is non-null in the request map; any value sends
	 * the call to the reset-password URL.
	 */
	public static final String RESET_PASSWORD_FLAG = "RESET_PASSWORD_FLAG"; 	
	public static final String PERSON_ASSET_URL = "PERSON_ASSET_URL";	
	public static final String MSISDN_OBJ = "MSISDN_OBJ";
	public static final String APIGW_TRANSACTION_ID = "apigw-transaction-id";
	 public static final String PRODUCT_DISPLAY_NAME = "{}"; 
}
