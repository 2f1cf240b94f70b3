// Stand-in for the restaurant's web services (GeneralService, RestaurantService at
// Service.backend.example) and the store's market API (androidquery.appspot.com), which
// can't be reached here. Not the real service: it answers from a small JSON data file,
// acting as the JVM's HTTP proxy (plain requests) and HTTPS proxy (CONNECT, then TLS with
// a key made at start and trusted only through this run's trust-store setting).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import org.json.*;

/**
 * start sets things up in a fixed order: keytool makes a key pair and a trust store holding its
 * one certificate, then the loopback HTTP server and the CONNECT listener open on free ports.
 * useAsProxy reads both ports and the trust-store path, so it can be called only after start
 * returns. Every plain request path is logged in requests and routed by a two-segment path,
 * service then method, with query and POST form fields merged. The answer is built from data while
 * holding its lock and is sent as JSON under the key MethodResult. Each CONNECT gets its own
 * thread and one TLS request, which returns the version for api/market and 404 for any other path.
 * stop closes both ports and restores the saved system properties.
 */
public class BackendServer {
	private static final String HOST = "127.0.0.1";
	private static final String PASSWORD = "standin";
	private static final String[] PROXY_PROPS = { "http.proxyHost", "http.proxyPort", "https.proxyHost",
			"https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
			"javax.net.ssl.trustStoreType" };
	private static final Map<String, String> SERVICE_OF = new HashMap<>();
	static {
		for (String m : new String[] { "GetHomePage", "GetAboutUs", "GetNotifications", "GetEvents", "Getgallery",
				"GetGeofencingCordinates", "RegisterDevice" })
			SERVICE_OF.put(m, "GeneralService");
		for (String m : new String[] { "GetMenuCatagery", "GetMenu", "GetMenuItem" })
			SERVICE_OF.put(m, "RestaurantService");
	}

	private final JSONObject data;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private final List<String> registeredIds = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, String> savedProps = new HashMap<>();
	private volatile boolean acceptRegistrations = true;
	private volatile boolean running;
	private HttpServer http;
	private ExecutorService httpWorkers;
	private ServerSocket tlsProxy;
	private SSLSocketFactory tlsFactory;
	private Path trustStore;

	public BackendServer(File dataFile) {
		try {
			data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalArgumentException("cannot read stand-in data " + dataFile, e);
		}
	}

	public static BackendServer start(File dataFile) throws Exception {
		BackendServer server = new BackendServer(dataFile);
		server.makeKeys();
		server.startPorts();
		return server;
	}

	public int httpPort() { return http.getAddress().getPort(); }

	public int httpsPort() { return tlsProxy.getLocalPort(); }

	public JSONObject data() { return data; }

	public List<String> requests() { return requests; }

	public List<String> registeredIds() { return registeredIds; }

	public void setAcceptRegistrations(boolean accept) { acceptRegistrations = accept; }

	/** Points this JVM's proxy and trust-store settings at the stand-in; stop() puts them back. */
	public void useAsProxy() {
		String[] values = { HOST, String.valueOf(httpPort()), HOST, String.valueOf(httpsPort()),
				trustStore.toString(), PASSWORD, "PKCS12" };
		synchronized (savedProps) {
			for (int i = 0; i < PROXY_PROPS.length; i++) {
				if (!savedProps.containsKey(PROXY_PROPS[i]))
					savedProps.put(PROXY_PROPS[i], System.getProperty(PROXY_PROPS[i]));
				System.setProperty(PROXY_PROPS[i], values[i]);
			}
		}
	}

	public void stop() {
		running = false;
		if (http != null) http.stop(0);
		if (httpWorkers != null) httpWorkers.shutdownNow();
		try {
			if (tlsProxy != null) tlsProxy.close();
		} catch (IOException ignored) {
		}
		synchronized (savedProps) {
			for (Map.Entry<String, String> e : savedProps.entrySet()) {
				if (e.getValue() == null) System.clearProperty(e.getKey());
				else System.setProperty(e.getKey(), e.getValue());
			}
			savedProps.clear();
		}
	}

	// ---- keys: a fresh key pair from keytool, and a trust store holding only its certificate

	private void makeKeys() throws Exception {
		Path dir = Files.createTempDirectory("standin-keys");
		Path keyStore = dir.resolve("key.p12");
		trustStore = dir.resolve("trust.p12");
		Path log = dir.resolve("keytool.log");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=androidquery.appspot.com", "-ext", "SAN=dns:androidquery.appspot.com",
				"-storetype", "PKCS12", "-keystore", keyStore.toString(), "-storepass", PASSWORD,
				"-keypass", PASSWORD).redirectErrorStream(true).redirectOutput(log.toFile()).start();
		if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
			p.destroy();
			throw new IOException("keytool failed: " + new String(Files.readAllBytes(log), StandardCharsets.UTF_8));
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStore)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("standin", keys.getCertificate("standin"));
		try (OutputStream out = Files.newOutputStream(trustStore)) {
			trust.store(out, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		tlsFactory = context.getSocketFactory();
		for (Path f : new Path[] { dir, keyStore, trustStore, log })
			f.toFile().deleteOnExit();
	}

	// ---- ports

	private void startPorts() throws Exception {
		InetAddress loopback = InetAddress.getByName(HOST);
		running = true;
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		httpWorkers = Executors.newCachedThreadPool(r -> daemon(r, "standin-http"));
		http.setExecutor(httpWorkers);
		http.createContext("/", this::handleHttp);
		// the dispatcher thread inherits daemon status from the thread that starts the server
		Thread starter = daemon(http::start, "standin-http-start");
		starter.start();
		starter.join();
		tlsProxy = new ServerSocket(0, 50, loopback);
		daemon(() -> {
			while (running) {
				try {
					Socket s = tlsProxy.accept();
					daemon(() -> handleConnect(s), "standin-https-conn").start();
				} catch (IOException e) {
					if (tlsProxy.isClosed()) return;
				}
			}
		}, "standin-https-accept").start();
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	// ---- plain HTTP (proxy requests with absolute URIs)

	private void handleHttp(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("^/+|/+$", "");
			String[] parts = path.split("/");
			requests.add(path);
			if (parts.length == 2 && parts[0].equals("images") && parts[1].endsWith(".png")) {
				send(ex, 200, "image/png", png(parts[1]));
				return;
			}
			if (parts.length != 2 || !parts[0].equals(SERVICE_OF.get(parts[1]))) {
				send(ex, 404, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> params = form(uri.getRawQuery());
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
				params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			JSONObject answer = new JSONObject();
			synchronized (data) {
				answer.put(parts[1] + "Result", answer(parts[1], params));
			}
			send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			send(ex, 500, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private Object answer(String method, Map<String, String> params) throws JSONException {
		String id = params.get("ID");
		if (method.equals("GetMenuItem")) return menuItemsOf(id);
		boolean known = data.optString("ID").equals(id);
		if (method.equals("RegisterDevice")) {
			String regId = params.get("regId");
			if (!known || !acceptRegistrations || regId == null || regId.isEmpty()) return false;
			registeredIds.add(regId);
			return true;
		}
		if (!known) return JSONObject.NULL;
		if (method.equals("GetMenu")) {
			JSONArray items = data.optJSONArray("MenuItems");
			return items == null ? JSONObject.NULL : new JSONArray(items.toString());
		}
		Object value = data.opt(method);
		return value == null ? JSONObject.NULL : value;
	}

	/** GetMenuItem: the items of one menu category, in the short shape that call answers with. */
	private Object menuItemsOf(String catId) throws JSONException {
		JSONArray all = data.optJSONArray("MenuItems");
		JSONArray out = new JSONArray();
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			if (!item.optString("MenuCatID").equals(catId)) continue;
			JSONObject row = new JSONObject();
			row.put("MenuItemID", item.opt("MenuItemID"));
			row.put("ItemName", item.opt("MenuItem"));
			row.put("ItemDescription", item.opt("MenuItemDescription"));
			row.put("ItemPrice", item.opt("ItemPrice"));
			row.put("MenuItemThumbImage", item.opt("MenuItemThumbImage"));
			out.put(row);
		}
		return out.length() == 0 ? JSONObject.NULL : out;
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> params = new HashMap<>();
		if (encoded == null || encoded.isEmpty()) return params;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- HTTPS proxy: CONNECT, then TLS as androidquery.appspot.com, one request per connection

	private void handleConnect(Socket raw) {
		try (Socket s = raw) {
			s.setSoTimeout(15000);
			String line = readHead(s.getInputStream());
			OutputStream rawOut = s.getOutputStream();
			if (line == null || !line.startsWith("CONNECT ")) {
				rawOut.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
						.getBytes(StandardCharsets.US_ASCII));
				return;
			}
			rawOut.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			rawOut.flush();
			try (SSLSocket tls = (SSLSocket) tlsFactory.createSocket(s, HOST, s.getPort(), true)) {
				tls.setUseClientMode(false);
				tls.startHandshake();
				InputStream in = tls.getInputStream();
				String request = readHead(in);
				String target = request == null ? "" : request.split(" ").length > 1 ? request.split(" ")[1] : "";
				String path = URI.create(target).getPath();
				path = path == null ? "" : path.replaceAll("^/+|/+$", "");
				requests.add(path);
				int status = 404;
				String body = "{}";
				if (path.equals("api/market")) {
					status = 200;
					synchronized (data) {
						body = new JSONObject().put("version", data.opt("version")).toString();
					}
				}
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				OutputStream out = tls.getOutputStream();
				out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found")
						+ "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
						+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				out.write(bytes);
				out.flush();
			}
		} catch (Exception ignored) {
			// a client that goes away or fails the handshake just ends its connection
		}
	}

	/** Reads a request line and its headers up to the blank line; returns the request line. */
	private static String readHead(InputStream in) throws IOException {
		String first = readLine(in);
		for (String h = first; h != null && !h.isEmpty(); h = readLine(in)) { }
		return first;
	}

	/** One header line (without CR LF) read byte by byte, so nothing past the headers is consumed. */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0) return line.length() == 0 ? null : line.toString();
			if (c != '\r' && line.length() < 8192) line.append((char) c);
		}
		return line.toString();
	}
}
