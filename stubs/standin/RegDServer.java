// Stand-in for the RegD v1 provisioning server (the TCP line protocol that
// com.o2.registration.phase2.regd.RegDWrapper speaks): the real server cannot be had. It greets,
// answers the auth line with "AUTH OK" when it matches RegD_Auth_String, reads key=value blocks
// ended by "MESSAGE ENDS" (or a lone "QUIT") and answers each with one line. It keeps what it is
// told: portal, CPDS and broadband users with their attributes, identities, barred MSISDNs, and
// every SMS/email notice it was asked to send. Failures come from that state (a create for a user
// it already holds, an edit of one it does not). Identities the REST identity stand-in holds (by
// uid or preferred username) are known here too: both serve one directory of identities. So are
// the broadband accounts that the RegD v2 stand-in holds.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public final class RegDServer {

	private static final Logger LOG = Logger.getLogger(RegDServer.class.getName());

	public static final String GREETING = "RegD stand-in ready";
	public static final String AUTH_OK = "AUTH OK";
	public static final String AUTH_FAILED = "AUTH FAILED";
	public static final String MESSAGE_END = "MESSAGE ENDS";
	public static final String QUIT = "QUIT";
	public static final String BYE = "BYE";

	// Reply texts, as the message classes and the wrapper look for them.
	static final String RETURN_OK = "ReturnStatus=OK";
	static final String NO_CHANGE = "AnyErrors=EDIT there are no values to add, replace or delete";
	static final String FAIL_USERNAME_REQUIRED = "FAIL: 1001 USERNAME IS REQUIRED";
	static final String FAIL_PASSWORD_REQUIRED = "FAIL: 1002 PASSWORD IS REQUIRED";
	static final String FAIL_BB_STATUS_REQUIRED = "FAIL: 1003 BROADBANDSTATUS IS REQUIRED";
	static final String FAIL_USER_DOES_NOT_EXIST = "FAIL: 1006 USER DOES NOT EXIST";
	static final String FAIL_NON_BROADBAND = "FAIL: 1008 USER IS NON-BROADBAND";
	static final String FAIL_ALREADY_BROADBAND = "FAIL: 1011 USER IS ALREADY BROADBAND";
	static final String FAIL_BB_STATUS_INVALID = "FAIL: 1012 BROADBANDSTATUS IS INVALID";
	static final String FAIL_USER_EXISTS = "FAIL: 1042 USER ALREADY EXISTS";
	static final String FAIL_INVALID_SYNTAX = "FAIL: (GLOBAL:002) username syntax not valid";

	/** Fields that steer a request; every other field of an edit is a value to store. */
	private static final Set<String> CONTROL_FIELDS = new HashSet<String>(Arrays.asList("action", "program",
			"service", "spooler", "regdebug", "keepalive", "query", "username", "input", "c", "localemail"));

	private static final Pattern USERNAME_SYNTAX = Pattern.compile("[A-Za-z0-9._@+-]{1,64}");

	// ---------------------------------------------------------------- kept state

	/** A user held by RegD: the services it has and its attributes (password, o2msisdn, mail...). */
	public static final class User {
		private final String username;
		private final Set<String> services = new LinkedHashSet<String>();
		private final Map<String, String> attributes = new LinkedHashMap<String, String>();

		User(String username) {
			this.username = username;
		}

		User(User other) {
			this.username = other.username;
			this.services.addAll(other.services);
			this.attributes.putAll(other.attributes);
		}

		public String getUsername() {
			return username;
		}

		public boolean hasService(String service) {
			return services.contains(service);
		}

		public String getAttribute(String name) {
			return attributes.get(name);
		}

		public Map<String, String> getAttributes() {
			return Collections.unmodifiableMap(attributes);
		}

		public String getPassword() {
			return attributes.get("password");
		}

		/** The o2status attribute ("A" is active; anything else means barred or suspended). */
		public String getStatus() {
			return attributes.get("o2status");
		}

		public String toString() {
			return "User[" + username + " " + services + " " + attributes.keySet() + "]";
		}
	}

	/** An identity held by the identitymanagement service. */
	public static final class Identity {
		private final String id;
		private String username;
		private String defaultPortalAccount;
		private final Set<String> linkedPortalAccounts = new LinkedHashSet<String>();

		Identity(String id) {
			this.id = id;
		}
	}

	/** One notice (SMS and/or email) RegD was asked to send, with every field of its block. */
	public static final class Notice {
		private final Map<String, String> fields;

		Notice(Map<String, String> fields) {
			this.fields = Collections.unmodifiableMap(new LinkedHashMap<String, String>(fields));
		}

		public String getUsername() {
			return fields.get("username");
		}

		/** SMS notice type (ntype), or null when no SMS was asked for. */
		public String getSmsType() {
			return fields.get("ntype");
		}

		public String getMsisdn() {
			return fields.get("o2msisdn");
		}

		public String getPassword() {
			return fields.get("password");
		}

		public String getVerificationCode() {
			return fields.get("o2verificationCode");
		}

		public boolean isSms() {
			return getSmsType() != null && getMsisdn() != null;
		}

		public String toString() {
			return "Notice" + fields;
		}
	}

	private static final Object LOCK = new Object();
	private static final Map<String, User> users = new LinkedHashMap<String, User>();
	private static final Map<String, Identity> identities = new LinkedHashMap<String, Identity>();
	private static final Map<String, Map<String, String>> barredMsisdns = new LinkedHashMap<String, Map<String, String>>();
	private static final List<Notice> notices = new ArrayList<Notice>();
	private static final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
	private static long nextIdentityId = 1;
	private static volatile String authString;

	// ---------------------------------------------------------------- accessors for tests

	/** A copy of the user RegD holds under this username, or null. */
	public static User getUser(String username) {
		synchronized (LOCK) {
			User u = users.get(username);
			return u == null ? null : new User(u);
		}
	}

	public static boolean hasUser(String username) {
		synchronized (LOCK) {
			return users.containsKey(username);
		}
	}

	public static boolean isMsisdnBarred(String msisdn) {
		synchronized (LOCK) {
			return barredMsisdns.containsKey(msisdn);
		}
	}

	/** The bar details (o2barstart, o2barreason, o2barcode, o2barredby...) of a barred MSISDN, or null. */
	public static Map<String, String> getBarredMsisdn(String msisdn) {
		synchronized (LOCK) {
			Map<String, String> m = barredMsisdns.get(msisdn);
			return m == null ? null : new LinkedHashMap<String, String>(m);
		}
	}

	/** The last SMS notice sent to this MSISDN (as written in the message, e.g. 447...), or null. */
	public static Notice getLastSms(String msisdn) {
		synchronized (LOCK) {
			for (int i = notices.size() - 1; i >= 0; i--) {
				Notice n = notices.get(i);
				if (n.isSms() && n.getMsisdn().equals(msisdn)) {
					return n;
				}
			}
			return null;
		}
	}

	/** Every block received (QUIT excluded), oldest first, as field maps. */
	public static List<Map<String, String>> getMessages() {
		synchronized (LOCK) {
			List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : messages) {
				copy.add(Collections.unmodifiableMap(m));
			}
			return copy;
		}
	}

	/** The auth line RegD accepts; null accepts any line (used when no setting names one). */
	public static void setAuthString(String auth) {
		authString = auth;
	}

	// ---------------------------------------------------------------- server

	private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();

	/** Listens on 127.0.0.1 at each given port (the standard and, if different, the priority port). */
	public RegDServer(int... ports) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		for (int port : new LinkedHashSet<Integer>(toList(ports))) {
			ServerSocket ss = new ServerSocket();
			ss.setReuseAddress(true);
			ss.bind(new java.net.InetSocketAddress(loopback, port), 50);
			sockets.add(ss);
		}
	}

	private static List<Integer> toList(int[] ports) {
		List<Integer> l = new ArrayList<Integer>();
		for (int p : ports) {
			l.add(p);
		}
		return l;
	}

	public void start() {
		for (final ServerSocket ss : sockets) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					acceptLoop(ss);
				}
			}, "RegD-v1-standin-" + ss.getLocalPort());
			t.setDaemon(true);
			t.start();
			LOG.info("RegD v1 stand-in listening on 127.0.0.1:" + ss.getLocalPort());
		}
	}

	public void stop() {
		for (ServerSocket ss : sockets) {
			try {
				ss.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	private void acceptLoop(ServerSocket ss) {
		while (!ss.isClosed()) {
			try {
				final Socket s = ss.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "RegD-v1-standin-conn");
				t.setDaemon(true);
				t.start();
			} catch (SocketException e) {
				return;
			} catch (IOException e) {
				LOG.log(Level.WARNING, "RegD stand-in accept failed", e);
			}
		}
	}

	private void serve(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			reply(out, GREETING);
			String auth = readLine(in);
			if (auth == null) {
				return;
			}
			String expected = authString;
			if (expected != null && !expected.equals(auth)) {
				reply(out, AUTH_FAILED);
				return;
			}
			reply(out, AUTH_OK);

			Map<String, String> block = new LinkedHashMap<String, String>();
			String line;
			while ((line = readLine(in)) != null) {
				if (block.isEmpty() && QUIT.equals(line.trim())) {
					reply(out, BYE);
					return;
				}
				if (MESSAGE_END.equals(line.trim())) {
					String answer = handle(block);
					reply(out, answer);
					// RegD closes the connection after answering unless the block asked to be kept alive.
					if (!"true".equalsIgnoreCase(block.get("keepalive"))) {
						return;
					}
					block = new LinkedHashMap<String, String>();
					continue;
				}
				int eq = line.indexOf('=');
				if (eq > 0) {
					block.put(line.substring(0, eq), line.substring(eq + 1));
				} else if (line.length() > 0) {
					LOG.warning("RegD stand-in ignored a line that is not key=value: " + line);
				}
			}
		} catch (IOException e) {
			LOG.log(Level.FINE, "RegD stand-in connection ended", e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// closed anyway
			}
		}
	}

	private static String readLine(BufferedReader in) throws IOException {
		String line = in.readLine();
		if (line != null && line.endsWith("\r")) {
			line = line.substring(0, line.length() - 1);
		}
		return line;
	}

	private static void reply(Writer out, String line) throws IOException {
		out.write(line);
		out.write('\n');
		out.flush();
	}

	// ---------------------------------------------------------------- request handling

	/** Applies one block to the kept state and gives the reply line. */
	static String handle(Map<String, String> block) {
		synchronized (LOCK) {
			messages.add(new LinkedHashMap<String, String>(block));
			String answer = apply(block);
			LOG.fine("RegD stand-in " + block.get("action") + "/" + block.get("service") + " " + block.get("username")
					+ " -> " + answer);
			return answer;
		}
	}

	private static String apply(Map<String, String> b) {
		String service = value(b, "service");
		String action = value(b, "action");
		if (service == null) {
			service = "regd";
		}
		if ("notify".equals(service) || "smtp".equals(service) || "gx".equals(service)) {
			notices.add(new Notice(b));
			return service + "," + RETURN_OK;
		}
		if ("barmsisdn".equals(service)) {
			return barMsisdn(action, b);
		}
		if ("identitymanagement".equals(service)) {
			return identity(action, b);
		}
		if ("broadband".equals(service)) {
			return broadband(action, b);
		}
		if ("all".equals(service)) {
			return all(action, b);
		}
		return service(service, action, b);
	}

	private static String value(Map<String, String> b, String key) {
		String v = b.get(key);
		return v == null || v.length() == 0 ? null : v;
	}

	/** Stores the value fields of a block on a user; gives whether there were any. */
	private static boolean store(User u, Map<String, String> b) {
		boolean any = false;
		for (Map.Entry<String, String> e : b.entrySet()) {
			if (!CONTROL_FIELDS.contains(e.getKey())) {
				u.attributes.put(e.getKey(), e.getValue());
				any = true;
			}
		}
		return any;
	}

	/** A single service (portal, cpds, or one suspended by name): create, edit, delete. */
	private static String service(String service, String action, Map<String, String> b) {
		String username = value(b, "username");
		if (username == null) {
			return service + ",ReturnStatus=" + FAIL_USERNAME_REQUIRED;
		}
		User u = users.get(username);
		if ("create".equals(action)) {
			if (!USERNAME_SYNTAX.matcher(username).matches()) {
				return service + ",ReturnStatus=" + FAIL_INVALID_SYNTAX;
			}
			if (u != null && u.services.contains(service)) {
				return service + ",ReturnStatus=" + FAIL_USER_EXISTS;
			}
			if ("portal".equals(service) && b.get("password") == null) {
				return service + ",ReturnStatus=" + FAIL_PASSWORD_REQUIRED;
			}
			if (u == null) {
				u = new User(username);
				users.put(username, u);
			}
			u.services.add(service);
			store(u, b);
			return service + "," + RETURN_OK;
		}
		if ("edit".equals(action) || "update".equals(action)) {
			if (u == null || !u.services.contains(service)) {
				return service + ",ReturnStatus=" + FAIL_USER_DOES_NOT_EXIST;
			}
			return store(u, b) ? service + "," + RETURN_OK : service + "," + NO_CHANGE;
		}
		if ("delete".equals(action)) {
			if (u == null || !u.services.remove(service)) {
				return service + ",ReturnStatus=" + FAIL_USER_DOES_NOT_EXIST;
			}
			if (u.services.isEmpty()) {
				users.remove(username);
			}
			return service + "," + RETURN_OK;
		}
		return service + ",AnyErrors=yes unknown action " + action;
	}

	/** service=all: the edit or delete reaches every service the user has, one reply part each. */
	private static String all(String action, Map<String, String> b) {
		String username = value(b, "username");
		if (username == null) {
			return "all,ReturnStatus=" + FAIL_USERNAME_REQUIRED;
		}
		User u = users.get(username);
		if (u == null) {
			return "all,ReturnStatus=" + FAIL_USER_DOES_NOT_EXIST;
		}
		StringBuilder answer = new StringBuilder();
		if ("edit".equals(action) || "update".equals(action)) {
			boolean changed = store(u, b);
			for (String svc : u.services) {
				append(answer, svc + "," + (changed ? RETURN_OK : NO_CHANGE));
			}
			return answer.toString();
		}
		if ("delete".equals(action)) {
			for (String svc : u.services) {
				append(answer, svc + "," + RETURN_OK);
			}
			users.remove(username);
			return answer.toString();
		}
		return "all,AnyErrors=yes unknown action " + action;
	}

	private static void append(StringBuilder sb, String part) {
		if (sb.length() > 0) {
			sb.append(' ');
		}
		sb.append(part);
	}

	/** Broadband accounts: create, update, delete, with the RegD broadband failure codes. */
	private static String broadband(String action, Map<String, String> b) {
		String username = value(b, "username");
		if (username == null) {
			return "broadband,ReturnStatus=" + FAIL_USERNAME_REQUIRED;
		}
		User u = users.get(username);
		if (!"create".equals(action) && (u == null || !u.services.contains("broadband"))
				&& RegDXmlRpcServer.getBroadbandAccount(username) != null) {
			// one directory of users: a broadband account that RegD v2 holds is known here
			if (u == null) {
				u = new User(username);
				users.put(username, u);
			}
			u.services.add("broadband");
		}
		if ("create".equals(action)) {
			if (u != null && u.services.contains("broadband")) {
				return "broadband,ReturnStatus=" + FAIL_ALREADY_BROADBAND;
			}
			if (value(b, "password") == null) {
				return "broadband,ReturnStatus=" + FAIL_PASSWORD_REQUIRED;
			}
			String status = value(b, "o2broadbandstatus");
			if (status == null) {
				return "broadband,ReturnStatus=" + FAIL_BB_STATUS_REQUIRED;
			}
			if (!"P".equals(status) && !"S".equals(status) && !"N".equals(status)) {
				return "broadband,ReturnStatus=" + FAIL_BB_STATUS_INVALID;
			}
			if (u == null) {
				u = new User(username);
				users.put(username, u);
			}
			u.services.add("broadband");
			store(u, b);
			return "broadband," + RETURN_OK;
		}
		if (u == null) {
			return "broadband,ReturnStatus=" + FAIL_USER_DOES_NOT_EXIST;
		}
		if (!u.services.contains("broadband")) {
			return "broadband,ReturnStatus=" + FAIL_NON_BROADBAND;
		}
		if ("update".equals(action) || "edit".equals(action)) {
			String status = value(b, "o2broadbandstatus");
			if (status != null && !"P".equals(status) && !"S".equals(status) && !"N".equals(status)) {
				return "broadband,ReturnStatus=" + FAIL_BB_STATUS_INVALID;
			}
			store(u, b);
			return "broadband," + RETURN_OK;
		}
		if ("delete".equals(action)) {
			u.services.remove("broadband");
			u.attributes.remove("o2broadbandstatus");
			u.attributes.remove("o2broadbandorderstatus");
			u.attributes.remove("o2broadbanddiscountflag");
			if (u.services.isEmpty()) {
				users.remove(username);
			}
			RegDXmlRpcServer.removeBroadbandAccount(username);
			return "broadband," + RETURN_OK;
		}
		return "broadband,AnyErrors=yes unknown action " + action;
	}

	/** Barred MSISDNs: create bars one, delete lifts it. */
	private static String barMsisdn(String action, Map<String, String> b) {
		String msisdn = value(b, "o2barmsisdn");
		if (msisdn == null) {
			return "barmsisdn,AnyErrors=yes o2barmsisdn is required";
		}
		if ("create".equals(action)) {
			Map<String, String> details = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : b.entrySet()) {
				if (e.getKey().startsWith("o2bar")) {
					details.put(e.getKey(), e.getValue());
				}
			}
			barredMsisdns.put(msisdn, details);
			return "barmsisdn," + RETURN_OK;
		}
		if ("delete".equals(action)) {
			if (barredMsisdns.remove(msisdn) == null) {
				return "barmsisdn,ReturnStatus=FAIL: 1006 MSISDN IS NOT BARRED";
			}
			return "barmsisdn," + RETURN_OK;
		}
		return "barmsisdn,AnyErrors=yes unknown action " + action;
	}

	/** Identities: create (answers the new id after $output), edit, update (link/unlink), delete. */
	private static String identity(String action, Map<String, String> b) {
		String username = value(b, "username");
		if (username == null) {
			return "identitymanagement,ReturnStatus=" + FAIL_USERNAME_REQUIRED;
		}
		Identity found = null;
		for (Identity i : identities.values()) {
			if (username.equals(i.username)) {
				found = i;
				break;
			}
		}
		String known = found == null ? IdentityRestServer.find(username) : null;
		if (known != null) {
			// one directory of identities: one that the REST identity service holds is known here
			found = new Identity(known);
			found.username = username;
			identities.put(found.id, found);
		}
		if ("create".equals(action)) {
			if (found != null) {
				return "identitymanagement,ReturnStatus=" + FAIL_USER_EXISTS;
			}
			if (!USERNAME_SYNTAX.matcher(username).matches()) {
				return "identitymanagement,ReturnStatus=" + FAIL_INVALID_SYNTAX;
			}
			Identity i = new Identity(String.valueOf(nextIdentityId++));
			i.username = username;
			i.defaultPortalAccount = b.get("defaultportalaccount");
			if (i.defaultPortalAccount != null) {
				i.linkedPortalAccounts.add(i.defaultPortalAccount);
			}
			identities.put(i.id, i);
			return "identitymanagement," + RETURN_OK + " $output='" + i.id + "'";
		}
		if (found == null) {
			return "identitymanagement,ReturnStatus=" + FAIL_USER_DOES_NOT_EXIST;
		}
		if ("edit".equals(action)) {
			if (b.containsKey("defaultportalaccount")) {
				found.defaultPortalAccount = b.get("defaultportalaccount");
				found.linkedPortalAccounts.add(found.defaultPortalAccount);
			}
			return "identitymanagement," + RETURN_OK;
		}
		if ("update".equals(action)) {
			String account = value(b, "linkedportalaccount");
			if (account == null) {
				return "identitymanagement,AnyErrors=yes linkedportalaccount is required";
			}
			if ("true".equalsIgnoreCase(b.get("remove"))) {
				if (!found.linkedPortalAccounts.remove(account)) {
					return "identitymanagement,ReturnStatus=FAIL: 1006 ACCOUNT IS NOT LINKED";
				}
			} else {
				found.linkedPortalAccounts.add(account);
			}
			return "identitymanagement," + RETURN_OK;
		}
		if ("delete".equals(action)) {
			identities.remove(found.id);
			IdentityRestServer.remove(found.id);
			return "identitymanagement," + RETURN_OK;
		}
		return "identitymanagement,AnyErrors=yes unknown action " + action;
	}
}
