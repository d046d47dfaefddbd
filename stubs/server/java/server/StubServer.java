// Replacement for the app's server, which can't be had: HTTPS on 8902 and 443, HTTP on 80 (the app's pages, the
// upload host, stored files, the cloud video store) and an SMTP listener, over a store seeded from
// stubs/server/seed.json. Started by the tests in their JVM, or alone: java -cp ... server.StubServer
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 替代应用服务器（拿不到）的桩程序。监听 URL 中写明的端口：8902 与 443（https，证书见 make-keys.sh），
 * 80（http：比赛网页与表单、七牛上传 upload.qiniu.com、文件下载 /files/、云视频存储 bos.video-storage.example），
 * 以及 25（SMTP，崩溃邮件存到目录）。数据从 seed.json 载入，各接口读写同一份数据（见 Api）。
 * 种子里形如 "@-2 10:00"（今天前 2 天 10 点）或 "@h+3"（从现在整点起 3 小时后，最晚今天 23:59）的字符串在载入时
 * 换成秒级时间戳，"@ms…" 换成毫秒。
 *
 * 系统属性：stub.dir（默认 stubs/server）、stub.seed、stub.files（默认 target/stub-files）、
 * stub.mail（默认 target/mail）、stub.appPort/stub.sslPort/stub.httpPort/stub.smtpPort（8902/443/80/25）。
 */
public class StubServer {

	static final String VIDEO_HOST = "bos.video-storage.example";
	static final String FILE_BASE = "http://app-server.example:80/files/";
	static final char[] KEY_PASS = "stubpass".toCharArray();

	static JsonObject db;
	static File dir, files, mail;
	static final List<HttpServer> servers = new ArrayList<>();
	static ServerSocket smtp;

	public static void main(String[] args) throws Exception {
		if (args.length > 0)
			System.setProperty("stub.seed", args[0]);
		start();
	}

	/** 启动全部监听；已启动则不做什么。 */
	public static synchronized void start() throws Exception {
		if (!servers.isEmpty())
			return;
		dir = new File(System.getProperty("stub.dir", "stubs/server"));
		files = new File(System.getProperty("stub.files", "target/stub-files"));
		mail = new File(System.getProperty("stub.mail", "target/mail"));
		new File(files, "video").mkdirs();
		mail.mkdirs();
		reset();
		try {
			servers.add(listen(Integer.getInteger("stub.appPort", 8902), true));
			servers.add(listen(Integer.getInteger("stub.sslPort", 443), true));
			servers.add(listen(Integer.getInteger("stub.httpPort", 80), false));
			ServerSocket ss = smtp = new ServerSocket(Integer.getInteger("stub.smtpPort", 25));
			daemon(() -> {
				while (!ss.isClosed())
					try {
						Socket so = ss.accept();
						daemon(() -> mail(so));
					} catch (IOException e) {
						// 关闭时退出
					}
			});
		} catch (Exception e) {
			stop();
			throw e;
		}
		log("已启动：https 8902/443，http 80，smtp 25；数据 " + seedFile() + "，文件 " + files + "，邮件 " + mail);
	}

	public static synchronized void stop() {
		for (HttpServer s : servers)
			s.stop(0);
		servers.clear();
		try {
			if (smtp != null)
				smtp.close();
		} catch (IOException e) {
			// 忽略
		}
		smtp = null;
	}

	/** 重新从种子文件载入数据（清掉验证码和上传凭证）。 */
	public static synchronized void reset() throws IOException {
		JsonObject d = (JsonObject) times(JsonParser.parseString(new String(Files.readAllBytes(seedFile().toPath()), UTF_8)));
		synchronized (Api.class) {
			db = d;
			Api.codes.clear();
			Api.sent.clear();
			Api.tokens.clear();
		}
		for (JsonElement k : d.getAsJsonArray("files"))
			if (!file(k.getAsString()).isFile())
				Files.write(file(k.getAsString()).toPath(), png(k.getAsString()));
	}

	/** 当前数据（测试可读）。 */
	public static JsonObject store() {
		return db;
	}

	/** 最近发给这个手机号的短信验证码。 */
	public static String smsCode(String phone) {
		synchronized (Api.class) {
			return Api.codes.get(phone);
		}
	}

	public static File mailDir() {
		return mail;
	}

	/** 存放某个 key 的文件。 */
	public static File file(String key) {
		return new File(files, URLEncoder.encode(key, UTF_8));
	}

	static String fileUrl(String key) {
		return FILE_BASE + URLEncoder.encode(key, UTF_8).replace("+", "%20");
	}

	static File seedFile() {
		return new File(System.getProperty("stub.seed", new File(dir, "seed.json").getPath()));
	}

	static void log(String s) {
		System.out.println("[stub] " + s);
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "stub");
		t.setDaemon(true);
		t.start();
	}

	/** 把种子里的 "@…" 相对时间换成时间戳。 */
	static JsonElement times(JsonElement e) {
		if (e.isJsonObject())
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
				x.setValue(times(x.getValue()));
		else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int n = 0; n < a.size(); n++)
				a.set(n, times(a.get(n)));
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@")) {
			String v = e.getAsString();
			boolean ms = v.startsWith("@ms");
			String[] t = v.substring(ms ? 3 : 1).trim().split(" ");
			long sec;
			if (t[0].startsWith("h"))
				sec = Math.min((System.currentTimeMillis() / 3600000 + Long.parseLong(t[0].substring(1))) * 3600,
						LocalDate.now().atTime(23, 59).atZone(Api.ZONE).toEpochSecond());
			else
				sec = LocalDate.now().plusDays(Long.parseLong(t[0]))
						.atTime(t.length > 1 ? LocalTime.parse(t[1]) : LocalTime.MIDNIGHT).atZone(Api.ZONE).toEpochSecond();
			return new JsonPrimitive(ms ? sec * 1000 : sec);
		}
		return e;
	}

	static byte[] png(String key) throws IOException {
		BufferedImage im = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		int c = key.hashCode() | 0x404040;
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 120; y++)
				im.setRGB(x, y, (x / 20 + y / 20) % 2 == 0 ? c : 0xffffff);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, "png", o);
		return o.toByteArray();
	}

	// ---------- HTTP ----------

	static HttpServer listen(int port, boolean tls) throws Exception {
		HttpServer s;
		if (tls) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
				ks.load(in, KEY_PASS);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, KEY_PASS);
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(kmf.getKeyManagers(), null, null);
			HttpsServer h = HttpsServer.create(new InetSocketAddress(port), 50);
			h.setHttpsConfigurator(new HttpsConfigurator(c));
			s = h;
		} else
			s = HttpServer.create(new InetSocketAddress(port), 50);
		s.createContext("/", StubServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-http");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		return s;
	}

	static final Pattern NOTIFY = Pattern.compile("^(/appnotify/p\\w+)/([^/]+)/(\\d+)/(\\d+)$");
	static final Pattern PAGE = Pattern.compile("^(/content|/form|/app/orgNew/singleNew)/([^/]+)$");

	static void handle(HttpExchange x) throws IOException {
		try {
			String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
			String path = x.getRequestURI().getPath(), m = x.getRequestMethod();
			byte[] in = x.getRequestBody().readAllBytes();
			log(m + " " + host + ":" + x.getLocalAddress().getPort() + path
					+ (in.length > 0 && in.length < 1500 && !path.equals("/") ? " " + new String(in, UTF_8) : ""));
			if (host.equals(VIDEO_HOST)) {
				video(x, m, path, in);
				return;
			}
			if (m.equals("POST") && path.equals("/")) {
				upload(x, in);
				return;
			}
			if (path.startsWith("/files/")) {
				File f = file(URLDecoder.decode(path.substring(7), UTF_8));
				if (f.isFile())
					send(x, 200, type(f), Files.readAllBytes(f.toPath()));
				else
					send(x, 404, "text/plain", "not found".getBytes());
				return;
			}
			Object r = null;
			Matcher g = NOTIFY.matcher(path), w = PAGE.matcher(path);
			if (g.find())
				r = Api.call(g.group(1), Api.obj("userUuid", g.group(2), "page", g.group(3), "count", g.group(4)));
			else if (w.find())
				r = Api.call(w.group(1), Api.obj("id", URLDecoder.decode(w.group(2), UTF_8)));
			else if (m.equals("POST"))
				r = Api.call(path, parse(in));
			if (r == null)
				send(x, 404, "text/plain", "not found".getBytes());
			else if (r instanceof String)
				send(x, 200, "text/html; charset=UTF-8", ((String) r).getBytes(UTF_8));
			else if (r instanceof Integer)
				send(x, 200, "text/plain; charset=UTF-8", r.toString().getBytes(UTF_8));
			else
				json(x, 200, (JsonElement) r);
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	/** 请求体：JSON（客户端以 text/plain 发送），或表单。 */
	static JsonElement parse(byte[] in) {
		String s = new String(in, UTF_8).trim();
		if (s.isEmpty())
			return null;
		try {
			return JsonParser.parseString(s);
		} catch (RuntimeException e) {
			JsonObject o = new JsonObject();
			for (String kv : s.split("&")) {
				String[] p = kv.split("=", 2);
				o.addProperty(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
			}
			return o;
		}
	}

	static void json(HttpExchange x, int status, JsonElement e) throws IOException {
		String s = new GsonBuilder().disableHtmlEscaping().create().toJson(e);
		log("  -> " + (s.length() > 600 ? s.substring(0, 600) + "…" : s));
		send(x, status, "application/json; charset=UTF-8", s.getBytes(UTF_8));
	}

	static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, b.length == 0 || x.getRequestMethod().equals("HEAD") ? -1 : b.length);
		try (OutputStream o = x.getResponseBody()) {
			if (!x.getRequestMethod().equals("HEAD"))
				o.write(b);
		}
	}

	static String type(File f) throws IOException {
		String t;
		try (InputStream in = new java.io.BufferedInputStream(new FileInputStream(f))) {
			t = URLConnection.guessContentTypeFromStream(in);
		}
		if (t == null)
			t = URLConnection.guessContentTypeFromName(f.getName());
		return t == null ? "application/octet-stream" : t;
	}

	/** 七牛上传：multipart 字段 token、文件 file；存成新的 key，回答 {"key":…}。 */
	static void upload(HttpExchange x, byte[] in) throws IOException {
		Map<String, byte[]> p = multipart(String.valueOf(x.getRequestHeaders().getFirst("Content-Type")), in);
		String token = p.containsKey("token") ? new String(p.get("token"), UTF_8) : "";
		boolean ok;
		synchronized (Api.class) {
			ok = Api.tokens.contains(token);
		}
		if (!ok) {
			json(x, 401, Api.obj("error", "invalid upload token"));
			return;
		}
		if (p.get("file") == null) {
			json(x, 400, Api.obj("error", "file is empty"));
			return;
		}
		String key = "o" + UUID.randomUUID().toString().replace("-", "");
		Files.write(file(key).toPath(), p.get("file"));
		log("  上传文件 " + key + "（" + p.get("file").length + " 字节）");
		json(x, 200, Api.obj("key", key));
	}

	static Map<String, byte[]> multipart(String type, byte[] in) {
		Map<String, byte[]> r = new HashMap<>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!b.find())
			return r;
		String body = new String(in, ISO_8859_1);
		for (String part : body.split(Pattern.quote("--" + b.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!n.find())
				continue;
			String v = part.substring(h + 4);
			if (v.endsWith("\r\n"))
				v = v.substring(0, v.length() - 2);
			r.put(n.group(1), v.getBytes(ISO_8859_1));
		}
		return r;
	}

	/** 云视频存储：PUT 存、GET 取、DELETE 删，对象名为路径（桶/对象键）。 */
	static void video(HttpExchange x, String m, String path, byte[] in) throws IOException {
		File f = new File(files, "video/" + URLEncoder.encode(URLDecoder.decode(path.substring(1), UTF_8), UTF_8));
		if (m.equals("PUT")) {
			Files.write(f.toPath(), in);
			log("  视频存入 " + path + "（" + in.length + " 字节）");
			send(x, 200, "application/json", new byte[0]);
		} else if (!f.isFile())
			send(x, 404, "text/plain", "not found".getBytes());
		else if (m.equals("DELETE")) {
			f.delete();
			send(x, 200, "application/json", new byte[0]);
		} else
			send(x, 200, "video/mp4", Files.readAllBytes(f.toPath()));
	}

	// ---------- SMTP ----------

	/** 收一封邮件存成 .eml，不校验账号密码。 */
	static void mail(Socket so) {
		try (Socket s = so;
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), ISO_8859_1));
				Writer out = new OutputStreamWriter(s.getOutputStream(), ISO_8859_1)) {
			say(out, "220 stub ESMTP");
			StringBuilder data = null;
			String line;
			while ((line = in.readLine()) != null) {
				if (data != null) {
					if (line.equals(".")) {
						File f = new File(mail, System.currentTimeMillis() + "-" + UUID.randomUUID().toString().substring(0, 8) + ".eml");
						Files.write(f.toPath(), data.toString().getBytes(ISO_8859_1));
						log("邮件已存 " + f);
						data = null;
						say(out, "250 OK");
					} else
						data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
					continue;
				}
				// Any command not matched below, including MAIL FROM, RCPT TO, HELO and unknown
				// verbs, gets "250 OK", so no sender or recipient is ever refused; a standard SMTP
				// server answers an unrecognised command with 500 or 502.
				String u = line.toUpperCase();
				if (u.startsWith("EHLO"))
					say(out, "250-stub\r\n250-AUTH PLAIN LOGIN\r\n250 8BITMIME");
				else if (u.startsWith("AUTH LOGIN")) {
					if (u.trim().equals("AUTH LOGIN")) {
						say(out, "334 VXNlcm5hbWU6");
						in.readLine();
					}
					say(out, "334 UGFzc3dvcmQ6");
					in.readLine();
					say(out, "235 OK");
				} else if (u.startsWith("AUTH PLAIN")) {
					if (u.trim().equals("AUTH PLAIN")) {
						say(out, "334 ");
						in.readLine();
					}
					say(out, "235 OK");
				} else if (u.startsWith("DATA")) {
					// DATA is accepted at any point, even when no MAIL FROM or RCPT TO came before
					// it, whereas a standard SMTP server answers 503 to a command out of sequence.
					say(out, "354 end with .");
					data = new StringBuilder();
				} else if (u.startsWith("QUIT")) {
					say(out, "221 bye");
					break;
				} else
					say(out, "250 OK");
			}
		} catch (IOException e) {
			log("smtp: " + e);
		}
	}

	static void say(Writer out, String s) throws IOException {
		out.write(s + "\r\n");
		out.flush();
	}
}
