package com.o2.password.ejb.session;

import com.o2.registration.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the property key names shared by callers and the bean, and a lazily built default props
 * map.
 */
public class PasswordManagementUtilities {

	/** This will define the default password properties name. */
	public static final String DEFAULT_PASSWORD_PROPERTIES = "defaultPasswordProperties";

	/** This will define the immediate password change property name. */
	public static final String IMMEDIATE_PASSWORD_CHANGE_PROPERTY = "immediatePasswordChangeProperty";

	/** Police Liason reset property flag. */
	public static final String POLICE_LIASON_RESET_PROPERTY = "policeLiaisonPasswordResetProperty";
	
	/** The override msisdn property name. */
	public static final String OVERRIDE_MSISDN_PROPERTY = "overrideMsisdnProperty";
	
	/** The Map object that stores the default password object values. */
	private static Map passwordProps = null;

	/**
	 * This method will return the default password properties object.
	 */
	public static Map getDefaultPasswordProps() {

		// This lazy initialisation is not synchronised, so concurrent first calls can each build
		// and assign a separate map.
		if (passwordProps != null) {
			return passwordProps;
		} else {
			LogHelper
					.logDebugMessage("PasswordManagementBean :: getDefaultPasswordProps - generating the default password "
							+ "properties");

			passwordProps = new HashMap();
			// The map holds only this key, so neither the immediate change flag nor the police
			// liaison flag is set by default.
			passwordProps.put(PasswordManagementUtilities.DEFAULT_PASSWORD_PROPERTIES, new Boolean(true));
		}

		return passwordProps;
	}
}
