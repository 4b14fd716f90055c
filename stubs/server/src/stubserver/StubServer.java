/*
 * Stand-in for the shop backend (the PHP API at http://api.example/mobile/stoping/index.php/ and the
 * same API on api.merchant.example, shop.example, shop-api.example) and for the SMS gateway.
 * JDK only. Data is read from stubs/server/data.txt at each start and kept in memory.
 * Listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, self-signed certificate made with keytool).
 * The HTTP/1.1 handling is a small socket loop rather than com.sun.net.httpserver, because that server
 * writes the header as "Content-length" and the app's APK download matches only "Content-Length".
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	static final String DATA_FILE = "stubs/server/data.txt";
	static final String SERVER_KEYSTORE = "target/stub-server.jks";
	static final String TRUST_STORE = "target/stub-trust.jks";
	static final String PASSWORD = "changeit";

	private static Data data;
	private static final List<ServerSocket> sockets = new ArrayList<>();
	private static ExecutorService workers;

	private StubServer() {
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stub server: http://127.0.0.1:80 and https://127.0.0.1:443, data from " + DATA_FILE);
		Thread.currentThread().join();
	}

	/** Loads fresh data and listens on 127.0.0.1:80 and :443 (stops a running instance first). */
	public static synchronized void start() throws Exception {
		stop();
		data = Data.load(Paths.get(DATA_FILE));
		ensureCertificate();
		workers = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		InetAddress local = InetAddress.getByName("127.0.0.1");
		ServerSocket http = new ServerSocket();
		ServerSocket https = sslContext().getServerSocketFactory().createServerSocket();
		for (ServerSocket s : new ServerSocket[] { http, https }) {
			s.setReuseAddress(true);
			sockets.add(s);
		}
		try {
			http.bind(new InetSocketAddress(local, 80));
			https.bind(new InetSocketAddress(local, 443));
		} catch (IOException e) {
			stop();
			throw e;
		}
		for (ServerSocket s : sockets) {
			workers.execute(() -> acceptLoop(s));
		}
	}

	public static synchronized void stop() {
		for (ServerSocket s : sockets) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
		sockets.clear();
		if (workers != null) {
			workers.shutdownNow();
			workers = null;
		}
	}

	/** The live rows of a table of data.txt (e.g. "order", "goods", "seller", "session"), as the server holds them now. */
	public static List<Map<String, String>> rows(String table) {
		synchronized (data) {
			return data.rows(table);
		}
	}

	/** The last SMS code sent to the phone for the action ("updatePassword", "storemodifyPayPassword"), or null. */
	public static String smsCode(String phone, String action) {
		synchronized (data) {
			return data.sms.get(phone + " " + action);
		}
	}

	private static void ensureCertificate() throws Exception {
		File server = new File(SERVER_KEYSTORE);
		File trust = new File(TRUST_STORE);
		if (server.exists() && trust.exists()) {
			return;
		}
		server.getAbsoluteFile().getParentFile().mkdirs();
		if (!server.exists()) {
			trust.delete();
			keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=api.example", "-ext",
					"SAN=dns:api.example,dns:api.merchant.example,dns:shop.example,dns:shop-api.example",
					"-keystore", SERVER_KEYSTORE, "-storepass", PASSWORD, "-keypass", PASSWORD);
		}
		File cert = new File("target/stub-server.crt");
		keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", SERVER_KEYSTORE, "-storepass", PASSWORD,
				"-file", cert.getPath());
		keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(), "-keystore", TRUST_STORE,
				"-storepass", PASSWORD);
	}

	private static void keytool(String... args) throws Exception {
		List<String> cmd = new ArrayList<>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed: " + out);
		}
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore ks = KeyStore.getInstance(new File(SERVER_KEYSTORE), PASSWORD.toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void acceptLoop(ServerSocket server) {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				workers.execute(() -> serve(s));
			} catch (Exception e) {
				// closed by stop(), or the pool is gone
			}
		}
	}

	/** One request per connection: read it, answer with Content-Length, close. */
	private static void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String requestLine = readLine(in);
			if (requestLine == null || requestLine.isEmpty()) {
				return;
			}
			String[] parts = requestLine.split(" ");
			Map<String, String> headers = new HashMap<>();
			for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					// A header repeated in the request keeps only its last value here, whereas
					// HTTP treats repeated fields as one comma-joined list.
					headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
				}
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = readBody(in, headers);
			Response r;
			try {
				r = route(parts[0], parts.length > 1 ? parts[1] : "/", headers, body);
			} catch (Exception e) {
				e.printStackTrace();
				r = new Response(500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
			}
			// Only 200 and 206 get their standard reason phrases; every other code, such as 404,
			// 416 or 500, is sent with the phrase "Status".
			StringBuilder head = new StringBuilder("HTTP/1.1 ").append(r.code).append(r.code == 200 ? " OK" : r.code == 206 ? " Partial Content" : " Status").append("\r\n");
			head.append("Content-Type: ").append(r.type).append("\r\n");
			head.append("Content-Length: ").append(r.body.length).append("\r\n");
			for (Map.Entry<String, String> h : r.headers.entrySet()) {
				head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
			}
			head.append("Connection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			if (!"HEAD".equals(parts[0])) {
				out.write(r.body);
			}
			out.flush();
		} catch (Exception e) {
			// client went away
		}
	}

	private static Response route(String method, String target, Map<String, String> headers, byte[] body) throws Exception {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		Map<String, String> params = new LinkedHashMap<>();
		if (q >= 0) {
			Data.parseForm(target.substring(q + 1), params);
		}
		if (path.startsWith("/mobile/stoping/index.php")) {
			Data.parseForm(new String(body, StandardCharsets.UTF_8), params);
			synchronized (data) {
				return Api.call(data, params);
			}
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/pic/")) {
			byte[] image;
			synchronized (data) {
				image = data.images.get(name);
			}
			return image == null ? Response.notFound()
					: new Response(200, name.endsWith(".png") ? "image/png" : "image/jpeg", image);
		}
		if (path.startsWith("/apk/") && name.equals(data.apkName())) {
			return apk(headers.get("range"));
		}
		return Response.notFound();
	}

	/** The APK, honouring "Range: bytes=N-" with 206. */
	private static Response apk(String range) {
		byte[] apk = data.apk;
		int from = 0;
		if (range != null && range.startsWith("bytes=")) {
			// Only the first position of the Range is read, unlike HTTP, which serves just the
			// requested bytes with 206. Here "bytes=100-199" is served from byte 100 to the end,
			// and a suffix range such as "bytes=-500" gives an empty start, so the whole APK goes
			// out with 200.
			String start = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-')).trim();
			from = start.isEmpty() ? 0 : Integer.parseInt(start);
		}
		if (from >= apk.length && apk.length > 0) {
			Response r = new Response(416, "text/plain", new byte[0]);
			r.headers.put("Content-Range", "bytes */" + apk.length);
			return r;
		}
		byte[] part = java.util.Arrays.copyOfRange(apk, from, apk.length);
		Response r = new Response(from > 0 ? 206 : 200, "application/vnd.android.package-archive", part);
		r.headers.put("Accept-Ranges", "bytes");
		if (from > 0) {
			r.headers.put("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
		}
		return r;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
				body.write(in.readNBytes(size));
			}
			for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
				// trailers
			}
			return body.toByteArray();
		}
		String length = headers.get("content-length");
		return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
	}

	static final class Response {
		final int code;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		Response(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		static Response notFound() {
			return new Response(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}
}
