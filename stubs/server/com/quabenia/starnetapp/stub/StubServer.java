/*
 * Stand-in for the app's own backend, which can't be had: the mall API (api.shop.example/api.php,
 * errors in "mes"), the user/SMS API (i.appservice.example/iapi.php, api.appservice.example/app.php)
 * and the show/star API (i.photo-api.example, www.photo-api.example /iapi.php), all in "msg".
 * It listens on 127.0.0.1:443 for the app's HTTPS API calls and on 127.0.0.1:80 for the plain HTTP
 * URLs it hands out (stubs/hosts points those hosts here), answers every call the app makes from the
 * in-memory State seeded from seed.json beside it, sets the session cookie (Secure) for all *.example
 * hosts, and serves the uploads, a plain placeholder PNG for every image URL it hands out and a
 * small stand-in file (not a real APK) at the seeded version's download URL.
 * Its certificate is in stubs/backend.p12 (password starnetapp), which the test JVM also trusts
 * (-Djavax.net.ssl.trustStore in pom.xml); it was made once with the JDK's keytool:
 *   keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=backend stand-in" \
 *     -ext "SAN=dns:api.shop.example,dns:i.appservice.example,dns:api.appservice.example,dns:i.photo-api.example,dns:www.photo-api.example,dns:api.appsite.example,dns:i.appsite.example,dns:www.appsite.example" \
 *     -keystore stubs/backend.p12 -storetype PKCS12 -storepass starnetapp
 * The SMS and mail gateways are outside: what would be sent is kept and printed to the log.
 * Tests and the start command use start()/stop(), sent(to) and markPaid(order_sn); the running
 * instance is found through the platform MBean server, so every Robolectric sandbox sees the same one.
 */
package com.quabenia.starnetapp.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** What tests call on the running instance (through JMX, so across class loaders). */
	public interface Control {
		String sent(String to);

		boolean markPaid(String orderSn);

		void shutdown();
	}

	private static final String NAME = "com.quabenia.starnetapp.stub:type=StubServer";
	static final ObjectMapper M = new ObjectMapper();

	private final HttpServer http;
	private final HttpsServer https;
	private final State state;
	private final byte[] placeholder;
	private final String download;
	private final byte[] update;

	private StubServer(File seed) throws IOException {
		state = new State(M.readTree(seed));
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xDDDDDD));
		g.fillRect(0, 0, 300, 300);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		placeholder = png.toByteArray();
		JsonNode version = M.readTree(seed).path("version");
		download = URI.create(version.path("download").asText("/")).getPath();
		StringBuilder pkg = new StringBuilder();
		while (pkg.length() < 16384) {
			pkg.append("istar ").append(version.path("version").asText()).append(" update package\n");
		}
		update = pkg.toString().getBytes(StandardCharsets.UTF_8);
		ExecutorService workers = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", this::handle);
		http.setExecutor(workers);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls(new File("stubs/backend.p12"), "starnetapp".toCharArray())));
		https.createContext("/", this::handle);
		https.setExecutor(workers);
		// started from a daemon thread, so their dispatchers are too and never keep the JVM alive
		Thread starter = new Thread(() -> {
			http.start();
			https.start();
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		log("listening on 127.0.0.1:80 and 443, seed " + seed);
	}

	private static SSLContext tls(File keystore, char[] password) throws IOException {
		try (FileInputStream in = new FileInputStream(keystore)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException("backend stand-in: no TLS from " + keystore, e);
		}
	}

	/** Starts the stand-in once per JVM; later calls (from any sandbox) do nothing. */
	public static synchronized void start() {
		try {
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			ObjectName name = new ObjectName(NAME);
			if (!mbs.isRegistered(name)) {
				final StubServer s = new StubServer(new File(System.getProperty("starnetapp.seed", "stubs/server/seed.json")));
				mbs.registerMBean(new StandardMBean(new Control() {
					@Override
					public String sent(String to) {
						synchronized (s.state) {
							return s.state.outbox.get(to);
						}
					}

					@Override
					public boolean markPaid(String orderSn) {
						synchronized (s.state) {
							return s.state.markPaid(orderSn);
						}
					}

					@Override
					public void shutdown() {
						s.http.stop(0);
						s.https.stop(0);
						try {
							ManagementFactory.getPlatformMBeanServer().unregisterMBean(new ObjectName(NAME));
						} catch (Exception e) {
							// already gone
						}
						log("stopped");
					}
				}, Control.class), name);
			}
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in did not start", e);
		}
	}

	public static synchronized void stop() {
		call("shutdown", null);
	}

	/** The last message the stand-in sent to a phone (SMS code), mail address or captcha token. */
	public static String sent(String to) {
		return (String) call("sent", to);
	}

	/** Test-only: the outside payment for this order went through. */
	public static boolean markPaid(String orderSn) {
		return Boolean.TRUE.equals(call("markPaid", orderSn));
	}

	private static Object call(String op, String arg) {
		try {
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			ObjectName name = new ObjectName(NAME);
			if (!mbs.isRegistered(name)) {
				return null;
			}
			return arg == null ? mbs.invoke(name, op, new Object[0], new String[0])
					: mbs.invoke(name, op, new Object[] { arg }, new String[] { String.class.getName() });
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void log(String s) {
		System.out.println("[backend stand-in] " + s);
	}

	// ---- HTTP ----

	/** One request: query and form parameters (last value wins), uploaded files, session. */
	static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		String sid;
		String host;

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int page() {
			try {
				return Math.max(1, Integer.parseInt(get("page")));
			} catch (NumberFormatException e) {
				return 1;
			}
		}
	}

	/** A refusal: the envelope gets a non-zero ret with this errorno and message. */
	static class Refuse extends RuntimeException {
		final String errorno;

		Refuse(String errorno, String msg) {
			super(msg);
			this.errorno = errorno;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", placeholder);
			} else if (path.startsWith("/upload/")) {
				byte[] b;
				synchronized (state) {
					b = state.uploads.get(path.substring("/upload/".length()));
				}
				send(ex, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
			} else if (path.equals(download)) {
				send(ex, 200, "application/vnd.android.package-archive", update);
			} else if (path.endsWith(".php")) {
				api(ex, path);
			} else if (path.startsWith("/mobile/")) {
				send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>星网</h3><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void api(HttpExchange ex, String path) throws IOException {
		Req r = new Req();
		r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
		parseForm(ex.getRequestURI().getRawQuery(), r.p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), r);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), r.p);
		}
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String c : cookies.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(State.COOKIE)) {
					r.sid = kv[1];
				}
			}
		}
		String route = path.equals("/api.php") ? "mall:" + r.get("c") + "/" + r.get("a")
				: r.p.containsKey("mod") ? r.get("mod") + "/" + r.get("code")
				: r.get("m").equals("istar") ? "istar/" + r.get("a") : r.get("c") + "/" + r.get("a");
		boolean mall = path.equals("/api.php");
		ObjectNode env = M.createObjectNode();
		Object out;
		synchronized (state) {
			try {
				out = state.call(route, r);
				env.put("ret", 0).put("errorno", "0").put(mall ? "mes" : "msg", "");
			} catch (Refuse e) {
				out = null;
				env.put("ret", 1).put("errorno", e.errorno).put(mall ? "mes" : "msg", e.getMessage());
			}
		}
		log(r.host + " " + route + " -> " + env.get("ret") + " " + env.path(mall ? "mes" : "msg").asText());
		if (out instanceof State.Raw) {
			send(ex, 200, ((State.Raw) out).type, ((State.Raw) out).body);
			return;
		}
		if (out instanceof State.Session) {
			State.Session s = (State.Session) out;
			ex.getResponseHeaders().add("Set-Cookie", State.COOKIE + "=" + s.sid + "; Domain=.example; Path=/; Secure");
			out = s.data;
		}
		if (out instanceof State.Whole) {
			env.setAll((ObjectNode) ((State.Whole) out).data);
			out = ((State.Whole) out).data;
		}
		if (out instanceof JsonNode) {
			env.set("data", (JsonNode) out);
		}
		send(ex, 200, "application/json; charset=utf-8", M.writeValueAsBytes(env));
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			String[] a = kv.split("=", 2);
			into.put(URLDecoder.decode(a[0], StandardCharsets.UTF_8), a.length > 1 ? URLDecoder.decode(a[1], StandardCharsets.UTF_8) : "");
		}
	}

	/** Lenient multipart: tolerates unquoted names, a trailing ';' and parts without a Content-Type. */
	private static void parseMultipart(byte[] body, String boundary, Req r) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher n = java.util.regex.Pattern.compile("(?i)[; ]name=\"?([^\";\r\n]+)").matcher(headers);
			if (!n.find()) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.toLowerCase().contains("filename=")) {
				r.files.put(n.group(1), bytes);
			} else {
				r.p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
