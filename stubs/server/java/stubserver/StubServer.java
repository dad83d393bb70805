/*
 * Stand-in for the app's backend, which can't be had: the API pages under
 * http://www.app-host.example/appapi/v1/ and the image and web hosts named in the code. Plain JDK
 * HTTP server plus fastjson; the data lives in memory, loaded at start from a JSON file
 * (stubs/server/data.json unless told otherwise). The app reaches it as its HTTP proxy
 * (http.proxyHost/http.proxyPort = 127.0.0.1:port), so requests keep their original URL and host.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {
	static final String API = "/appapi/v1/";
	static final String DEFAULT_DATA = "stubs/server/data.json";

	final Map<String, Area.Page> pages = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	private final JSONObject db;
	private String dataFile;
	private HttpServer http;
	static boolean log;

	private StubServer(JSONObject db) {
		this.db = db;
		new Accounts(this);
		new Activities(this);
		new Venues(this);
		new Friends(this);
		new Messages(this);
	}

	/** Starts the server on 127.0.0.1 (port 0 = any free port); dataFile null = the shipped data file. */
	public static StubServer start(int port, String dataFile) {
		try {
			StubServer s = new StubServer(load(dataFile));
			s.dataFile = dataFile;
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.http.createContext("/", s::handle);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The live in-memory data (tables as in data.json); lock on it when changing it from a test. */
	public JSONObject data() {
		return db;
	}

	/** Loads the data file again and forgets codes and uploads, so each test starts from the same data. */
	public void reset() {
		synchronized (db) {
			try {
				db.clear();
				db.putAll(load(dataFile));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			smsCodes.clear();
			uploads.clear();
		}
	}

	/** The last verification code handed out for this phone, or null. */
	public String smsCode(String phone) {
		synchronized (db) {
			return smsCodes.get(phone);
		}
	}

	public static void main(String[] args) {
		log = true;
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		StubServer s = start(port, args.length > 1 ? args[1] : null);
		System.out.println("stub server on 127.0.0.1:" + s.port() + " (use it as the HTTP proxy)");
	}

	static JSONObject load(String dataFile) throws IOException {
		if (dataFile == null)
			dataFile = System.getProperty("stub.data");
		if (dataFile == null)
			dataFile = new File(DEFAULT_DATA).exists() ? DEFAULT_DATA : "data.json";
		String text = new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8);
		return JSON.parseObject(text, Feature.OrderedField);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith(API) && path.endsWith(".aspx")) {
				Area.Page page = pages.get(path.substring(API.length()));
				if (page == null) {
					send(ex, 404, "text/plain; charset=utf-8", ("no page " + path).getBytes(StandardCharsets.UTF_8));
					return;
				}
				JSONObject q = request(body, ex.getRequestHeaders().getFirst("Content-Type"));
				Area.Reply r;
				synchronized (db) {
					r = page.answer(q);
				}
				JSONObject env = new JSONObject(true);
				env.put("ErrorCode", r.code);
				env.put("ErrorMessage", r.message);
				env.put("Result", r.result instanceof String ? r.result : JSON.toJSONString(r.result));
				String text = env.toJSONString();
				if (log)
					System.out.println(path + " " + q + " -> " + text);
				send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("GET") || method.equals("HEAD")) {
				if (path.endsWith(".html") || path.endsWith(".htm") || path.endsWith(".aspx")) {
					send(ex, 200, "text/html; charset=utf-8", html(ex).getBytes(StandardCharsets.UTF_8));
				} else {
					byte[] up;
					synchronized (db) {
						up = uploads.get(path.substring(1));
					}
					send(ex, 200, up != null ? "image/jpeg" : "image/png", up != null ? up : png(path));
				}
			} else {
				send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (!head)
				out.write(bytes);
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern PART_NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** The JSON body; for multipart/form-data the part "json", with the part "file" under "@file" / "@fileName". */
	static JSONObject request(byte[] body, String type) {
		if (type != null && type.startsWith("multipart/form-data")) {
			Matcher bm = BOUNDARY.matcher(type);
			JSONObject q = new JSONObject();
			if (!bm.find())
				return q;
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split(Pattern.quote("--" + bm.group(1)))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher nm = h < 0 ? null : PART_NAME.matcher(part.substring(0, h));
				if (nm == null || !nm.find())
					continue;
				String content = part.substring(h + 4);
				if (content.endsWith("\r\n"))
					content = content.substring(0, content.length() - 2);
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (nm.group(1).equals("json")) {
					JSONObject j = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
					if (j != null)
						q.putAll(j);
				} else if (nm.group(1).equals("file")) {
					Matcher fm = FILE_NAME.matcher(part.substring(0, h));
					q.put("@file", bytes);
					q.put("@fileName", fm.find() ? fm.group(1) : "face.jpg");
				}
			}
			return q;
		}
		String text = new String(body, StandardCharsets.UTF_8).trim();
		JSONObject q = text.isEmpty() ? null : JSON.parseObject(text);
		return q == null ? new JSONObject() : q;
	}

	/** A plain page for web links: titled after the data row that names this URL, if any. */
	private String html(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null)
			host = ex.getRequestURI().getHost();
		String raw = ex.getRequestURI().getRawQuery();
		String url = norm(host + ex.getRequestURI().getPath() + (raw == null ? "" : "?" + raw));
		String title;
		synchronized (db) {
			title = titleOf(db, url);
		}
		if (title == null)
			title = ex.getRequestURI().getPath().substring(ex.getRequestURI().getPath().lastIndexOf('/') + 1);
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + url + "</p></body></html>";
	}

	private static String norm(String url) {
		return url.replaceFirst("^https?://", "").replace(":80/", "/");
	}

	private static String titleOf(Object node, String url) {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			for (Object v : o.values())
				if (v instanceof String && norm((String) v).equals(url))
					for (String k : new String[] { "Title", "EnterTitle", "contTitle", "ActivityTitle", "SysTitle" })
						if (o.getString(k) != null)
							return o.getString(k);
			for (Object v : o.values()) {
				String t = titleOf(v, url);
				if (t != null)
					return t;
			}
		} else if (node instanceof JSONArray) {
			for (Object v : (JSONArray) node) {
				String t = titleOf(v, url);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	private static final int[] COLOURS = { 0x9EC5E8, 0xF2C57C, 0xA8D5A2, 0xE8A5A5, 0xC3B1E1, 0xB0BEC5 };

	/** A 64x64 solid-colour PNG, the colour picked by the path so different pictures differ. */
	static byte[] png(String path) {
		int rgb = COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)];
		int w = 64, h = 64;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int i = y * (1 + w * 3) + 1 + x * 3;
				raw[i] = (byte) (rgb >> 16);
				raw[i + 1] = (byte) (rgb >> 8);
				raw[i + 2] = (byte) rgb;
			}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int n = data.length;
		long c = crc.getValue();
		out.writeBytes(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
