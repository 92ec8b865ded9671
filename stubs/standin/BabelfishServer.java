// Stand-in for the Babelfish authentication XML-RPC server that
// com.o2.orange.authent.ejb.session.BabelfishFacadeBean reaches through
// com.o2.xmlrpc.TimingOutXmlRpcCall (URL babelfish.authentication.url in /SelfCare.properties):
// the real service cannot be had. It runs on xmlrpc 2.0.1's own org.apache.xmlrpc.WebServer and
// serves babelfish.verifyUser(email, password), answering an int authentication code:
// AUTHENTICATED (0) only for credentials it holds, UNKNOWN_USER (1) for an email it does not hold,
// WRONG_PASSWORD (2) otherwise. It holds no credentials until a test adds them with addUser.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcHandler;

public final class BabelfishServer {

	private static final Logger LOG = Logger.getLogger(BabelfishServer.class.getName());

	public static final String HANDLER = "babelfish";
	public static final String VERIFY_USER = "verifyUser";

	public static final int AUTHENTICATED = 0;
	public static final int UNKNOWN_USER = 1;
	public static final int WRONG_PASSWORD = 2;

	private static final Object LOCK = new Object();
	/** Passwords by email (emails compared without case). */
	private static final Map<String, String> credentials = new HashMap<String, String>();

	// ---------------------------------------------------------------- accessors for tests

	/** Lets this email log in with this password. */
	public static void addUser(String email, String password) {
		synchronized (LOCK) {
			credentials.put(key(email), password);
		}
	}

	private static String key(String email) {
		return email == null ? null : email.trim().toLowerCase(Locale.ROOT);
	}

	/** The code a login with these credentials gets. */
	public static int verifyUser(String email, String password) {
		synchronized (LOCK) {
			int code;
			if (email == null || !credentials.containsKey(key(email))) {
				code = UNKNOWN_USER;
			} else if (password != null && password.equals(credentials.get(key(email)))) {
				code = AUTHENTICATED;
			} else {
				code = WRONG_PASSWORD;
			}
			return code;
		}
	}

	// ---------------------------------------------------------------- server

	private final WebServer webServer;

	public BabelfishServer(int port) throws IOException {
		webServer = new WebServer(port, InetAddress.getByName("127.0.0.1"));
		webServer.addHandler(HANDLER, new XmlRpcHandler() {
			public Object execute(String method, Vector params) throws Exception {
				String name = method.substring(method.lastIndexOf('.') + 1);
				if (!VERIFY_USER.equals(name)) {
					throw new NoSuchMethodException("Babelfish has no method " + method);
				}
				if (params == null || params.size() != 2 || !(params.get(0) instanceof String)
						|| !(params.get(1) instanceof String)) {
					throw new IllegalArgumentException(method + " takes (String email, String password)");
				}
				return Integer.valueOf(verifyUser((String) params.get(0), (String) params.get(1)));
			}
		});
	}

	public void start() {
		webServer.start();
		LOG.info("Babelfish XML-RPC stand-in started");
	}

	public void stop() {
		webServer.shutdown();
	}
}
