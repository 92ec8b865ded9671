// Stand-in for the RegD v2 XML-RPC server that com.o2.orange.regd.RegDCommsManagerImpl calls
// (methods create / edit / del, one struct keyed by "service"): the real server cannot be had.
// It runs on xmlrpc 2.0.1's own org.apache.xmlrpc.WebServer and keeps the portal, identity and
// broadband accounts it is told of, and the identities the REST identity stand-in holds (one
// directory of identities, by id). Each call is answered with a struct: resultCode/resultString
// on success (200 OK / EXISTS / NOEXISTS, 100 NOT_IMPLEMENTED, 250 ALIASED with one nested struct
// per service for an edit of "all", 202 NOMSISDN inside it), plus "id" for an identity create, or
// faultCode/faultString when the request cannot be carried out.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcHandler;

public final class RegDXmlRpcServer {

	private static final Logger LOG = Logger.getLogger(RegDXmlRpcServer.class.getName());

	static final Integer CODE_SUCCESS = Integer.valueOf(200);
	static final Integer CODE_ACCEPTED = Integer.valueOf(202);
	static final Integer CODE_ALIASED = Integer.valueOf(250);
	static final Integer CODE_INFO = Integer.valueOf(100);
	static final Integer FAULT_MISSING = Integer.valueOf(400);
	static final Integer FAULT_NOT_FOUND = Integer.valueOf(404);
	static final Integer FAULT_CONFLICT = Integer.valueOf(409);
	static final Integer FAULT_UNKNOWN_SERVICE = Integer.valueOf(501);

	private static final Object LOCK = new Object();
	/** Portal accounts by username; each a map of the fields last sent (password, o2bfid, domain...). */
	private static final Map<String, Map<String, Object>> portals = new LinkedHashMap<String, Map<String, Object>>();
	/** Identities by id. */
	private static final Map<String, Map<String, Object>> identities = new LinkedHashMap<String, Map<String, Object>>();
	/** Broadband accounts by username; "service" says primarybroadband or secondarybroadband. */
	private static final Map<String, Map<String, Object>> broadband = new LinkedHashMap<String, Map<String, Object>>();
	private static final List<Map<String, Object>> requests = new ArrayList<Map<String, Object>>();
	private static long nextIdentityId = 1;

	// ---------------------------------------------------------------- accessors for tests

	public static Map<String, Object> getPortalAccount(String username) {
		synchronized (LOCK) {
			return copy(portals.get(username));
		}
	}

	public static Map<String, Object> getBroadbandAccount(String username) {
		synchronized (LOCK) {
			return copy(broadband.get(username));
		}
	}

	/** Every request received, oldest first: the struct sent plus "method" (create/edit/del). */
	public static List<Map<String, Object>> getRequests() {
		synchronized (LOCK) {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : requests) {
				l.add(copy(m));
			}
			return l;
		}
	}

	private static Map<String, Object> copy(Map<String, Object> m) {
		return m == null ? null : new LinkedHashMap<String, Object>(m);
	}

	// ---------------------------------------------------------------- server

	private final WebServer webServer;

	public RegDXmlRpcServer(int port) throws IOException {
		webServer = new WebServer(port, InetAddress.getByName("127.0.0.1"));
		// RegD's method names are bare (create, edit, del), so one default handler takes them all.
		webServer.addHandler("$default", new XmlRpcHandler() {
			public Object execute(String method, Vector params) throws Exception {
				return handle(method, params);
			}
		});
	}

	public void start() {
		webServer.start();
		LOG.info("RegD v2 XML-RPC stand-in started");
	}

	public void stop() {
		webServer.shutdown();
	}

	// ---------------------------------------------------------------- request handling

	static Hashtable handle(String method, Vector params) {
		synchronized (LOCK) {
			Map<String, Object> struct = new LinkedHashMap<String, Object>();
			if (params != null && params.size() > 0 && params.get(0) instanceof Map) {
				for (Object e : ((Map) params.get(0)).entrySet()) {
					Map.Entry entry = (Map.Entry) e;
					struct.put(String.valueOf(entry.getKey()), entry.getValue());
				}
			}
			Map<String, Object> logged = new LinkedHashMap<String, Object>(struct);
			logged.put("method", method);
			requests.add(logged);
			Hashtable answer = apply(method, struct);
			LOG.fine("RegD v2 stand-in " + method + " " + struct.get("service") + " -> " + answer);
			return answer;
		}
	}

	private static Hashtable apply(String method, Map<String, Object> p) {
		String service = string(p, "service");
		if (service == null) {
			return fault(FAULT_MISSING, "MISSING PARAMETER: service");
		}
		if ("portal".equals(service)) {
			return portal(method, p);
		}
		if ("identity".equals(service)) {
			return identity(method, p);
		}
		if ("primarybroadband".equals(service) || "secondarybroadband".equals(service)) {
			return broadband(method, service, p);
		}
		if ("sendtext".equals(service)) {
			return sendtext(method, p);
		}
		if ("all".equals(service)) {
			return all(method, p);
		}
		return fault(FAULT_UNKNOWN_SERVICE, "UNKNOWN SERVICE: " + service);
	}

	private static String string(Map<String, Object> p, String key) {
		Object v = p.get(key);
		return v == null || "".equals(v) ? null : String.valueOf(v);
	}

	private static Hashtable result(Integer code, String text) {
		Hashtable h = new Hashtable();
		h.put("resultCode", code);
		h.put("resultString", text);
		return h;
	}

	/**
	 * Faults go back as an ordinary result struct, so xmlrpc 2.0.1 sends them as a normal
	 * response. Under the XML-RPC standard, a fault is a <fault> element, which the client library
	 * raises as an XmlRpcException. A client that waits for that exception does not get one here
	 * and has to read faultCode itself.
	 */
	private static Hashtable fault(Integer code, String text) {
		Hashtable h = new Hashtable();
		h.put("faultCode", code);
		h.put("faultString", text);
		return h;
	}

	private static Hashtable missing(Map<String, Object> p, String... keys) {
		for (String k : keys) {
			if (string(p, k) == null) {
				return fault(FAULT_MISSING, "MISSING PARAMETER: " + k);
			}
		}
		return null;
	}

	/** Values of a request worth keeping on an account (routing keys left out). */
	private static void store(Map<String, Object> account, Map<String, Object> p) {
		for (Map.Entry<String, Object> e : p.entrySet()) {
			String k = e.getKey();
			if (!"service".equals(k) && !"transactionid".equals(k) && !"rollback".equals(k)) {
				account.put(k, e.getValue());
			}
		}
	}

	private static Hashtable portal(String method, Map<String, Object> p) {
		if ("create".equals(method)) {
			Hashtable m = missing(p, "username", "password", "o2bfid");
			if (m != null) {
				return m;
			}
			String username = string(p, "username");
			if (portals.containsKey(username)) {
				return result(CODE_SUCCESS, "EXISTS");
			}
			Map<String, Object> account = new LinkedHashMap<String, Object>();
			store(account, p);
			portals.put(username, account);
			return result(CODE_SUCCESS, "OK");
		}
		if ("del".equals(method)) {
			Hashtable m = missing(p, "username");
			if (m != null) {
				return m;
			}
			return portals.remove(string(p, "username")) == null ? result(CODE_SUCCESS, "NOEXISTS")
					: result(CODE_SUCCESS, "OK");
		}
		return result(CODE_INFO, "NOT_IMPLEMENTED");
	}

	private static Map<String, Object> findIdentity(String username) {
		if (username == null) {
			return null;
		}
		for (Map<String, Object> i : identities.values()) {
			if (username.equals(i.get("username"))) {
				return i;
			}
		}
		return null;
	}

	private static Hashtable identity(String method, Map<String, Object> p) {
		if ("create".equals(method)) {
			Hashtable m = missing(p, "username", "password", "domain", "defaultaccount", "defaultbfid", "displayname");
			if (m != null) {
				return m;
			}
			String id = string(p, "id");
			if (id != null && identities.containsKey(id)) {
				return fault(FAULT_CONFLICT, "IDENTITY ALREADY EXISTS: " + id);
			}
			if (findIdentity(string(p, "username")) != null) {
				return fault(FAULT_CONFLICT, "USER ALREADY EXISTS");
			}
			if (id == null) {
				do {
					id = String.valueOf(nextIdentityId++);
				} while (identities.containsKey(id));
			}
			Map<String, Object> identity = new LinkedHashMap<String, Object>();
			store(identity, p);
			identity.put("id", id);
			identities.put(id, identity);
			Hashtable answer = result(CODE_SUCCESS, "OK");
			answer.put("id", id);
			return answer;
		}
		Hashtable m = missing(p, "id");
		if (m != null) {
			return m;
		}
		String id = string(p, "id");
		Map<String, Object> identity = identities.get(id);
		if (identity == null && id.equals(IdentityRestServer.find(id))) {
			// one directory of identities: one that the REST identity service holds is known here
			identity = new LinkedHashMap<String, Object>();
			identity.put("id", id);
			identities.put(id, identity);
		}
		if ("edit".equals(method)) {
			if (identity == null) {
				return fault(FAULT_NOT_FOUND, "IDENTITY DOES NOT EXIST: " + id);
			}
			String newUsername = string(p, "username");
			Map<String, Object> other = findIdentity(newUsername);
			if (other != null && other != identity) {
				return fault(FAULT_CONFLICT, "USER ALREADY EXISTS");
			}
			store(identity, p);
			return result(CODE_SUCCESS, "OK");
		}
		if ("del".equals(method)) {
			IdentityRestServer.remove(id);
			return identities.remove(id) == null ? result(CODE_SUCCESS, "NOEXISTS") : result(CODE_SUCCESS, "OK");
		}
		return result(CODE_INFO, "NOT_IMPLEMENTED");
	}

	private static Hashtable broadband(String method, String service, Map<String, Object> p) {
		Hashtable m = missing(p, "username");
		if (m != null) {
			return m;
		}
		String username = string(p, "username");
		Map<String, Object> account = broadband.get(username);
		if ("create".equals(method)) {
			m = "primarybroadband".equals(service) ? missing(p, "broadbandpackage", "password", "o2bfid")
					: missing(p, "password", "o2bfid");
			if (m != null) {
				return m;
			}
			if (account != null) {
				return result(CODE_SUCCESS, "EXISTS");
			}
			account = new LinkedHashMap<String, Object>();
			store(account, p);
			account.put("service", service);
			broadband.put(username, account);
			return result(CODE_SUCCESS, "OK");
		}
		if ("del".equals(method)) {
			if (account == null) {
				return result(CODE_SUCCESS, "NOEXISTS");
			}
			if (!service.equals(account.get("service"))) {
				return fault(FAULT_CONFLICT, "ACCOUNT IS NOT " + service.toUpperCase());
			}
			broadband.remove(username);
			return result(CODE_SUCCESS, "OK");
		}
		return result(CODE_INFO, "NOT_IMPLEMENTED");
	}

	/** Removes the broadband account of this username (the RegD v1 stand-in deleted it). */
	static void removeBroadbandAccount(String username) {
		synchronized (LOCK) {
			broadband.remove(username);
		}
	}

	/** The broadband package change travels as an edit of the "sendtext" service. */
	private static Hashtable sendtext(String method, Map<String, Object> p) {
		if (!"edit".equals(method)) {
			return result(CODE_INFO, "NOT_IMPLEMENTED");
		}
		Hashtable m = missing(p, "username", "broadbandpackage");
		if (m != null) {
			return m;
		}
		Map<String, Object> account = broadband.get(string(p, "username"));
		if (account == null) {
			return fault(FAULT_NOT_FOUND, "USER IS NON-BROADBAND");
		}
		account.put("broadbandpackage", p.get("broadbandpackage"));
		return result(CODE_SUCCESS, "OK");
	}

	/**
	 * An edit of "all" reaches the portal and broadband accounts of the username; the answer is
	 * ALIASED with one nested result per account (202 NOMSISDN where a new MSISDN meets an account
	 * that held none).
	 */
	private static Hashtable all(String method, Map<String, Object> p) {
		if (!"edit".equals(method)) {
			return result(CODE_INFO, "NOT_IMPLEMENTED");
		}
		Hashtable m = missing(p, "username", "o2bfid");
		if (m != null) {
			return m;
		}
		if (p.containsKey("o2msisdn") && string(p, "old-o2msisdn") == null) {
			return fault(FAULT_MISSING, "MISSING PARAMETER: old-o2msisdn");
		}
		String username = string(p, "username");
		Map<String, Map<String, Object>> accounts = new LinkedHashMap<String, Map<String, Object>>();
		if (portals.containsKey(username)) {
			accounts.put("portal", portals.get(username));
		}
		if (broadband.containsKey(username)) {
			accounts.put((String) broadband.get(username).get("service"), broadband.get(username));
		}
		if (accounts.isEmpty()) {
			return fault(FAULT_NOT_FOUND, "USER DOES NOT EXIST: " + username);
		}
		Hashtable answer = result(CODE_ALIASED, "ALIASED");
		for (Map.Entry<String, Map<String, Object>> e : accounts.entrySet()) {
			Map<String, Object> account = e.getValue();
			Hashtable part;
			if (p.containsKey("o2msisdn") && account.get("o2msisdn") == null) {
				part = result(CODE_ACCEPTED, "NOMSISDN");
			} else {
				part = result(CODE_SUCCESS, "OK");
			}
			if (p.containsKey("password")) {
				account.put("password", p.get("password"));
			}
			if (p.containsKey("o2msisdn")) {
				account.put("o2msisdn", p.get("o2msisdn"));
			}
			answer.put(e.getKey(), part);
		}
		return answer;
	}
}
