/*
 * AppServer: a stand-in for the app's backend (the PHP endpoints under /Mytime_Android_Server_Php/,
 * the root pages notice.php, androiddetails.php, androidpersonal.php, the fixed images and the
 * uploaded files), for tests and local runs. Its answers have the shape the app's code reads.
 * JDK only. Data lives in memory, per instance: each start() is a fresh, empty server.
 *
 * Run:   java stubs/server/com/dordefen/server/AppServer.java 8080
 * Tests: AppServer s = AppServer.start(0); ... "http://127.0.0.1:" + s.getPort() ...; s.stop();
 *
 * Rows are kept as PHP gives MySQL rows: maps of strings, sent as JSON strings. Form bodies
 * (UTF-8), multipart bodies (file part "uploadedfile") and query params are all read; an empty
 * value and the literal "null" both mean "not given". Every answer is 200, UTF-8 without BOM,
 * and plain-text answers have no trailing newline. Unknown paths answer 404.
 */
package com.dordefen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class AppServer {
	private static final String PHP = "/Mytime_Android_Server_Php/";
	/** Service types offered by requestservicetype.php (server data). */
	private static final String[] SERVICE_TYPES = { "家政", "维修", "教育", "美容", "健身", "美发", "家教" };
	private static final String DEFAULT_PORTRAIT = "images/6.png";
	private static final List<String> FIXED_IMAGES = Arrays.asList("images/mieboo_welcome.jpg", DEFAULT_PORTRAIT,
			"images/mieboo_applogo96.png");
	private static final String[] LOGIN_KEYS = { "phone", "token", "id", "touxiang", "client_name", "email", "wechat",
			"qq", "gender", "birthday", "workphone", "address", "homephone", "notes", "datetime", "realname" };
	private static final Set<String> PROFILE_FIELDS = new HashSet<>(Arrays.asList("client_name", "gender", "birthday",
			"email", "wechat", "qq", "address", "client_type", "notes"));
	private static final String[] SERVICE_FIELDS = { "service_name", "service_content", "service_type",
			"service_price", "service_unit" };
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final int PAGE = 30, NEAR_MAX = 300;

	private final HttpServer http;
	private final ExecutorService pool;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Integer> counters = new HashMap<>();
	private final List<Map<String, String>> users = new ArrayList<>(), friends = new ArrayList<>(),
			services = new ArrayList<>(), appointments = new ArrayList<>(), backgrounds = new ArrayList<>(),
			fingers = new ArrayList<>(), liuyans = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, byte[]> placeholders = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>();

	private AppServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(port), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a fresh server on port (0 = a free port), listening on all interfaces. */
	public static AppServer start(int port) throws IOException {
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		return new AppServer(port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("AppServer listening on http://0.0.0.0:" + s.getPort() + " (set Constant.url to http://127.0.0.1:"
				+ s.getPort() + ")");
	}

	// ------------------------------------------------------------------ request plumbing

	/** One request's parameters (query, form or multipart text parts) and its uploaded file. */
	static final class Req {
		final Map<String, String> p = new HashMap<>();
		String fileName;
		byte[] file;

		/** The value, or "" when absent or the literal "null". */
		String v(String k) {
			String s = p.get(k);
			return s == null || s.equals("null") ? "" : s;
		}

		boolean has(String k) {
			return p.containsKey(k) && !"null".equals(p.get(k));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Req r = parse(ex);
			String rel = path.startsWith("/") ? path.substring(1) : path;
			String text = null, type = "text/html; charset=utf-8";
			byte[] bytes = null;
			synchronized (this) {
				if (path.startsWith(PHP) && path.endsWith(".php")) {
					text = api(path.substring(PHP.length(), path.length() - 4), r, ex);
				} else if (path.equals("/notice.php")) {
					text = noticePage();
				} else if (path.equals("/androiddetails.php")) {
					text = servicePage(r.v("id"));
				} else if (path.equals("/androidpersonal.php")) {
					text = personalPage(r.v("personalid"));
				} else if (files.containsKey(rel)) {
					bytes = files.get(rel);
					type = contentType(rel);
				} else if (FIXED_IMAGES.contains(rel)) {
					bytes = placeholder(rel);
					type = contentType(rel);
				}
			}
			if (text != null) {
				bytes = text.getBytes(StandardCharsets.UTF_8);
			}
			if (bytes == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, type, bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		parseForm(ex.getRequestURI().getRawQuery(), r);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
			if (m.find()) {
				parseMultipart(body, m.group(1).trim(), r);
			}
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), r);
		}
		return r;
	}

	/** application/x-www-form-urlencoded (UTF-8); the first occurrence of a name wins. */
	private static void parseForm(String s, Req r) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				r.p.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException bad) {
				r.p.putIfAbsent(k, v);
			}
		}
	}

	/** multipart/form-data: text parts become params, the part named uploadedfile becomes the file. */
	private static void parseMultipart(byte[] body, String boundary, Req r) {
		String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
		int pos = s.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (s.startsWith("--", start)) {
				break;
			}
			int next = s.indexOf("\r\n" + delim, start);
			if (next < 0) {
				break;
			}
			String part = s.substring(start, next);
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd >= 0) {
				String head = part.substring(0, headEnd);
				byte[] data = part.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
				String name = headerAttr(head, "name"), fileName = headerAttr(head, "filename");
				if (fileName != null) {
					if ("uploadedfile".equals(name)) {
						r.file = data;
						r.fileName = fileName;
					}
				} else if (name != null) {
					r.p.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next + 2;
		}
	}

	private static String headerAttr(String head, String attr) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + attr + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	// ------------------------------------------------------------------ the PHP endpoints

	/** Answers PHP/<name>.php, or null for an unknown name. */
	private String api(String name, Req r, HttpExchange ex) {
		switch (name) {
		// ---- users
		case "register": {
			String phone = r.v("phone").trim(), password = r.v("password");
			if (phone.isEmpty() || password.isEmpty()) {
				return "2";
			}
			if (userByPhone(phone) != null) {
				return "0"; // RegisterTask: anything not ending in 1 or 2 = "该手机已经注册过"
			}
			Map<String, String> u = row("id", next("user"), "phone", phone, "password", password, "token", "1",
					"touxiang", DEFAULT_PORTRAIT, "client_name", phone, "realname", "", "email", "", "wechat", "", "qq", "",
					"gender", "", "birthday", "", "workphone", "", "address", "", "homephone", "", "notes", "",
					"client_type", "", "datetime", now(), "ip", "", "Latitude", "null", "Longitude", "null");
			users.add(u);
			return "1";
		}
		case "login2": {
			Map<String, String> u = userByPhone(r.v("phone").trim());
			if (u == null || !u.get("password").equals(r.v("password"))) {
				return json(List.of(row("statcode", u == null ? "404" : "400")));
			}
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("statcode", "200");
			for (String k : LOGIN_KEYS) {
				out.put(k, u.get(k));
			}
			return json(List.of(out));
		}
		case "GetToken": {
			// Stands in for RongCloud's getToken, wrapped in an array as GetTokenTask reads it. Not stored:
			// savetoken.php stores it.
			String userId = r.v("userId");
			if (userId.isEmpty()) {
				return json(List.of(row("code", "400", "userId", "", "errorMessage", "userId is empty")));
			}
			return json(List.of(row("code", "200", "userId", userId, "token", randomText(40))));
		}
		case "savetoken": {
			Map<String, String> u = userByPhone(r.v("phone"));
			if (u == null || r.v("token").isEmpty()) {
				return "1"; // SaveTokenTask: exactly "1" = failure
			}
			u.put("token", r.v("token"));
			return "0";
		}
		case "getcookies": {
			// A wrong phone/password answers "0" with no cookie.
			Map<String, String> u = userByPhone(r.v("phone"));
			if (u == null || !u.get("password").equals(r.v("password"))) {
				return "0";
			}
			String sid = randomText(26).toLowerCase(Locale.ROOT);
			sessions.put(sid, u.get("id"));
			ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
			return "1";
		}
		case "getinfobyphone": {
			Map<String, String> u = userByPhone(r.v("phone").trim());
			if (u == null) {
				return "[]";
			}
			// "server" is read by LoadInfoTask but named nowhere else: the user's client_type.
			return json(List.of(pick(u, "id", "address", "birthday", "client_name", "gender", "realname", "phone", "qq",
					"email", "touxiang", "server:client_type")));
		}
		case "postip": {
			Map<String, String> u = userByPhone(r.v("phone"));
			if (u == null) {
				return "0";
			}
			u.put("ip", r.v("ip"));
			Double lat = number(r.v("Latitude")), lon = number(r.v("Longitude"));
			if (lat != null && lon != null) {
				u.put("Latitude", decimal(lat, 6));
				u.put("Longitude", decimal(lon, 6));
			}
			return "1";
		}
		case "updatetouxiang": {
			// The portrait upload (UpdateMyInfoTask type 0). phone (or
			// client_id) names the user; the portrait is either a multipart uploadedfile, or a form
			// param touxiang: a path this server already serves, or the image as base64 (a
			// "data:...;base64," prefix is allowed). Answers 1, or 0 (unknown user / no image).
			Map<String, String> u = r.v("phone").isEmpty() ? byId(users, "id", r.v("client_id")) : userByPhone(r.v("phone"));
			String t = r.v("touxiang").trim();
			if (u == null) {
				return "0";
			}
			if (r.file != null && r.file.length > 0) {
				u.put("touxiang", store("touxiang/" + u.get("id"), r.file, r.fileName));
			} else if (files.containsKey(t) || FIXED_IMAGES.contains(t)) {
				u.put("touxiang", t);
			} else {
				byte[] img;
				try {
					img = Base64.getMimeDecoder().decode(t.substring(t.indexOf(',') + 1));
				} catch (IllegalArgumentException bad) {
					return "0";
				}
				String ext = imageExt(img);
				if (ext == null) {
					return "0";
				}
				u.put("touxiang", store("touxiang/" + u.get("id"), img, "x." + ext));
			}
			return "1";
		}
		// ---- friends
		case "addfriend": {
			// me_id, friend_id -> 1 added (both directions), 3 already friends,
			// 2 failed (unknown id, or adding oneself).
			String me = r.v("me_id"), fr = r.v("friend_id");
			Map<String, String> a = byId(users, "id", me), b = byId(users, "id", fr);
			if (a == null || b == null || me.equals(fr)) {
				return "2";
			}
			if (relation(me, fr) != null) {
				return "3";
			}
			String stamp = now();
			friends.add(row("relationship_id", next("friend"), "me_id", me, "friend_id", fr, "isdeleted", "0", "vip", "2",
					"datetime", stamp, "phone", b.get("phone")));
			if (relation(fr, me) == null) {
				friends.add(row("relationship_id", next("friend"), "me_id", fr, "friend_id", me, "isdeleted", "0", "vip",
						"2", "datetime", stamp, "phone", a.get("phone")));
			}
			return "1";
		}
		case "requestfriendlist": {
			List<Object> out = new ArrayList<>();
			for (Map<String, String> f : friends) {
				Map<String, String> u = byId(users, "id", f.get("friend_id"));
				if (f.get("me_id").equals(r.v("id")) && "0".equals(f.get("isdeleted")) && u != null) {
					Map<String, Object> o = listUser(u);
					o.put("vip", f.get("vip"));
					out.add(o);
				}
			}
			return json(out);
		}
		case "requestalllist": {
			List<Object> out = new ArrayList<>();
			for (Map<String, String> u : users) {
				out.add(listUser(u));
			}
			return json(out);
		}
		case "requestvipstatus": {
			// me_id, friend_id -> the relation's vip (1 VIP friend, 2 friend), 3 not a
			// friend. Asking about oneself answers 0 (VIPSTATUS, full access).
			String me = r.v("me_id"), fr = r.v("friend_id");
			if (!me.isEmpty() && me.equals(fr) && byId(users, "id", me) != null) {
				return "0";
			}
			Map<String, String> f = relation(me, fr);
			return f == null ? "3" : f.get("vip");
		}
		// ---- services
		case "postservice": {
			// Answers the new service id; "0" when client_id is no user.
			if (byId(users, "id", r.v("client_id")) == null) {
				return "0";
			}
			Map<String, String> s = row("id", next("service"), "client_id", r.v("client_id"));
			for (String k : SERVICE_FIELDS) {
				s.put(k, r.v(k));
			}
			for (int i = 1; i <= 9; i++) {
				s.put("img" + i, "");
			}
			s.put("datetime", now());
			services.add(s);
			return s.get("id");
		}
		case "updateservice": {
			// id + the fields; a field absent or "null" keeps its value. Answers 1, or 0 (no such service).
			Map<String, String> s = byId(services, "id", r.v("id"));
			if (s == null) {
				return "0";
			}
			for (String k : SERVICE_FIELDS) {
				if (r.has(k)) {
					s.put(k, r.v(k));
				}
			}
			return "1";
		}
		case "uploadservicepicture": {
			// Multipart id, img (img1..img9), uploadedfile. An img that is no slot name takes the first
			// empty slot (img9 when all are full). Answers 1, or 0 (no such service / no file).
			Map<String, String> s = byId(services, "id", r.v("id"));
			if (s == null || r.file == null || r.file.length == 0) {
				return "0";
			}
			String slot = r.v("img");
			if (!slot.matches("img[1-9]")) {
				slot = "img9";
				for (int i = 1; i <= 9; i++) {
					if (s.get("img" + i).isEmpty()) {
						slot = "img" + i;
						break;
					}
				}
			}
			s.put(slot, store("service/" + s.get("id") + "_" + slot, r.file, r.fileName));
			return "1";
		}
		case "requestservicelist": {
			// client_id -> that user's services (MServiceEntity), [] when none.
			List<Object> out = new ArrayList<>();
			for (Map<String, String> s : services) {
				if (s.get("client_id").equals(r.v("client_id"))) {
					out.add(s);
				}
			}
			return json(out);
		}
		case "requestservicetype": {
			// no params -> [{"type_name":..}], a fixed list of server data.
			List<Object> out = new ArrayList<>();
			for (String t : SERVICE_TYPES) {
				out.add(row("type_name", t));
			}
			return json(out);
		}
		case "requestservice4":
			return json(wall(r));
		case "requestserviceinfo":
			return json(List.of(detail(r.v("id"))));
		case "postfinger": {
			// client_id, service_id -> 1 liked, 0 already liked, 2 unknown user/service.
			String cid = r.v("client_id"), sid = r.v("service_id");
			if (byId(users, "id", cid) == null || byId(services, "id", sid) == null) {
				return "2";
			}
			for (Map<String, String> f : fingers) {
				if (f.get("client_id").equals(cid) && f.get("service_id").equals(sid)) {
					return "0";
				}
			}
			fingers.add(row("id", next("finger"), "client_id", cid, "service_id", sid, "addtime", now()));
			return "1";
		}
		case "postliuyan": {
			// client_id, service_id, content -> 1; 0 for an unknown user or
			// service, or a content that is empty or only spaces.
			String cid = r.v("client_id"), sid = r.v("service_id"), content = r.v("content");
			if (byId(users, "id", cid) == null || byId(services, "id", sid) == null || content.trim().isEmpty()) {
				return "0";
			}
			liuyans.add(row("id", next("liuyan"), "client_id", cid, "service_id", sid, "content", content, "addtime", now()));
			return "1";
		}
		// ---- appointments
		case "requestscheduler": {
			// The viewer's schedule: those they booked (client_id) and those booked with them (friend_id1).
			String id = r.v("client_id");
			List<Object> out = new ArrayList<>();
			for (Map<String, String> a : appointments) {
				if (a.get("client_id").equals(id) || a.get("friend_id1").equals(id)) {
					out.add(a);
				}
			}
			out.sort(Comparator.comparing(o -> ((Map<?, ?>) o).get("starttime").toString()));
			return json(out);
		}
		case "postscheduler": {
			// Answers the new appointmentid, or 0 (client_id no user, or no start/end time). A new
			// appointment starts unconfirmed (isconfirm 1) whatever was posted.
			Map<String, String> u = byId(users, "id", r.v("client_id"));
			if (u == null || r.v("starttime").isEmpty() || r.v("endtime").isEmpty()) {
				return "0";
			}
			Map<String, String> a = row("appointmentid", next("appointment"), "client_id", u.get("id"));
			for (String k : new String[] { "service_id", "friend_id1", "starttime", "endtime", "notes", "price",
					"client_phone", "address", "service_name", "friend_name", "client_name" }) {
				a.put(k, r.v(k));
			}
			a.put("repeat_id", or(r.v("repeat_id"), "0"));
			a.put("paid_or_not", or(r.v("paid_or_not"), "0"));
			a.put("paidmoney", or(r.v("paidmoney"), "0"));
			a.put("private_or_not", r.v("private_or_not").equals("1") ? "1" : "2");
			a.put("isconfirm", "1");
			a.put("datetime", now());
			fillAppointment(a);
			appointments.add(a);
			return a.get("appointmentid");
		}
		case "updatescheduler": {
			// appointmentid + fields. Only while unconfirmed (isconfirm 1). Empty or "null" keeps a value,
			// except the ids, names and price, which may be cleared. Answers 1, or 0.
			Map<String, String> a = byId(appointments, "appointmentid", r.v("appointmentid"));
			if (a == null || !"1".equals(a.get("isconfirm"))) {
				return "0";
			}
			Set<String> clearable = new HashSet<>(Arrays.asList("service_id", "friend_id1", "friend_name",
					"service_name", "price"));
			for (String k : new String[] { "datetime", "service_id", "friend_id1", "starttime", "endtime", "repeat_id",
					"notes", "price", "paidmoney", "paid_or_not", "private_or_not", "friend_name", "client_name",
					"service_name" }) {
				if (r.has(k) && (!r.v(k).isEmpty() || clearable.contains(k))) {
					a.put(k, r.v(k));
				}
			}
			fillAppointment(a);
			return "1";
		}
		case "deletescheduler": {
			// appointmentid -> 1 deleted, 0 no such appointment.
			Map<String, String> a = byId(appointments, "appointmentid", r.v("appointmentid"));
			return a != null && appointments.remove(a) ? "1" : "0";
		}
		case "updateappointmentstatus": {
			// appointmentid, isconfirm (1 unconfirmed, 2 confirmed, 3 rejected, 4 paid) -> 1, or 0.
			// Paid also sets paid_or_not 1 and, when nothing was paid yet, paidmoney = price.
			Map<String, String> a = byId(appointments, "appointmentid", r.v("appointmentid"));
			String st = r.v("isconfirm");
			if (a == null || !st.matches("[1-4]")) {
				return "0";
			}
			a.put("isconfirm", st);
			if (st.equals("4")) {
				a.put("paid_or_not", "1");
				if (a.get("paidmoney").isEmpty() || a.get("paidmoney").equals("0")) {
					a.put("paidmoney", a.get("price"));
				}
			}
			return "1";
		}
		case "requestappointmentwhichisend":
			return json(appointmentList(r.v("client_id"), true, ""));
		case "requestappointmentwhichoknotyet":
			return json(appointmentList(r.v("client_id"), true, r.v("isconfirm")));
		case "requestappointmentwhichireceive":
			return json(appointmentList(r.v("client_id"), false, ""));
		case "requestappointmentwhichoknotyet2":
			return json(appointmentList(r.v("client_id"), false, r.v("isconfirm")));
		// ---- background pictures and the client home page
		case "updateclientphoto": {
			// Multipart id ("" = add a row), client_id, uploadedfile. Answers 1, or 0 (unknown user, no
			// file, or an id that is no picture of that user).
			String cid = r.v("client_id");
			if (byId(users, "id", cid) == null || r.file == null || r.file.length == 0) {
				return "0";
			}
			Map<String, String> b;
			if (r.v("id").isEmpty()) {
				b = row("id", next("background"), "client_id", cid, "photourl", "");
				backgrounds.add(b);
			} else {
				b = byId(backgrounds, "id", r.v("id"));
				if (b == null || !b.get("client_id").equals(cid)) {
					return "0";
				}
			}
			b.put("photourl", store("bg/" + cid + "_" + b.get("id"), r.file, r.fileName));
			return "1";
		}
		case "requestclientphoto":
			// client_id -> [{id, client_id, photourl}].
			return json(backgroundsOf(r.v("client_id")));
		case "requestclienthomepage":
			return json(List.of(homepage(r.v("client_id"))));
		default:
			if (name.startsWith("update") && PROFILE_FIELDS.contains(name.substring(6))) {
				return updateField(name.substring(6), r);
			}
			return null;
		}
	}

	/** update<field>.php: phone identifies the row, <field> is the new value. Answers 1, or 0. */
	private String updateField(String field, Req r) {
		Map<String, String> u = userByPhone(r.v("phone"));
		if (u == null) {
			return "0";
		}
		String value = r.v(field).trim();
		if (field.equals("birthday") && !value.isEmpty()) {
			// UpdateInfoActivity sends yyyy-M-d; store yyyy-MM-dd as login2 gives it.
			String[] p = value.split("-");
			try {
				value = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).toString();
			} catch (RuntimeException bad) {
				return "0";
			}
		}
		u.put(field, value);
		return "1";
	}

	// ------------------------------------------------------------------ services: wall, detail

	/**
	 * requestservice4: client_id, keyword (near|hot|xin), fenlei (types joined by "_", "" = all),
	 * gender ("" = any), age, page. near: the whole list (at most 300) by distance from the viewer's
	 * last postip position, unknown distances last (by newest); hot: by likes; xin: newest first;
	 * hot and xin give page N of 30. The age index's labels are not in the code; chosen bands of the
	 * publisher's age from birthday: 1 any, 2 up to 25, 3 26 to 35, 4 over 35 (unknown age only in 1).
	 */
	private List<Object> wall(Req r) {
		Set<String> types = new HashSet<>();
		for (String t : r.v("fenlei").split("_")) {
			if (!t.trim().isEmpty()) {
				types.add(t.trim());
			}
		}
		String gender = r.v("gender").trim(), keyword = r.v("keyword");
		int band = parseInt(r.v("age"), 1);
		Map<String, String> viewer = byId(users, "id", r.v("client_id"));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, String> s : services) {
			Map<String, String> u = byId(users, "id", s.get("client_id"));
			if (u == null || (!types.isEmpty() && !types.contains(s.get("service_type")))
					|| (!gender.isEmpty() && !gender.equals(u.get("gender"))) || !inBand(age(u.get("birthday")), band)) {
				continue;
			}
			Double km = distance(viewer, u);
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("id", s.get("id"));
			o.put("client_id", s.get("client_id"));
			o.put("service_name", s.get("service_name"));
			o.put("service_type", s.get("service_type"));
			o.put("service_price", s.get("service_price"));
			o.put("service_unit", s.get("service_unit"));
			o.put("img1", s.get("img1"));
			o.put("distance", km == null ? "" : decimal(km, 2));
			o.put("fingertimes", String.valueOf(likes(s.get("id"))));
			o.put("km", km);
			list.add(o);
		}
		Comparator<Map<String, Object>> newest = Comparator.comparing(o -> -Integer.parseInt((String) o.get("id")));
		if (keyword.equals("hot")) {
			list.sort(Comparator.<Map<String, Object>>comparingInt(o -> -Integer.parseInt((String) o.get("fingertimes")))
					.thenComparing(newest));
		} else if (keyword.equals("xin")) {
			list.sort(newest);
		} else {
			list.sort(Comparator.<Map<String, Object>, Double>comparing(o -> (Double) o.get("km"),
					Comparator.nullsLast(Comparator.naturalOrder())).thenComparing(newest));
		}
		int from = 0, to = Math.min(list.size(), NEAR_MAX);
		if (keyword.equals("hot") || keyword.equals("xin")) {
			from = Math.min(list.size(), (Math.max(1, parseInt(r.v("page"), 1)) - 1) * PAGE);
			to = Math.min(list.size(), from + PAGE);
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> o : list.subList(from, to)) {
			o.remove("km");
			out.add(o);
		}
		return out;
	}

	/** requestserviceinfo: one element always (blank fields for an unknown id), lists never null. */
	private Map<String, Object> detail(String id) {
		Map<String, String> s = byId(services, "id", id);
		Map<String, String> u = s == null ? null : byId(users, "id", s.get("client_id"));
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("id", s == null ? "" : s.get("id"));
		o.put("client_id", s == null ? "" : s.get("client_id"));
		o.put("client_name", u == null ? "" : u.get("client_name"));
		o.put("phone", u == null ? "" : u.get("phone"));
		o.put("touxiang", u == null ? DEFAULT_PORTRAIT : u.get("touxiang"));
		for (String k : SERVICE_FIELDS) {
			o.put(k, s == null ? "" : s.get(k));
		}
		o.put("pinfen", u == null ? "0" : credit(u.get("id")));
		for (int i = 1; i <= 9; i++) {
			o.put("img" + i, s == null ? "" : s.get("img" + i));
		}
		o.put("fingertimes", String.valueOf(likes(id)));
		List<Object> fl = new ArrayList<>(), ll = new ArrayList<>();
		for (Map<String, String> f : fingers) {
			Map<String, String> fu = byId(users, "id", f.get("client_id"));
			if (f.get("service_id").equals(id) && fu != null) {
				fl.add(row("client_id", fu.get("id"), "client_name", fu.get("client_name"), "touxiang", fu.get("touxiang"),
						"addtime", f.get("addtime")));
			}
		}
		for (int i = liuyans.size() - 1; i >= 0; i--) { // newest first
			Map<String, String> l = liuyans.get(i);
			Map<String, String> lu = byId(users, "id", l.get("client_id"));
			if (l.get("service_id").equals(id) && lu != null) {
				ll.add(row("liuyanren", lu.get("client_name"), "pingluntouxiang", lu.get("touxiang"), "addtime",
						l.get("addtime"), "content", l.get("content")));
			}
		}
		o.put("fingerlist", fl);
		o.put("liuyanlist", ll);
		return o;
	}

	// ------------------------------------------------------------------ appointments

	/** Fills blank names, phone and address from the users and service the ids name. */
	private void fillAppointment(Map<String, String> a) {
		Map<String, String> booker = byId(users, "id", a.get("client_id"));
		Map<String, String> provider = byId(users, "id", a.get("friend_id1"));
		Map<String, String> s = byId(services, "id", a.get("service_id"));
		if (booker != null) {
			fill(a, "client_name", booker.get("client_name"));
			fill(a, "client_phone", booker.get("phone"));
			fill(a, "address", booker.get("address"));
		}
		if (provider != null) {
			fill(a, "friend_name", provider.get("client_name"));
		}
		if (s != null) {
			fill(a, "service_name", s.get("service_name"));
			fill(a, "price", s.get("service_price"));
		}
	}

	/**
	 * The sent (booked by id, sent=true) or received (booked with id) appointments, newest first,
	 * filtered by isconfirm when given. client_name, client_phone and touxiang name the other party:
	 * the provider in sent lists, the booker in received ones.
	 */
	private List<Object> appointmentList(String id, boolean sent, String status) {
		List<Object> out = new ArrayList<>();
		for (int i = appointments.size() - 1; i >= 0; i--) {
			Map<String, String> a = appointments.get(i);
			if (id.isEmpty() || !id.equals(a.get(sent ? "client_id" : "friend_id1"))
					|| (!status.isEmpty() && !status.equals(a.get("isconfirm")))) {
				continue;
			}
			Map<String, String> o = new LinkedHashMap<>(a);
			Map<String, String> other = byId(users, "id", a.get(sent ? "friend_id1" : "client_id"));
			o.put("client_name", other != null ? other.get("client_name") : sent ? a.get("friend_name") : a.get("client_name"));
			o.put("client_phone", other != null ? other.get("phone") : sent ? "" : a.get("client_phone"));
			o.put("touxiang", other != null ? other.get("touxiang") : DEFAULT_PORTRAIT);
			out.add(o);
		}
		return out;
	}

	// ------------------------------------------------------------------ client home page

	private List<Object> backgroundsOf(String clientId) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> b : backgrounds) {
			if (b.get("client_id").equals(clientId)) {
				out.add(b);
			}
		}
		return out;
	}

	/**
	 * requestclienthomepage: one element always. fingertimes = likes on the user's services,
	 * appointmenttimes = appointments booked with the user and confirmed or paid, pinfen = credit.
	 */
	private Map<String, Object> homepage(String id) {
		Map<String, String> u = byId(users, "id", id);
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("client_id", u == null ? "" : id);
		o.put("client_name", u == null ? "" : u.get("client_name"));
		o.put("notes", u == null ? "" : u.get("notes"));
		o.put("touxiang", u == null ? DEFAULT_PORTRAIT : u.get("touxiang"));
		o.put("Longitude", u == null ? "null" : u.get("Longitude"));
		o.put("Latitude", u == null ? "null" : u.get("Latitude"));
		int likes = 0, booked = 0;
		for (Map<String, String> s : services) {
			if (s.get("client_id").equals(id)) {
				likes += likes(s.get("id"));
			}
		}
		for (Map<String, String> a : appointments) {
			if (a.get("friend_id1").equals(id) && a.get("isconfirm").matches("[24]")) {
				booked++;
			}
		}
		o.put("fingertimes", String.valueOf(likes));
		o.put("appointmenttimes", String.valueOf(booked));
		o.put("pinfen", credit(id));
		o.put("backgoundimg", backgroundsOf(id));
		return o;
	}

	/** Credit ("信用 N 钻"): the number of paid appointments booked with the user. */
	private String credit(String id) {
		int n = 0;
		for (Map<String, String> a : appointments) {
			if (a.get("friend_id1").equals(id) && a.get("isconfirm").equals("4")) {
				n++;
			}
		}
		return String.valueOf(n);
	}

	// ------------------------------------------------------------------ pages

	private String noticePage() {
		StringBuilder b = new StringBuilder(page("系统消息"));
		b.append("<h3>系统消息</h3><ul>");
		String today = LocalDate.now().toString();
		b.append("<li>").append(today).append(" 欢迎使用！完善个人资料后，附近的人更容易找到你。</li>");
		b.append("<li>").append(today).append(" 发布服务时上传清晰的图片，可以获得更多点赞。</li>");
		b.append("<li>").append(today).append(" 目前共有 ").append(users.size()).append(" 位用户、").append(services.size())
				.append(" 项服务。</li>");
		return b.append("</ul></body></html>").toString();
	}

	/** androiddetails.php?id=: a service page; A() hands the service to DetailsActivity's bridge. */
	private String servicePage(String id) {
		Map<String, String> s = byId(services, "id", id);
		Map<String, String> u = s == null ? null : byId(users, "id", s.get("client_id"));
		if (s == null || u == null) {
			return page("服务不存在") + "<script>function A(){}</script><p>该服务不存在</p></body></html>";
		}
		StringBuilder b = new StringBuilder(page(s.get("service_name")));
		b.append("<script>function A(){if(window.detail){window.detail.StartChat(").append(js(u.get("id"))).append(',')
				.append(js(s.get("id"))).append(',').append(js(u.get("phone"))).append(',').append(js(u.get("client_name")))
				.append(',').append(js(s.get("service_name"))).append(',').append(js(s.get("service_price"))).append(',')
				.append(js(s.get("service_unit"))).append(',').append(js(s.get("img1"))).append(");}}</script>");
		b.append("<h2>").append(h(s.get("service_name"))).append("</h2><p>").append(h(s.get("service_type")))
				.append(" · ").append(h(s.get("service_price"))).append('/').append(h(s.get("service_unit")))
				.append("</p><p>发布者：<a href=\"androidpersonal.php?personalid=").append(h(u.get("id"))).append("\">")
				.append(h(u.get("client_name"))).append("</a> · 点赞 ").append(likes(id)).append("</p><p>")
				.append(h(s.get("service_content"))).append("</p>");
		for (int i = 1; i <= 9; i++) {
			if (!s.get("img" + i).isEmpty()) {
				b.append("<img style=\"max-width:100%\" src=\"").append(h(s.get("img" + i))).append("\">");
			}
		}
		b.append("<h3>留言</h3><ul>");
		for (Object o : (List<?>) detail(id).get("liuyanlist")) {
			Map<?, ?> l = (Map<?, ?>) o;
			b.append("<li>").append(h(l.get("liuyanren").toString())).append("：").append(h(l.get("content").toString()))
					.append("</li>");
		}
		return b.append("</ul></body></html>").toString();
	}

	/** androidpersonal.php?personalid=: a user's page with their services; A() shares the person. */
	private String personalPage(String id) {
		Map<String, String> u = byId(users, "id", id);
		if (u == null) {
			return page("用户不存在") + "<script>function A(){}</script><p>该用户不存在</p></body></html>";
		}
		StringBuilder b = new StringBuilder(page(u.get("client_name")));
		b.append("<script>function A(){if(window.detail){window.detail.StartChat(").append(js(id)).append(",\"\",")
				.append(js(u.get("phone"))).append(',').append(js(u.get("client_name"))).append(",\"\",\"\",\"\",")
				.append(js(u.get("touxiang"))).append(");}}</script>");
		b.append("<img width=\"96\" src=\"").append(h(u.get("touxiang"))).append("\"><h2>").append(h(u.get("client_name")))
				.append("</h2><p>").append(h(u.get("notes"))).append("</p><h3>服务</h3><ul>");
		for (Map<String, String> s : services) {
			if (s.get("client_id").equals(id)) {
				b.append("<li><a href=\"androiddetails.php?id=").append(h(s.get("id"))).append("\">")
						.append(h(s.get("service_name"))).append("</a> ").append(h(s.get("service_price"))).append('/')
						.append(h(s.get("service_unit"))).append("</li>");
			}
		}
		return b.append("</ul></body></html>").toString();
	}

	private static String page(String title) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width,initial-scale=1\"><title>" + h(title) + "</title></head><body>";
	}

	// ------------------------------------------------------------------ files and images

	/** Keeps an uploaded file at uploads/<base>_<n>.<ext> and returns that relative path. */
	private String store(String base, byte[] data, String fileName) {
		String ext = imageExt(data);
		Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(fileName == null ? "" : fileName);
		if (ext == null) {
			ext = m.find() ? m.group(1).toLowerCase(Locale.ROOT) : "jpg";
		}
		String path = "uploads/" + base + "_" + next("file") + "." + ext;
		files.put(path, data);
		return path;
	}

	/** png, jpg or gif after the data's first bytes, or null. */
	private static String imageExt(byte[] d) {
		if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
			return "png";
		}
		if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
			return "jpg";
		}
		return d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' ? "gif" : null;
	}

	/** A plain solid-colour image, PNG or JPEG after the path's extension. */
	private byte[] placeholder(String path) {
		return placeholders.computeIfAbsent(path, p -> {
			boolean big = p.contains("welcome");
			BufferedImage img = new BufferedImage(big ? 360 : 96, big ? 640 : 96, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			int hash = p.hashCode();
			g.setColor(new Color(96 + (hash & 0x7f), 96 + ((hash >> 8) & 0x7f), 96 + ((hash >> 16) & 0x7f)));
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, p.endsWith(".jpg") ? "jpg" : "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return out.toByteArray();
		});
	}

	private static String contentType(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (p.endsWith(".png") || p.endsWith(".gif") || p.endsWith(".webp")) {
			return "image/" + p.substring(p.lastIndexOf('.') + 1);
		}
		return "application/octet-stream";
	}

	// ------------------------------------------------------------------ helpers

	private String next(String table) {
		return String.valueOf(counters.merge(table, 1, Integer::sum));
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Copies keys; "out:in" renames. */
	private static Map<String, Object> pick(Map<String, String> m, String... keys) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (String k : keys) {
			String[] p = k.split(":");
			o.put(p[0], m.get(p.length > 1 ? p[1] : k));
		}
		return o;
	}

	private static Map<String, String> byId(List<Map<String, String>> table, String key, String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		for (Map<String, String> m : table) {
			if (id.equals(m.get(key))) {
				return m;
			}
		}
		return null;
	}

	private Map<String, String> userByPhone(String phone) {
		return byId(users, "phone", phone);
	}

	private Map<String, String> relation(String me, String friend) {
		for (Map<String, String> f : friends) {
			if (f.get("me_id").equals(me) && f.get("friend_id").equals(friend) && "0".equals(f.get("isdeleted"))) {
				return f;
			}
		}
		return null;
	}

	private static Map<String, Object> listUser(Map<String, String> u) {
		return pick(u, "id", "client_name", "tel:phone", "Longitude", "Latitude", "touxiang");
	}

	private int likes(String serviceId) {
		int n = 0;
		for (Map<String, String> f : fingers) {
			if (f.get("service_id").equals(serviceId)) {
				n++;
			}
		}
		return n;
	}

	/** Great-circle distance in km between two users' last positions, or null when one is unknown. */
	private static Double distance(Map<String, String> a, Map<String, String> b) {
		if (a == null || b == null) {
			return null;
		}
		Double la1 = number(a.get("Latitude")), lo1 = number(a.get("Longitude"));
		Double la2 = number(b.get("Latitude")), lo2 = number(b.get("Longitude"));
		if (la1 == null || lo1 == null || la2 == null || lo2 == null) {
			return null;
		}
		double p1 = Math.toRadians(la1), p2 = Math.toRadians(la2);
		double dp = p2 - p1, dl = Math.toRadians(lo2 - lo1);
		double x = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(x), Math.sqrt(1 - x));
	}

	/** A decimal number; a comma is read as the decimal mark (DecimalFormat in some locales). */
	private static Double number(String s) {
		if (s == null) {
			return null;
		}
		try {
			double d = Double.parseDouble(s.trim().replace(',', '.'));
			return Double.isFinite(d) ? d : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String decimal(double d, int places) {
		return String.format(Locale.ROOT, "%." + places + "f", d);
	}

	private static int parseInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static int age(String birthday) {
		try {
			return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static boolean inBand(int age, int band) {
		switch (band) {
		case 2:
			return age >= 0 && age <= 25;
		case 3:
			return age >= 26 && age <= 35;
		case 4:
			return age > 35;
		default:
			return true;
		}
	}

	private static void fill(Map<String, String> m, String k, String v) {
		if (m.get(k) == null || m.get(k).isEmpty()) {
			m.put(k, v == null ? "" : v);
		}
	}

	private static String or(String v, String dflt) {
		return v.isEmpty() ? dflt : v;
	}

	private static String now() {
		return LocalDateTime.now().format(STAMP);
	}

	private String randomText(int n) {
		String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(abc.charAt(random.nextInt(abc.length())));
		}
		return b.toString();
	}

	private static String h(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A JavaScript string literal, safe inside a script element. */
	private static String js(String s) {
		return json(s == null ? "" : s).replace("</", "<\\/");
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o == null) {
			b.append("null");
		} else if (o instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(first ? "" : ",");
				first = false;
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			boolean first = true;
			for (Object e : (Collection<?>) o) {
				b.append(first ? "" : ",");
				first = false;
				write(b, e);
			}
			b.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				switch (c) {
				case '"':
					b.append("\\\"");
					break;
				case '\\':
					b.append("\\\\");
					break;
				case '\n':
					b.append("\\n");
					break;
				case '\r':
					b.append("\\r");
					break;
				case '\t':
					b.append("\\t");
					break;
				default:
					if (c < 0x20 || c == 0x2028 || c == 0x2029) {
						b.append(String.format("\\u%04x", (int) c));
					} else {
						b.append(c);
					}
				}
			}
			b.append('"');
		}
	}
}
