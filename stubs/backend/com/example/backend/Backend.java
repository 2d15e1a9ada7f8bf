/*
 * Stand-in for the SDK's own backends: the sign-in, billing and game-report services at the
 * *.example hosts that the code names. It is not the real service. It answers each endpoint in the
 * JSON shape the SDK reads, on this machine only (https on 443 with the self-signed certificate
 * that the build makes); the JVM reaches it through stubs/backend/hosts and
 * the build's trust store. Accounts, sessions and orders live in memory; codes from /Code are
 * printed to its log; orders stay unpaid unless a test marks one paid; every request is kept so a
 * test can see the reports it received. Signs are not checked.
 */
package com.example.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	static class User {
		String account, passwd, uid, phone = "", session, token, regType;
		LocalDate regDay = LocalDate.now();
		boolean verified;
	}

	private static boolean started;
	private static final Map<String, User> accounts = new HashMap<>();
	private static final Map<String, User> uids = new HashMap<>();
	private static final Map<String, String> codes = new HashMap<>();
	private static final Set<String> paid = new HashSet<>();
	private static final List<Map<String, String>> received = new ArrayList<>();
	private static final Random random = new Random();
	private static int nextUid = 10001;
	private static int nextOrder = 1;
	private static int payType = 0;

	/** Starts the server once per JVM. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", Backend::handle);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		started = true;
		log("listening on 127.0.0.1:443 (https)");
	}

	/** A test's own call: the order counts as paid from now on. */
	public static synchronized void markPaid(String cpOrderId) {
		paid.add(cpOrderId);
	}

	/** A test's own call: the payment type that getType answers (0 = the channel's own payment). */
	public static synchronized void setPayType(int type) {
		payType = type;
	}

	/** The last code sent to a phone, as printed to the log. */
	public static synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	/** The parameters of every request received at an endpoint (its last path part), oldest first; "_host" names the host. */
	public static synchronized List<Map<String, String>> received(String endpoint) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : received) {
			if (endpoint.equals(r.get("_endpoint"))) {
				out.add(r);
			}
		}
		return out;
	}

	private static void log(String line) {
		System.out.println("[backend] " + line);
	}

	private static void handle(HttpExchange ex) {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
			String endpoint = path.substring(path.lastIndexOf('/') + 1);
			q.put("_host", host);
			q.put("_endpoint", endpoint);
			String body;
			String type = "application/json";
			synchronized (Backend.class) {
				received.add(q);
				if (endpoint.endsWith(".html") || endpoint.equals("pp")) {
					type = "text/html";
					body = "<html><head><title>" + host + path + "</title></head><body></body></html>";
				} else {
					body = answer(host, endpoint, q);
				}
			}
			log(host + path + " -> " + (body == null ? "404" : body));
			byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			log("error: " + e);
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> q = new LinkedHashMap<>();
		if (query == null) {
			return q;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				// kept as sent
			}
			q.put(k, v);
		}
		return q;
	}

	private static String answer(String host, String endpoint, Map<String, String> q) {
		User user;
		switch (endpoint) {
			case "init":
			case "initDouble":
			case "roleRegist":
			case "roleLogin":
			case "gsBind":
				return reply(1, "ok", null);
			case "login":
				if (host.equals("sdk-api.example")) { // a channel login, verified for the game
					String acc = "ch_" + q.get("channel_id") + "_" + q.get("account");
					boolean isReg = !accounts.containsKey(acc);
					user = isReg ? create(acc, "", "2") : accounts.get(acc);
					signIn(user);
					return reply(1, "ok", json("uid", user.uid, "token", user.token, "isReg", isReg));
				}
				user = accounts.get(q.get("account"));
				if (user == null) {
					return reply(6, "account not found", null);
				}
				if (!user.passwd.equals(q.get("passwd"))) {
					return reply(7, "wrong password", null);
				}
				return loggedIn(user);
			case "QuicklyLogin":
				user = uids.get(q.get("uid"));
				if (user == null || user.session == null || !user.session.equals(q.get("session"))
						|| !user.account.equals(q.get("account"))) {
					return reply(0, "session expired", null);
				}
				return loggedIn(user);
			case "register":
				if (accounts.containsKey(q.get("account"))) {
					return reply(12, "account taken", null);
				}
				create(q.get("account"), q.get("passwd"), q.get("reg_type"));
				return reply(1, "ok", null);
			case "registerbyphone":
				if (!codeOk(q.get("account"), q.get("code"))) {
					return reply(0, "wrong code", null);
				}
				if (accounts.containsKey(q.get("account"))) {
					return reply(12, "account taken", null);
				}
				create(q.get("account"), q.get("passwd"), "3").phone = q.get("account");
				return reply(1, "ok", null);
			case "updatepasswd":
				user = accounts.get(q.get("account"));
				if (user == null || !user.passwd.equals(q.get("oldPasswd"))) {
					return reply(0, "wrong password", null);
				}
				user.passwd = q.get("newPasswd");
				return reply(1, "ok", null);
			case "resetpasswd":
				user = byPhone(q.get("telephone"));
				if (user == null || !codeOk(q.get("telephone"), q.get("code"))) {
					return reply(0, "wrong code", null);
				}
				user.passwd = q.get("newPasswd");
				return reply(1, "ok", null);
			case "selectphone":
				user = accounts.get(q.get("account"));
				if (user == null) {
					return reply(6, "account not found", null);
				}
				if (user.phone.equals("")) {
					return reply(9, "no phone bound", null);
				}
				return reply(1, "ok", json("phone", user.phone));
			case "Code":
				String code = String.valueOf(100000 + random.nextInt(900000));
				codes.put(q.get("to"), code);
				log("code for " + q.get("to") + ": " + code);
				return reply(1, "ok", null);
			case "Verifycode":
				return codeOk(q.get("telephone"), q.get("code")) ? reply(1, "ok", null) : reply(0, "wrong code", null);
			case "quickloginbyphone":
				String phone = q.get("telephone");
				if ("2".equals(q.get("type"))) {
					user = byPhone(phone);
					if (user == null || user.session == null || !user.session.equals(q.get("session"))) {
						return reply(10, "session expired", null);
					}
				} else {
					if (!codeOk(phone, q.get("code"))) {
						return reply(0, "wrong code", null);
					}
					user = phoneUser(phone);
				}
				signIn(user);
				return reply(1, "ok", json("uid", user.uid, "token", user.token, "account", user.account,
						"session", user.session));
			case "LoginByPhone":
				if (!codeOk(q.get("account"), q.get("code"))) {
					return reply(0, "wrong code", null);
				}
				return loggedIn(phoneUser(q.get("account")));
			case "bindacctourist":
			case "bindacc":
				user = accounts.get(q.get("account"));
				if (user == null) {
					return reply(6, "account not found", null);
				}
				if (!codeOk(q.get("telephone"), q.get("code"))) {
					return reply(0, "wrong code", null);
				}
				User owner = byPhone(q.get("telephone"));
				if (owner != null && owner != user) {
					return reply(13, "phone bound", null);
				}
				user.phone = q.get("telephone");
				if (q.containsKey("passwd")) {
					user.passwd = q.get("passwd");
				}
				return reply(1, "ok", null);
			case "IdentityVerification":
				user = uids.get(q.get("uid"));
				if (user == null) {
					return reply(3, "unknown uid", null);
				}
				user.verified = true;
				return reply(1, "ok", null);
			case "getType":
				user = uids.get(q.get("account"));
				boolean verified = user != null && user.verified;
				return reply(1, "ok", json("type", payType, "identify", verified ? 0 : 1, "url", ""));
			case "RequestOrders":
				String account = q.get("account_id");
				int money;
				try {
					money = Integer.parseInt(q.get("money"));
				} catch (NumberFormatException e) {
					money = 0;
				}
				if (account == null || account.equals("") || account.equals("null") || money <= 0) {
					return reply(0, "order refused", null);
				}
				String orderId = "SO" + (nextOrder++);
				return reply(1, "ok", json("cpOrder_id", orderId, "money", money, "productName", q.get("productName")));
			case "CheckCPOrder":
				return paid.contains(q.get("cpOrder_id")) ? reply(1, "paid", null) : reply(0, "unpaid", null);
			case "getUserInfo":
				user = uids.get(q.get("account_id"));
				if (user == null) {
					return reply(6, "account not found", null);
				}
				return reply(1, "ok", json("registerToday", user.regDay.equals(LocalDate.now()) ? 1 : 0));
			case "heartbeat":
				user = uids.get(q.get("uid"));
				return user != null && user.session != null ? reply(21, "online", null) : reply(0, "offline", null);
			default:
				return null;
		}
	}

	private static User create(String account, String passwd, String regType) {
		User user = new User();
		user.account = account;
		user.passwd = passwd;
		user.regType = regType;
		user.uid = String.valueOf(nextUid++);
		accounts.put(account, user);
		uids.put(user.uid, user);
		return user;
	}

	private static User byPhone(String phone) {
		for (User user : accounts.values()) {
			if (!user.phone.equals("") && user.phone.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	private static User phoneUser(String phone) {
		User user = byPhone(phone);
		if (user == null) {
			user = create(phone, "", "3");
			user.phone = phone;
		}
		return user;
	}

	private static boolean codeOk(String phone, String code) {
		return code != null && code.equals(codes.get(phone));
	}

	private static void signIn(User user) {
		user.session = UUID.randomUUID().toString();
		user.token = UUID.randomUUID().toString();
	}

	private static String loggedIn(User user) {
		signIn(user);
		return reply(1, "ok", json("acc", user.account, "uid", user.uid, "token", user.token, "phone", user.phone,
				"session", user.session, "reg_type", user.regType));
	}

	private static String reply(int ret, String msg, String data) {
		String head = json("ret", ret, "msg", msg);
		return data == null ? head : head.substring(0, head.length() - 1) + ",\"data\":" + data + "}";
	}

	/** A flat JSON object of key, value pairs (strings, numbers, booleans). */
	private static String json(Object... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('"').append(kv[i]).append("\":");
			Object v = kv[i + 1];
			if (v instanceof String) {
				sb.append('"').append(((String) v).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			} else {
				sb.append(v);
			}
		}
		return sb.append('}').toString();
	}
}
