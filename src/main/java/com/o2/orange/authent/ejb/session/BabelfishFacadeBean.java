package com.o2.orange.authent.ejb.session;

import com.o2.orange.exception.AuthentException;
import com.o2.orange.exception.FacadeException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;
import com.o2.xmlrpc.BabelfishTimingOutCallback;
import com.o2.xmlrpc.TimingOutXmlRpcCall;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless Authentication Facade: verifies a customer's credentials with the Babelfish
 * authentication service over XML-RPC. The call is bounded by the timeout that
 * BabelfishTimingOutCallback reads from /SelfCare.properties.
 */
public class BabelfishFacadeBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/**
	 * URL of the Babelfish XML-RPC server, read from /SelfCare.properties when the bean instance
	 * is created.
	 */
	private static final String PROPERTY_BABEL_FISH_URL = "babelfish.authentication.url";

	/**
	 * XML-RPC method called with the params (email, password); it answers with an int
	 * authentication code.
	 */
	private static final String VERIFY_USER_METHOD = "babelfish.verifyUser";

	/**
	 * Set once in ejbCreate and only read after that; a successful create never leaves it null or
	 * empty.
	 */
	private String serverUrl;

	/**
	 * Loads the server url; a missing setting fails creation.
	 */
	public void ejbCreate() throws CreateException, FacadeException {
		try {
			Properties selfCareProps = PropertyLoader.getProperties("/SelfCare.properties");
			serverUrl = selfCareProps.getProperty(PROPERTY_BABEL_FISH_URL);
			// A blank setting counts as missing, so the bean never goes on with an empty server
			// address.
			if ((null == serverUrl) || ("".equals(serverUrl))) {
				throw new FacadeException("Property [" + PROPERTY_BABEL_FISH_URL + "] not found in /SelfCare.properties", null);
			}
			LogHelper.logDebugMessage("Loaded property [" + PROPERTY_BABEL_FISH_URL + "]: " + serverUrl);
		} catch (NamePropertiesNotFoundException ex) {
			LogInfo logInfo = new LogInfo("BabelfishFacadeBean", null);
			logInfo.setSystemErrorInfo(getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new FacadeException(ex.getMessage(), ex);
		} catch (IOException ex) {
			LogInfo logInfo = new LogInfo("BabelfishFacadeBean", null);
			logInfo.setSystemErrorInfo(getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new FacadeException(ex.getMessage(), ex);
		}
	}

	/**
	 * Stateless and holding only the url, so the lifecycle callbacks and the session context have
	 * nothing to do.
	 */
	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() {
	}

	public void setSessionContext(SessionContext ctx) {
	}

	/**
	 * Requests verification of customers credentials.
	 * @param email The email to be used.
	 * @param password The password to be used.
	 * @return int Authentication code, as the Babelfish service answers it
	 * @throws AuthentException if the call fails, times out or gives no int answer
	 */
	public int verifyUser(String email, String password) throws AuthentException {
		// Only the email goes to the log; the password is never written there.
		LogHelper.logDebugMessage("verifyUser(\"" + email + "\") invoked");
		// The remote method reads its parameters by position: email first, then password.
		Vector params = new Vector();
		params.add(email);
		params.add(password);
		Object result;
		try {
			// Blocks until the answer comes or the timeout runs out; a timeout arrives as
			// AsyncCallbackException.
			result = TimingOutXmlRpcCall.execute(serverUrl, VERIFY_USER_METHOD, params);
		} catch (BabelfishTimingOutCallback.AsyncCallbackException ex) {
			LogInfo logInfo = new LogInfo("BabelfishFacadeBean", null);
			logInfo.setSystemErrorInfo(getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new AuthentException("Babelfish verifyUser call failed: " + ex.getMessage(), ex);
		}
		// instanceof is false for null too, so a missing answer also ends in AuthentException
		// rather than a NullPointerException.
		if (!(result instanceof Integer)) {
			throw new AuthentException("Babelfish verifyUser answer is not an int: " + result, null);
		}
		LogHelper.logDebugMessage("verifyUser(\"" + email + "\") answered " + result);
		return ((Integer) result).intValue();
	}
}
