/*
 * Stand-in for the JVC Everio Wi-Fi camcorder (a device, not rebuilt here): a plain camera that lets the
 * app's code run. It answers the discovery datagram on UDP 127.0.0.1:7872 and serves the camera's HTTP API
 * on 127.0.0.1 (session, hello, status push, cmd.cgi), written from what the app sends and parses,
 * with state that the app's commands change. Started inside the test JVM by the
 * tests and the README's start command, or alone: java -cp target/test-classes camera.StandInCamera [port] [direct]
 */
package camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInCamera {
	public static final String HOST = "127.0.0.1";
	public static final int DISCOVERY_PORT = 7872;
	public static final String STATUS_PATH = "/cgi-bin/camera_status.cgi";
	public static final String THUMBNAIL_PATH = "/cgi-bin/get_jpg.cgi";
	public static final String SESSION_PATH = "/start.php";
	public static final String BOUNDARY = "everioboundary";
	private static final String REALM = "Everio";

	/** A cmd.cgi command: takes the request body, answers the "Result" and, on success, the "Data" object. */
	public interface Command {
		String[] answer(String body);
	}

	// features (hello.cgi)
	public volatile int camVer = 6;
	public volatile boolean wifiDirect = false;
	public volatile int sessionInterval = 2;
	public volatile boolean lightExist = true;
	// false: it does not answer the discovery datagram (reached by its URL only)
	public volatile boolean answersSearch = true;
	// authentication: none unless a user is set; Digest instead of Basic when digest is true
	private volatile String user;
	private volatile String pass;
	private volatile boolean digest;

	// state, reported by the status push
	public String camMode = "Monitor";
	public String camMotion = "Normal";
	public String indexVideoFormat = "HD";
	public boolean acExist = false;
	public int batteryLevel = 4;
	public int zoomLevel = 0;
	public String light = "OFF";
	public boolean sleepImageSensor = false;
	public boolean mannerMode = false;
	public String mediaRemains = "1h20m";
	private int statusVersion;

	// session
	private String cookie;
	private boolean sessionOpen;
	public volatile int sessions;
	public volatile int keepAlives;
	public volatile int sessionFinishes;
	public volatile int searches;

	public int stills;
	public boolean zooming;
	public final java.util.List<String> controls = new java.util.concurrent.CopyOnWriteArrayList<>();

	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Runnable> ctrls = new HashMap<>();
	private final HttpServer server;
	private final DatagramSocket discovery;
	private final Thread discoveryThread;
	private volatile boolean running = true;

	public StandInCamera() throws IOException {
		this(0);
	}

	public StandInCamera(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in camera");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
		discovery = new DatagramSocket(new InetSocketAddress(HOST, DISCOVERY_PORT));
		discoveryThread = new Thread(this::answerSearches, "stand-in camera discovery");
		discoveryThread.setDaemon(true);
		command("GetCamStatus", body -> ok(status()));
		command("SetCamCtrl", this::setCamCtrl);
		for (String mode : new String[] {"Monitor", "MonitorMP4Rec", "VideoIndex", "VideoIndexMP4", "VideoIndexIframe", "StillImageIndex"}) {
			ctrl("Mode" + mode, () -> camMode = mode);
		}
		ctrl("RecStart", () -> camMotion = "Recording");
		ctrl("RecStop", () -> camMotion = "Normal");
		ctrl("Rec", () -> camMotion = "Recording".equals(camMotion) ? "Normal" : "Recording");
		ctrl("Snapshot", () -> stills++);
		ctrl("ZoomTele", () -> { zooming = true; zoomLevel = Math.min(zoomLevel + 1, 10); });
		ctrl("ZoomWide", () -> { zooming = true; zoomLevel = Math.max(zoomLevel - 1, 0); });
		ctrl("ZoomTeleEnd", () -> zooming = false);
		ctrl("ZoomWideEnd", () -> zooming = false);
		Monitor.install(this);
		Recordings.install(this);
		Location.install(this);
		Tagging.install(this);
	}

	/** A SetCamCtrl code and what it changes. */
	public void ctrl(String code, Runnable change) {
		ctrls.put(code, change);
	}

	private String[] setCamCtrl(String body) {
		String code = param(body, "Ctrl");
		Runnable change = ctrls.get(code);
		if (change == null) {
			return error("RequestError");
		}
		controls.add(code);
		change(change);
		return ok(null);
	}

	public StandInCamera start() {
		server.start();
		discoveryThread.start();
		return this;
	}

	/** The camera goes away: its streams and sockets close. */
	public void stop() {
		running = false;
		discovery.close();
		synchronized (this) {
			notifyAll();
		}
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://" + HOST + ":" + port() + "/";
	}

	/** Asks for this user and password, by Basic or Digest authentication. */
	public StandInCamera requireAuth(String user, String pass, boolean digest) {
		this.user = user;
		this.pass = pass;
		this.digest = digest;
		return this;
	}

	public synchronized boolean isSessionOpen() {
		return sessionOpen;
	}

	/** Registers a cmd.cgi command. */
	public void command(String name, Command command) {
		commands.put(name, command);
	}

	/** Serves a path with its own handler (streams, files). */
	public void path(String path, com.sun.net.httpserver.HttpHandler handler) {
		server.createContext(path, exchange -> {
			if (authorized(exchange)) {
				handler.handle(exchange);
			}
		});
	}

	/** Changes the state under the camera's lock and pushes a new status part. */
	public synchronized void change(Runnable change) {
		change.run();
		statusVersion++;
		notifyAll();
	}

	public static String[] ok(String data) {
		return new String[] {"Success", data};
	}

	public static String[] error(String result) {
		return new String[] {result, null};
	}

	/** The raw JSON value of "key" in a request body (strings without their quotes), or null. */
	public static String param(String body, String key) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\]]+)").matcher(body);
		if (!m.find()) {
			return null;
		}
		return m.group(2) != null ? m.group(2).replace("\\/", "/") : m.group(1).trim();
	}

	public static String quote(String s) {
		return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private void answerSearches() {
		byte[] buf = new byte[256];
		while (running) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				discovery.receive(p);
				String request = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
				if (!answersSearch || !"Search_Everio2012Regular".equals(param(request, "Command"))) {
					continue;
				}
				searches++;
				byte[] reply = answer("Search_Everio2012Regular", ok("{\"Scheme\":\"http\",\"Host\":\"" + HOST + "\",\"Port\":"
						+ port() + ",\"WiFiDirect\":" + wifiDirect + "}")).getBytes(StandardCharsets.UTF_8);
				discovery.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		if (!authorized(exchange)) {
			return;
		}
		String path = exchange.getRequestURI().getPath();
		if (SESSION_PATH.equals(path)) {
			startOrKeepSession(exchange);
		} else if ("/php/session_finish.php".equals(path)) {
			synchronized (this) {
				sessionFinishes++;
				sessionOpen = false;
				notifyAll();
			}
			send(exchange, 200, "text/plain", new byte[0]);
		} else if ("/cgi-bin/hello.cgi".equals(path)) {
			json(exchange, answer("GetCamFeature", ok("{\"CamVer\":" + camVer + ",\"StatusPath\":\"" + STATUS_PATH
					+ "\",\"ThumbnailPath\":\"" + THUMBNAIL_PATH + "\",\"IndexVideoFormat\":[\"HD\"],\"WiFiDirect\":"
					+ wifiDirect + ",\"SessionInterval\":" + sessionInterval + ",\"SessionPath\":\"" + SESSION_PATH
					+ "\",\"LightExist\":" + lightExist + ",\"LocationDisp\":true,\"PanMax\":" + Monitor.PAN_MAX
					+ ",\"PanMin\":" + -Monitor.PAN_MAX + ",\"TiltMax\":" + Monitor.TILT_MAX + ",\"TiltMin\":" + -Monitor.TILT_MAX
					+ "}")));
		} else if (STATUS_PATH.equals(path)) {
			pushStatus(exchange);
		} else if ("/cgi-bin/cmd.cgi".equals(path)) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String name = param(body, "Command");
			Command command = commands.get(name);
			json(exchange, answer(name, command == null ? error("RequestError") : command.answer(body)));
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private void startOrKeepSession(HttpExchange exchange) throws IOException {
		String sent = exchange.getRequestHeaders().getFirst("Cookie");
		synchronized (this) {
			if (sessionOpen && sent != null && sent.contains(cookie)) {
				keepAlives++;
			} else {
				sessions++;
				cookie = "SessionID=" + UUID.randomUUID().toString().replace("-", "");
				sessionOpen = true;
				exchange.getResponseHeaders().add("Set-Cookie", cookie + "; Path=/");
			}
		}
		send(exchange, 200, "text/html", "<html></html>".getBytes(StandardCharsets.UTF_8));
	}

	private void pushStatus(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY);
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		try {
			int sent = -1;
			while (true) {
				String part;
				synchronized (this) {
					// after session_finish no part is sent; the stream stays open until the app closes it
					while (running && (!sessionOpen || sent == statusVersion)) {
						wait();
					}
					if (!running) {
						break;
					}
					sent = statusVersion;
					part = answer("GetCamStatus", ok(status()));
				}
				writePart(out, "application/json", part.getBytes(StandardCharsets.UTF_8));
			}
		} catch (InterruptedException | IOException e) {
			// the app closed the stream
		} finally {
			exchange.close();
		}
	}

	/** Writes one part of a multipart/x-mixed-replace stream. */
	public static void writePart(OutputStream out, String type, byte[] data) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Type: " + type + "\r\nContent-Length: " + data.length + "\r\n\r\n")
				.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	private synchronized String status() {
		return "{\"CamMode\":" + quote(camMode) + ",\"CamMotion\":" + quote(camMotion) + ",\"CamIndexVideoFormat\":"
				+ quote(indexVideoFormat) + ",\"AcExist\":" + acExist + ",\"BatteryLevel\":" + batteryLevel
				+ ",\"ZoomLevel\":" + zoomLevel + ",\"HiDefinition\":true,\"PanExist\":false,\"Light\":" + quote(light)
				+ ",\"IsSleepImageSensor\":" + sleepImageSensor + ",\"IsMannerMode\":" + mannerMode
				+ ",\"PowerType\":" + quote(acExist ? "AC" : "Battery") + ",\"MediaType\":\"SD\",\"MediaRemains\":"
				+ quote(mediaRemains) + "}";
	}

	static String answer(String requested, String[] result) {
		return "{\"Requested\":" + quote(requested) + ",\"Result\":" + quote(result[0])
				+ (result[1] != null ? ",\"Data\":" + result[1] : "") + "}";
	}

	private boolean authorized(HttpExchange exchange) throws IOException {
		if (user == null) {
			return true;
		}
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth != null && (digest ? digestMatches(auth, exchange.getRequestMethod())
				: auth.equals("Basic " + Base64.getEncoder().encodeToString((user + ":" + pass).getBytes(StandardCharsets.UTF_8))))) {
			return true;
		}
		exchange.getResponseHeaders().add("WWW-Authenticate", digest
				? "Digest realm=\"" + REALM + "\", qop=\"auth\", nonce=\"" + UUID.randomUUID() + "\""
				: "Basic realm=\"" + REALM + "\"");
		send(exchange, 401, "text/plain", new byte[0]);
		return false;
	}

	private boolean digestMatches(String auth, String method) {
		Map<String, String> f = new HashMap<>();
		Matcher m = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]+))").matcher(auth);
		while (m.find()) {
			f.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
		}
		String ha1 = md5(user + ":" + REALM + ":" + pass);
		String ha2 = md5(method + ":" + f.get("uri"));
		String expected = f.containsKey("qop")
				? md5(ha1 + ":" + f.get("nonce") + ":" + f.get("nc") + ":" + f.get("cnonce") + ":" + f.get("qop") + ":" + ha2)
				: md5(ha1 + ":" + f.get("nonce") + ":" + ha2);
		return auth.startsWith("Digest ") && user.equals(f.get("username")) && expected.equals(f.get("response"));
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static void json(HttpExchange exchange, String json) throws IOException {
		send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	public static void main(String[] args) throws Exception {
		StandInCamera camera = new StandInCamera(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
		camera.wifiDirect = args.length > 1 && "direct".equals(args[1]);
		System.out.println("stand-in camera at " + camera.url() + " (discovery on udp " + HOST + ":" + DISCOVERY_PORT + ")");
		Thread.currentThread().join();
	}
}
