// Stand-in for the REST services behind restClient.properties that the Jersey clients of
// com.o2.anr.decoupling.rest.client and com.o2.orange.mbb.rest.client call: the authenticator
// (spoofed auth code, access token), the OID identity service (create, update, reset password,
// send verification email) and the person-asset service. The real services cannot be had.
// It runs on the JDK's com.sun.net.httpserver.HttpServer at the paths of the configured URLs and
// keeps identities (password, preferred username, security question and answer), the auth codes
// and tokens it issued, the verification emails asked for, and each identity's MSISDN assets.
// Calls need the configured client credentials (Basic) or a token it issued (Bearer); errors are
// answered with a JSON map carrying error and error_description.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class IdentityRestServer {

	private static final Logger LOG = Logger.getLogger(IdentityRestServer.class.getName());
	private static final ObjectMapper JSON = new ObjectMapper();

	/** The settings the server works to: paths of each endpoint and the client credentials. */
	public static final class Config {
		String authCodePath = "/auth/spoof";
		String tokenPath = "/token";
		String updatePath = "/identity/CURRENT/orange";
		String resetPath = "/identity/CURRENT/orange/resetpassword";
		String createPath = "/identity";
		String sendVerificationEmailPath = "/identity/CURRENT/sendverifyemail";
		String personAssetPath = "/person/CURRENT/asset/PAYMMBB";
		String clientId;
		String clientSecret;
		String spoofUsername;
		String spoofUsernameValue;
		String grantType;
		String grantTypeValue;
	}

	/** An identity the OID service holds. */
	public static final class Identity {
		private final String uid;
		private String password;
		private String preferredUsername;
		private String securityQuestion;
		private String securityAnswer;
		private int passwordResets;
		private int verificationEmails;
		private final Set<String> assets = new LinkedHashSet<String>();

		Identity(String uid) {
			this.uid = uid;
		}

		Identity(Identity o) {
			this.uid = o.uid;
			this.password = o.password;
			this.preferredUsername = o.preferredUsername;
			this.securityQuestion = o.securityQuestion;
			this.securityAnswer = o.securityAnswer;
			this.passwordResets = o.passwordResets;
			this.verificationEmails = o.verificationEmails;
			this.assets.addAll(o.assets);
		}

		public String getUid() {
			return uid;
		}

		public String getPassword() {
			return password;
		}

		public String getPreferredUsername() {
			return preferredUsername;
		}

		public String getSecurityQuestion() {
			return securityQuestion;
		}

		public String getSecurityAnswer() {
			return securityAnswer;
		}

		/** How many times the password was set through the reset endpoint. */
		public int getPasswordResets() {
			return passwordResets;
		}

		/** How many verification emails were asked for. */
		public int getVerificationEmails() {
			return verificationEmails;
		}

		/** MSISDNs held as PAYMMBB assets of this person, without the leading "+". */
		public Set<String> getAssets() {
			return Collections.unmodifiableSet(assets);
		}
	}

	private static final Object LOCK = new Object();
	private static final Map<String, Identity> identities = new LinkedHashMap<String, Identity>();
	private static final Map<String, String> authCodes = new LinkedHashMap<String, String>();
	private static final Map<String, String> tokens = new LinkedHashMap<String, String>();

	/**
	 * The uid of the identity held under this uid or preferred username, or null. The RegD
	 * stand-ins serve the same directory of identities and find them here.
	 */
	static String find(String key) {
		synchronized (LOCK) {
			for (Identity i : identities.values()) {
				if (i.uid.equals(key) || (key != null && key.equals(i.preferredUsername))) {
					return i.uid;
				}
			}
			return null;
		}
	}

	/** Removes the identity from the directory, as RegD's stand-ins do on a delete. */
	static void remove(String uid) {
		synchronized (LOCK) {
			identities.remove(uid);
		}
	}

	// ---------------------------------------------------------------- accessors for tests

	/** A copy of the identity held under this uid, or null. */
	public static Identity getIdentity(String uid) {
		synchronized (LOCK) {
			Identity i = identities.get(uid);
			return i == null ? null : new Identity(i);
		}
	}

	public static Set<String> getAssets(String uid) {
		synchronized (LOCK) {
			Identity i = identities.get(uid);
			return i == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(i.assets);
		}
	}

	// ---------------------------------------------------------------- server

	private final HttpServer server;
	private final ExecutorService executor;
	private final Config config;

	public IdentityRestServer(int port, Config config) throws IOException {
		this.config = config;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "REST-standin");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	/** Reads the endpoint paths and credentials from the client's own settings (restClient.properties). */
	public static Config configFrom(Map<String, String> settings) {
		Config c = new Config();
		c.authCodePath = path(settings.get("AUTHSERVER_VX_URL"), c.authCodePath);
		c.tokenPath = path(settings.get("AUTHSERVER_V1_URL"), c.tokenPath);
		c.updatePath = path(settings.get("IDENTITY_V1_URL"), c.updatePath);
		c.resetPath = path(settings.get("RESET_PASSWORD_POST_URL"), c.resetPath);
		c.createPath = path(settings.get("IDENTITY_PUT_URL"), c.createPath);
		c.sendVerificationEmailPath = path(settings.get("SEND_VERIFICATION_EMAIL_URL"), c.sendVerificationEmailPath);
		c.personAssetPath = path(settings.get("PERSON_ASSET_URL"), c.personAssetPath);
		c.clientId = settings.get("clientId");
		c.clientSecret = settings.get("clientSecret");
		c.spoofUsername = settings.get("spoofUsername");
		c.spoofUsernameValue = settings.get("spoofUsernameValue");
		c.grantType = settings.get("GRANT_TYPE");
		c.grantTypeValue = settings.get("GRANT_TYPE_VALUE");
		return c;
	}

	private static String path(String url, String fallback) {
		if (url == null || url.trim().length() == 0) {
			return fallback;
		}
		String p = URI.create(url.trim()).getPath();
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	public void start() {
		server.start();
		LOG.info("REST stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	// ---------------------------------------------------------------- request handling

	/** The status and JSON body of an answer; a null body means no content. */
	private static final class Answer {
		final int status;
		final Map<String, Object> body;

		Answer(int status, Map<String, Object> body) {
			this.status = status;
			this.body = body;
		}
	}

	private static Answer noContent() {
		return new Answer(204, null);
	}

	private static Answer error(int status, String error, String description) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("error", error);
		body.put("error_description", description);
		return new Answer(status, body);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		Answer answer;
		try {
			Map<String, Object> body = readBody(exchange.getRequestBody());
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			synchronized (LOCK) {
				answer = route(method, path, auth, body);
			}
		} catch (IOException e) {
			answer = error(400, "invalid_request", "body is not a JSON object: " + e.getMessage());
		} catch (RuntimeException e) {
			LOG.log(Level.WARNING, "REST stand-in failed on " + method + " " + path, e);
			answer = error(500, "server_error", String.valueOf(e));
		}
		LOG.fine("REST stand-in " + method + " " + path + " -> " + answer.status);
		if (answer.body == null) {
			exchange.sendResponseHeaders(answer.status, -1);
		} else {
			byte[] bytes = JSON.writeValueAsBytes(answer.body);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(answer.status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
		exchange.close();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> readBody(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
		if (text.length() == 0) {
			return new LinkedHashMap<String, Object>();
		}
		return JSON.readValue(text, Map.class);
	}

	private Answer route(String method, String path, String auth, Map<String, Object> body) {
		if ("POST".equals(method) && path.equals(config.authCodePath)) {
			return authCode(auth, body);
		}
		if ("POST".equals(method) && path.equals(config.tokenPath)) {
			return token(auth, body);
		}
		if ("POST".equals(method) && path.equals(config.resetPath)) {
			return update(auth, body, true);
		}
		if ("POST".equals(method) && path.equals(config.updatePath)) {
			return update(auth, body, false);
		}
		if ("POST".equals(method) && path.equals(config.sendVerificationEmailPath)) {
			return sendVerificationEmail(auth);
		}
		if (("PUT".equals(method) || "DELETE".equals(method)) && path.startsWith(config.personAssetPath + "/")) {
			return asset(method, auth, path.substring(config.personAssetPath.length() + 1));
		}
		if ("PUT".equals(method) && path.startsWith(config.createPath + "/")) {
			String uid = path.substring(config.createPath.length() + 1);
			if (uid.length() > 0 && uid.indexOf('/') < 0) {
				return create(auth, uid, body);
			}
		}
		return error(404, "not_found", "no resource " + method + " " + path);
	}

	private boolean clientAuthenticated(String auth) {
		if (auth == null || !auth.startsWith("Basic ")) {
			return false;
		}
		String decoded;
		try {
			decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return false;
		}
		if (config.clientId == null) {
			return decoded.indexOf(':') > 0;
		}
		return decoded.equals(config.clientId + ":" + config.clientSecret);
	}

	/** The identity the Bearer token was issued for, or null. */
	private static Identity bearer(String auth) {
		if (auth == null || !auth.startsWith("Bearer ")) {
			return null;
		}
		String uid = tokens.get(auth.substring(7).trim());
		return uid == null ? null : identities.get(uid);
	}

	private Answer authCode(String auth, Map<String, Object> body) {
		if (!clientAuthenticated(auth)) {
			return error(401, "invalid_client", "client authentication failed");
		}
		if (config.spoofUsername != null && config.spoofUsernameValue != null
				&& !config.spoofUsernameValue.equals(body.get(config.spoofUsername))) {
			return error(403, "access_denied", "client may not spoof without " + config.spoofUsername);
		}
		Object uid = body.get("uid");
		if (uid == null) {
			return error(400, "invalid_request", "uid is required");
		}
		if (!identities.containsKey(String.valueOf(uid))) {
			return error(404, "not_found", "no identity with uid " + uid);
		}
		String code = UUID.randomUUID().toString();
		authCodes.put(code, String.valueOf(uid));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("auth_code", code);
		return new Answer(200, answer);
	}

	private Answer token(String auth, Map<String, Object> body) {
		if (!clientAuthenticated(auth)) {
			return error(401, "invalid_client", "client authentication failed");
		}
		if (config.grantType != null && config.grantTypeValue != null
				&& !config.grantTypeValue.equals(body.get(config.grantType))) {
			return error(400, "unsupported_grant_type", "grant type must be " + config.grantTypeValue);
		}
		Object code = body.get("code");
		String uid = code == null ? null : authCodes.remove(String.valueOf(code));
		if (uid == null) {
			return error(400, "invalid_grant", "unknown or used auth code");
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, uid);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("access_token", token);
		answer.put("token_type", "Bearer");
		// Tokens issued here are never dropped, whatever expires_in says. An OAuth 2.0 server
		// stops accepting a token once its lifetime has passed.
		answer.put("expires_in", Integer.valueOf(3600));
		return new Answer(200, answer);
	}

	private Answer update(String auth, Map<String, Object> body, boolean reset) {
		Identity identity = bearer(auth);
		if (identity == null) {
			return error(401, "invalid_token", "unknown access token");
		}
		Object newUsername = body.get("preferred_username");
		if (newUsername != null) {
			for (Identity other : identities.values()) {
				if (other != identity && newUsername.equals(other.preferredUsername)) {
					return error(409, "conflict", "preferred_username " + newUsername + " is taken");
				}
			}
		}
		Object qa = body.get("security_qa");
		if (qa != null && !(qa instanceof Map)) {
			return error(400, "invalid_request", "security_qa must be an object");
		}
		if (reset && body.get("password") == null) {
			return error(400, "invalid_request", "password is required");
		}
		if (body.get("password") != null) {
			identity.password = String.valueOf(body.get("password"));
			if (reset) {
				identity.passwordResets++;
			}
		}
		if (newUsername != null) {
			identity.preferredUsername = String.valueOf(newUsername);
		}
		if (qa != null) {
			Map<?, ?> m = (Map<?, ?>) qa;
			identity.securityQuestion = m.get("question") == null ? null : String.valueOf(m.get("question"));
			identity.securityAnswer = m.get("answer") == null ? null : String.valueOf(m.get("answer"));
		}
		return noContent();
	}

	private Answer create(String auth, String uid, Map<String, Object> body) {
		if (!clientAuthenticated(auth)) {
			return error(401, "invalid_client", "client authentication failed");
		}
		if ("null".equals(uid)) {
			return error(400, "invalid_request", "uid is required");
		}
		if (identities.containsKey(uid)) {
			return error(409, "conflict", "identity " + uid + " already exists");
		}
		Object password = body.get("new_password");
		if (password == null) {
			return error(400, "invalid_request", "new_password is required");
		}
		Identity i = new Identity(uid);
		i.password = String.valueOf(password);
		identities.put(uid, i);
		return noContent();
	}

	private Answer sendVerificationEmail(String auth) {
		Identity identity = bearer(auth);
		if (identity == null) {
			return error(401, "invalid_token", "unknown access token");
		}
		identity.verificationEmails++;
		return noContent();
	}

	private Answer asset(String method, String auth, String msisdn) {
		Identity identity = bearer(auth);
		if (identity == null) {
			return error(401, "invalid_token", "unknown access token");
		}
		String number = msisdn.startsWith("+") ? msisdn.substring(1) : msisdn;
		if (number.length() == 0 || number.indexOf('/') >= 0) {
			return error(404, "not_found", "no asset " + msisdn);
		}
		if ("PUT".equals(method)) {
			identity.assets.add(number);
			return noContent();
		}
		if (!identity.assets.remove(number)) {
			return error(404, "not_found", "person holds no asset " + msisdn);
		}
		return noContent();
	}
}
