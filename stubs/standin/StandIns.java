// Launcher of the stand-in servers for the outside systems that cannot be had: RegD v1 (TCP line
// protocol), RegD v2 (XML-RPC), the authenticator/identity/person-asset REST services and the
// Babelfish authentication XML-RPC server, all on 127.0.0.1. The ports (and the REST paths and
// client credentials, and the RegD auth line) are read from the same settings files the clients
// read: /orange_config.properties, /orange_regd.properties, restClient.properties and
// /SelfCare.properties; a missing setting falls back to 7301/7302/7303/7304.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public final class StandIns {

	private static final Logger LOG = Logger.getLogger(StandIns.class.getName());

	public static final int DEFAULT_REGD_PORT = 7301;
	public static final int DEFAULT_REGD_XMLRPC_PORT = 7302;
	public static final int DEFAULT_REST_PORT = 7303;
	public static final int DEFAULT_BABELFISH_PORT = 7304;

	private static boolean started;
	private static RegDServer regD;
	private static RegDXmlRpcServer regDXmlRpc;
	private static IdentityRestServer rest;
	private static BabelfishServer babelfish;

	private StandIns() {
	}

	/**
	 * Starts every stand-in server on its port; later calls do nothing. Fails if a port cannot be
	 * had (for instance because the stand-ins already run in another JVM).
	 */
	public static synchronized void startAll() {
		if (started) {
			return;
		}
		try {
			Properties orangeConfig = load("/orange_config.properties");
			int regDPort = intSetting(orangeConfig.getProperty("RegD_Port"), DEFAULT_REGD_PORT);
			int regDPriorityPort = intSetting(orangeConfig.getProperty("RegD_Priority_Port"), regDPort);
			RegDServer.setAuthString(orangeConfig.getProperty("RegD_Auth_String"));
			regD = new RegDServer(regDPort, regDPriorityPort);

			Properties orangeRegD = load("/orange_regd.properties");
			regDXmlRpc = new RegDXmlRpcServer(urlPort(orangeRegD.getProperty("regd.url"), DEFAULT_REGD_XMLRPC_PORT));

			Map<String, String> restSettings = loadRestSettings();
			rest = new IdentityRestServer(urlPort(restSettings.get("AUTHSERVER_VX_URL"), DEFAULT_REST_PORT),
					IdentityRestServer.configFrom(restSettings));

			Properties selfCare = load("/SelfCare.properties");
			babelfish = new BabelfishServer(urlPort(selfCare.getProperty("babelfish.authentication.url"),
					DEFAULT_BABELFISH_PORT));
		} catch (IOException e) {
			stopAll();
			throw new IllegalStateException("Stand-in servers cannot start: " + e, e);
		}
		regD.start();
		regDXmlRpc.start();
		rest.start();
		babelfish.start();
		started = true;
		LOG.info("Stand-in servers started");
	}

	/** Stops whatever was started; startAll can then start them again. */
	public static synchronized void stopAll() {
		if (regD != null) {
			regD.stop();
		}
		if (regDXmlRpc != null) {
			regDXmlRpc.stop();
		}
		if (rest != null) {
			rest.stop();
		}
		if (babelfish != null) {
			babelfish.stop();
		}
		regD = null;
		regDXmlRpc = null;
		rest = null;
		babelfish = null;
		started = false;
	}

	/**
	 * Starts the stand-ins and keeps running. Given arguments, it then hands them to OpenEJB's
	 * launcher in this JVM (e.g. "start"), so the container runs beside the stand-ins.
	 */
	public static void main(String[] args) throws Exception {
		KeystoreMaker.makeIfAbsent();
		startAll();
		if (args.length > 0) {
			org.apache.openejb.cli.Bootstrap.main(args);
		}
		new CountDownLatch(1).await();
	}

	// ---------------------------------------------------------------- settings

	private static Properties load(String resource) throws IOException {
		Properties p = new Properties();
		InputStream in = StandIns.class.getResourceAsStream(resource);
		if (in == null) {
			LOG.warning("Stand-ins: " + resource + " not on the classpath, using defaults");
			return p;
		}
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}

	/** restClient.properties, read with commons-configuration as RESTClientProperties reads it. */
	private static Map<String, String> loadRestSettings() throws IOException {
		Map<String, String> settings = new LinkedHashMap<String, String>();
		InputStream in = StandIns.class.getResourceAsStream("/restClient.properties");
		if (in == null) {
			LOG.warning("Stand-ins: restClient.properties not on the classpath, using defaults");
			return settings;
		}
		try {
			PropertiesConfiguration config = new PropertiesConfiguration();
			config.load(in);
			for (Iterator<?> keys = config.getKeys(); keys.hasNext();) {
				String key = (String) keys.next();
				settings.put(key, config.getString(key));
			}
		} catch (ConfigurationException e) {
			throw new IOException("restClient.properties cannot be read: " + e.getMessage(), e);
		} finally {
			in.close();
		}
		return settings;
	}

	private static int intSetting(String value, int fallback) {
		if (value == null || value.trim().length() == 0) {
			return fallback;
		}
		return Integer.parseInt(value.trim());
	}

	private static int urlPort(String url, int fallback) {
		if (url == null || url.trim().length() == 0) {
			return fallback;
		}
		int port = URI.create(url.trim()).getPort();
		return port > 0 ? port : fallback;
	}
}
