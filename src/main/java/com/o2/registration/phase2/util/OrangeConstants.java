package com.o2.registration.phase2.util;

/** Contains a number of constants used in the sdp system.
 *
 */

public class OrangeConstants {
	// These specify the properties files used by the system.
	public static final String COMPANION_ADAPTER_PROPERTIES_ID =
		"/companionAdapter.properties";
	/**
	 * PropertyLoader resolves these ids with Class.getResourceAsStream. A leading "/" means the
	 * classpath root. An id without it, such as MIS_PROPERTIES_ID, is resolved relative to this
	 * package.
	 */
	public static final String ORANGE_PROPERTIES_ID = "/orange_config.properties";
	public static final String LOG_PROPERTIES_ID = "/log.properties";
	public static final String SERVICE_LOCATOR_PROPERTIES_ID =
		"/serviceLocator.properties";
	public static final String SELF_CARE_PROPERTIES_ID =
		"/SelfCare.properties";

	public static final String MAINTENANCE_PROPERTIES_ID =
		"/maintenance.properties";

	/**
	 * Lives in a subfolder under the classpath root, not at the root itself.
	 */
	public static final String SEARCH_PROPS_FILE =
		"/orangeServices/search.properties";
	public static final String LOCAL_INTERFACES_PROPERTIES_ID =
		"/localInterfaces.properties";
	public static final String HOME_INTERFACES_PROPERTIES_ID =
		"/homeInterfaces.properties";

	// Constant to point to Mis upload Properties id
	public static final String MIS_PROPERTIES_ID = "misUpload.properties";

	// Key for the maximum number of retries
	public static final String REGD_MAX_RETRIES_ID = "RegD_Max_Retries";

	//timberlake home interfaces reference file
	public static final String TIMBERLAKE_INTERFACES_PROPERTIES_ID =
		"/timberlakeHomeInterfaces.properties";

	/**
	 * Included for SOAP Services
	 */
	public static final String SOAP_SERVICES_PROPERTIES_ID =
		"/soapServices.properties";

}
