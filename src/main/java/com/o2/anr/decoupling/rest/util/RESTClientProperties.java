package com.o2.anr.decoupling.rest.util;

import com.o2.anr.decoupling.rest.client.RESTConstants;
import com.o2.orange.exception.rest.RestTechnicalException;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;

/**
 * This class provides the properties that are required by REST Client from restClient.properties
 */
public class RESTClientProperties {

	/**
	 * When this is null, restClient.properties is used. It has to be set before the first property
	 * is read, because the loaded configuration is cached after that.
	 */
	private String propertiesFileLocation = null;

	private volatile PropertiesConfiguration propsConfig = null;

	private RESTClientProperties(){
		//Nothing to do in normal instance
	}

	/**
	 * The holder idiom creates INSTANCE lazily and thread-safely when getInstance is first called.
	 */
	private static final class SingletonHolder {
		private static final RESTClientProperties INSTANCE = new RESTClientProperties();
	}

	public static final RESTClientProperties getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * The configuration is loaded once and cached in propsConfig. That field is not synchronized,
	 * so two threads making the first call at the same time may each load it.
	 */
	private PropertiesConfiguration getRestProperties() throws RestTechnicalException{

		if (propsConfig != null) {
			return propsConfig;
		}

		try {
			// propsConfig is assigned only after a successful load. If load fails, later calls
			// try to load the file again.
			PropertiesConfiguration config = new PropertiesConfiguration();
			config.load(getPropertiesFileLocation());
			FileChangedReloadingStrategy reloadStrategy = new FileChangedReloadingStrategy();
			// 300000 ms = 5 minutes, the minimum interval between checks of the file for changes;
			// edits take effect on the next property read after that.
			reloadStrategy.setRefreshDelay(300000); // 5 minutes
			config.setReloadingStrategy(reloadStrategy);
			propsConfig = config;

		} catch (ConfigurationException e) {
			// The message text says rest.properties, but the file actually loaded is whatever
			// getPropertiesFileLocation returns.
			throw new RestTechnicalException("1999", "Unable to load rest.properties file due to - " + e.getMessage());
		}

		return propsConfig;
	}

	
	/**
	 * This method returns the spoof username. Will be mapped in restClient.properties
	 * 
	 * @return
	 * @throws RestTechnicalException
	 */
	public String getSpoofUserName() throws RestTechnicalException{

		// Like the other String getters, this returns null when the key is absent.
		return getRestProperties().getString(RESTConstants.SPOOF_USERNAME);
	}
	
	
	/**
	 * This method returns the spoof username value. Will be mapped in restClient.properties
	 * 
	 * @return
	 * @throws RestTechnicalException
	 */
	public String getValueForSpoofUserName() throws RestTechnicalException{

		return getRestProperties().getString(RESTConstants.SPOOF_USERNAMEVALUE);
	}
	
	/**
	 * This method returns the Endpoint URL to execute the authentication step (spoof).
	 * 
	 * @return
	 * @throws RestTechnicalException
	 */
	public String getSpooferServiceEndpointURL() throws RestTechnicalException{

		return getRestProperties().getString(RESTConstants.AUTHSERVER_VX_URL);
	}
	
	

	/**
	 * This method returns the Endpoint URL of the auth token service.
	 * 
	 * @return
	 * @throws RestTechnicalException
	 */
	public String getAuthTokenServiceEndpointURL() throws RestTechnicalException{

		return getRestProperties().getString(RESTConstants.AUTHSERVER_V1_URL);
	}
	

	/**
	 * This method returns the Endpoint URL to connect to the Identity REST service.
	 * 
	 * @return
	 * @throws RestTechnicalException
	 */
	public String getIdentityEndpointURL() throws RestTechnicalException{

		return getRestProperties().getString(RESTConstants.IDENTITY_V1_URL);
	}
	
	/**
	 * This method returns the GRANT_TYPE. Will be mapped in restClient.properties
	 * 
	 * @return
	 * @throws RestTechnicalException
	 */
	public String getGrantType() throws RestTechnicalException {

		return getRestProperties().getString(RESTConstants.GRANT_TYPE);
	}

	/**
	 * This method returns the GRANT_TYPE value - Will be mapped in restClient.properties
	 * 
	 * @return
	 * @throws RestTechnicalException
	 */
	public String getValueForGrantType() throws RestTechnicalException {

		return getRestProperties().getString(RESTConstants.GRANT_TYPE_VALUE);
	}

	/**
	 * This method returns the Scope value - Will be mapped in restClient.properties
	 * 
	 * @return
	 * @throws RestTechnicalException
	 */
	public String getValueForScope() throws RestTechnicalException {

		return getRestProperties().getString(RESTConstants.SCOPE_VALUE);
	}

	/**
	 * This method returns the Scope name - Will be mapped in restClient.properties
	 * 
	 * @return
	 * @throws RestTechnicalException
	 */
	public String getScope() throws RestTechnicalException {

		return getRestProperties().getString(RESTConstants.SCOPE);
	}

	
	/**
	 * This method returns the ClientId value- Will be mapped in restClient.properties
	 * 
	 * @return
	 * @throws RestTechnicalException
	 */
	public String getClientId() throws RestTechnicalException {

		return getRestProperties().getString(RESTConstants.CLIENT_ID);
	}
	
	/**
	 * This method returns the Client secret -Will be mapped in restClient.properties
	 * 
	 * @return
	 * @throws RestTechnicalException
	 */
	public String getClientSecret() throws RestTechnicalException {

		return getRestProperties().getString(RESTConstants.CLIENT_SECRET);
	}
	
	
	/**
	 * This method returns the Endpoint URL for identity PUT requests.
	 * 
	 * @return
	 * @throws RestTechnicalException
	 */
	public String getIdentityPutUrl() throws RestTechnicalException{

		return getRestProperties().getString(RESTConstants.IDENTITY_PUT_URL);
	}

	
	/**
	 * This method returns the Endpoint URL for reset password.
	 * 
	 * @return
	 * @throws RestTechnicalException
	 */
	public String getResetPasswordEndpointUrl() throws RestTechnicalException{

		return getRestProperties().getString(RESTConstants.RESET_PASSWORD_POST_URL);
	}

	/**
	 * This method returns the Endpoint URL for sending verification email.
	 * 
	 * @return
	 * @throws RestTechnicalException
	 */
	public String getSendVerificationEmailUrl() throws RestTechnicalException{

		return getRestProperties().getString(RESTConstants.SEND_VERIFICATION_EMAIL_URL);
	}
	
	
	/**
	 * Returns false if the configuration cannot be loaded. If the key is missing, getBoolean
	 * throws NoSuchElementException, which is not caught here.
	 */
	public boolean getRequestPayLoadLoggingFlag(){

		boolean logPayLoad = false;
		try {
			logPayLoad = getRestProperties().getBoolean(RESTConstants.LOG_REQUEST_PAY_LOAD);
		} catch (RestTechnicalException e) {
			//Ignore
		}
		return logPayLoad;
	}
	
	
	/**
	 * The default of 5 is used only if loading throws RestTechnicalException. A missing key makes
	 * getInt throw NoSuchElementException, and a non-numeric value fails conversion.
	 */
	public int getThreadPoolSize(){
		int poolSize = RESTConstants.DEFAULT_THREAD_POOL_SIZE;
		try{
			poolSize= getRestProperties().getInt(RESTConstants.THREAD_POOL_SIZE) ;
		} catch (RestTechnicalException e) {
			//Ignore
		}
		return poolSize;
	}
	
	private String getPropertiesFileLocation() {

		return propertiesFileLocation != null ? propertiesFileLocation : RESTConstants.REST_CLIENT_PROPERTIES_LOCATION;

	}

	public void setPropertiesFileLocation(final String propsFileLocation) {
		this.propertiesFileLocation = propsFileLocation;
	}
	
	/**
	 * This method returns the Endpoint URL to connect to the Person Asset REST service.	
	 * 
	 * @return
	 * @throws RestTechnicalException
	 */
	public String getPersonAssetEndpointURL() throws RestTechnicalException{
		
		return getRestProperties().getString(RESTConstants.PERSON_ASSET_URL);
	}
	
	
	
}
