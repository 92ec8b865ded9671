/*
 * Builds debug-log text for outgoing payloads and incoming response bodies, one "key --> value"
 * line per map entry between ========== rule lines. Nothing is written unless the
 * log.request.payload flag is true, and values whose keys look sensitive are masked. The flag is
 * looked up again on every call, so a change picked up when the properties file reloads takes
 * effect without a restart.
 */
package com.o2.anr.decoupling.rest.util;

import com.o2.registration.util.LogHelper;
import com.sun.jersey.api.client.ClientResponse;

import java.util.Map;

/**
 * Util class to print Pay Load and REsponseBody.
 *
 */
public class Utilities {

	/**
	 * The shared singleton, captured once when the class initialises.
	 */
	private static RESTClientProperties props = RESTClientProperties.getInstance();
	
	private Utilities(){
		
	}
	
	public static void printPayLoad(final String callingMethod, final String restResourceUrl, final Map<String, Object> userData){
		
		// The flag is also false when the properties file cannot be loaded, so logging stays off
		// in that case.
		if(props.getRequestPayLoadLoggingFlag()){
			
			StringBuffer msg = new StringBuffer("\n\n==========");
			msg.append("\nPayload for [" + callingMethod + "] being sent to - " + restResourceUrl + " ::");
			msg.append(createAStringFromMapValues(userData));
			msg.append("\n==========\n");
			LogHelper.logDebugMessage(msg.toString());
		}
		
	}
	
	public static void printResponseBody(final String callingMethod, final String restResourceUrl, final ClientResponse response){
		
		// The body is read into a Map before the flag is checked, so it is read even when logging
		// is off.
		Map<String, Object> responseMap = response.getEntity(Map.class);
		printResponseBody(callingMethod, restResourceUrl, responseMap);
		
	}
	
	public static void printResponseBody(final String callingMethod, final String restResourceUrl, final Map<String, Object> responseMap){
		
		if(props.getRequestPayLoadLoggingFlag()){
			
			final StringBuffer msg = new StringBuffer("\n\n==========");
			msg.append("\nResponse Body for [" + callingMethod + "] returned from - " + restResourceUrl + " :: ");
			msg.append(createAStringFromMapValues(responseMap));
			msg.append("\n==========\n");
			LogHelper.logDebugMessage(msg.toString());
			
		}
		
	}
	
	/**
	 * Keys are matched without case sensitivity on the substrings password, token, secret, answer
	 * and security; for example, access_token, new_password, client_secret and security_qa print
	 * as *****.
	 */
	private static String createAStringFromMapValues(final Map<String, Object> theMap){
		
		StringBuffer msg = new StringBuffer();
		
		for(String key : theMap.keySet()){
			// passwords, tokens, secrets and security answers are masked in the log output
			if(key.toLowerCase().indexOf("password") >= 0 || key.toLowerCase().indexOf("token") >= 0
					|| key.toLowerCase().indexOf("secret") >= 0 || key.toLowerCase().indexOf("answer") >= 0
					|| key.toLowerCase().indexOf("security") >= 0){
				msg.append("\n" + key + " --> ***** " );
			}else {
				// For example, key uid with value 42 prints "uid --> 42", while access_token
				// prints "access_token --> *****".
				msg.append("\n" + key + " --> " + theMap.get(key));
			}
		}
		
		// An empty map gives an empty string, so the logged block holds only its header and rule
		// lines.
		return msg.toString();
		
	}
	
	
}
