// Stand-in for the app's server, which can't be had: the endpoints the app calls, answered from the store that
// StubServer keeps (seeded from stubs/server/seed.json).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * 替代服务器的各接口：AppSvr/（8902 端口）和 443 端口上的 app/、appnotify/、contestSignUp/ 接口。
 * 所有数据都在 StubServer.db 中读写；返回 JsonObject（平铺的 {"code":1,...}）、Integer（裸整数）、
 * JsonArray 或 HTML 字符串。
 */
class Api {

	static final Map<String, Function<JsonObject, Object>> H = new HashMap<>();
	static final Map<String, String> codes = new HashMap<>();// 手机号 -> 短信验证码
	static final Map<String, Integer> sent = new HashMap<>();// 手机号+日期 -> 当天发送次数
	static final Set<String> tokens = new LinkedHashSet<>();// 已发出的七牛上传凭证
	static final Random RND = new Random();
	static final ZoneId ZONE = ZoneId.systemDefault();

	static JsonObject db() {
		return StubServer.db;
	}

	/** 按路径调用接口：/AppSvr/Name/ 用 Name，其余用完整路径；未知路径返回 null。 */
	static synchronized Object call(String path, JsonElement body) {
		String name = path.startsWith("/AppSvr/") ? path.substring(8).replace("/", "") : path;
		Function<JsonObject, Object> h = H.get(name);
		if (h == null)
			return null;
		JsonObject q = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
		if (body != null && !body.isJsonObject())
			q.add("_", body);
		return h.apply(q);
	}

	// ---------- 小工具 ----------

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull())
			return "";
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static long l(JsonObject o, String k) {
		try {
			String v = s(o, k);
			return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int i(JsonObject o, String k) {
		return (int) l(o, k);
	}

	static boolean b(JsonObject o, String k) {
		return "true".equals(s(o, k));
	}

	/** 客户端把 null 写成 "null"：当作空串。 */
	static String clean(String v) {
		return v == null || "null".equals(v) ? "" : v;
	}

	static JsonArray arr(String n) {
		if (!db().has(n))
			db().add(n, new JsonArray());
		return db().getAsJsonArray(n);
	}

	static List<JsonObject> all(String n) {
		return list(arr(n));
	}

	static List<JsonObject> list(JsonElement a) {
		List<JsonObject> r = new ArrayList<>();
		if (a != null && a.isJsonArray())
			for (JsonElement e : a.getAsJsonArray())
				r.add(e.getAsJsonObject());
		return r;
	}

	static JsonObject find(String n, String k, Object v) {
		for (JsonObject o : all(n))
			if (s(o, k).equals(String.valueOf(v)))
				return o;
		return null;
	}

	static int nextId(String n, String k) {
		long m = 0;
		for (JsonObject o : all(n))
			m = Math.max(m, l(o, k));
		return (int) m + 1;
	}

	static JsonElement el(Object v) {
		if (v == null)
			return new JsonPrimitive("");
		if (v instanceof JsonElement)
			return (JsonElement) v;
		if (v instanceof Number)
			return new JsonPrimitive((Number) v);
		if (v instanceof Boolean)
			return new JsonPrimitive((Boolean) v);
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v)
				a.add(el(x));
			return a;
		}
		return new JsonPrimitive(v.toString());
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int n = 0; n < kv.length; n += 2)
			o.add((String) kv[n], el(kv[n + 1]));
		return o;
	}

	static JsonObject ok(Object... kv) {
		JsonObject o = obj("code", 1);
		for (Map.Entry<String, JsonElement> e : obj(kv).entrySet())
			o.add(e.getKey(), e.getValue());
		return o;
	}

	static JsonObject err(int code) {
		return obj("code", code);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static <T> List<T> page(List<T> l, JsonObject q) {
		int b = Math.max(0, i(q, "indexBegin")), c = i(q, "indexCount");
		if (b >= l.size())
			return new ArrayList<>();
		return new ArrayList<>(l.subList(b, c <= 0 ? l.size() : Math.min(l.size(), b + c)));
	}

	/** 文件 key 对应的下载地址；空 key 为空串，已是 http 地址的原样返回。 */
	static String url(String key) {
		key = clean(key);
		if (key.isEmpty() || key.startsWith("http"))
			return key;
		return StubServer.fileUrl(key);
	}

	static String day(long sec) {
		return Instant.ofEpochSecond(sec).atZone(ZONE).toLocalDate().toString();
	}

	static LocalDate date(String v) {
		return LocalDate.parse(v.trim(), DateTimeFormatter.ofPattern("y-M-d"));
	}

	static JsonObject parent(JsonObject q) {
		return find("parents", "uuid", s(q, "userUuid"));
	}

	static List<JsonObject> kids(JsonObject p) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject c : all("children"))
			if (p != null && s(c, "parent").equals(s(p, "uuid")))
				r.add(c);
		return r;
	}

	/** uuid 为空时是家长的全部孩子，否则是这个孩子（须是家长的）。 */
	static List<JsonObject> kids(JsonObject p, String uuid) {
		List<JsonObject> r = kids(p);
		if (!clean(uuid).isEmpty())
			r.removeIf(c -> !s(c, "uuid").equals(uuid));
		return r;
	}

	static boolean has(List<JsonObject> kids, String uuid) {
		for (JsonObject c : kids)
			if (s(c, "uuid").equals(uuid))
				return true;
		return false;
	}

	static List<JsonObject> enrolments(String student) {
		List<JsonObject> r = all("enrolments");
		r.removeIf(e -> !s(e, "student").equals(student));
		return r;
	}

	/** 某学生在某次排课上的记录，没有时为 null。 */
	static JsonObject lesson(JsonObject sc, String student) {
		for (JsonObject ls : all("lessons"))
			if (s(ls, "scheduleId").equals(s(sc, "id")) && s(ls, "student").equals(student))
				return ls;
		return null;
	}

	static JsonObject course(Object id) {
		return find("courses", "id", id);
	}

	static JsonObject org(Object id) {
		return find("orgs", "id", id);
	}

	static JsonObject teacher(Object uuid) {
		return find("teachers", "uuid", uuid);
	}

	static List<Integer> orgIds(JsonObject p) {
		Set<Integer> r = new LinkedHashSet<>();
		for (JsonObject c : kids(p)) {
			if (i(c, "orgId") > 0)
				r.add(i(c, "orgId"));
			for (JsonObject e : enrolments(s(c, "uuid")))
				r.add(i(course(s(e, "courseId")), "orgId"));
		}
		return new ArrayList<>(r);
	}

	static int sendCode(String phone, boolean mustBeNew) {
		if (!phone.matches("1\\d{10}"))
			return 30;
		if (mustBeNew && find("parents", "phone", phone) != null)
			return 23;
		String k = phone + LocalDate.now();
		int n = sent.getOrDefault(k, 0);
		if (n >= 6)
			return 29;
		sent.put(k, n + 1);
		String code = String.format("%06d", RND.nextInt(1000000));
		codes.put(phone, code);
		StubServer.log("短信验证码 " + phone + ": " + code);
		return 1;
	}

	static boolean codeOk(String phone, String code) {
		return !code.isEmpty() && code.equals(codes.get(phone));
	}

	static JsonObject childInfo(JsonObject c) {
		return obj("uuid", s(c, "uuid"), "name", s(c, "name"), "iconKey", s(c, "iconKey"), "iconURL",
				url(s(c, "iconKey")), "birthday", s(c, "birthday"), "sex", i(c, "sex"), "card", s(c, "card"),
				"school", s(c, "school"), "description", s(c, "description"));
	}

	/** 家长的某个孩子在某节课上的记录（课表的一行）。 */
	static JsonObject row(JsonObject ls) {
		JsonObject sc = find("schedules", "id", s(ls, "scheduleId")), co = course(s(sc, "courseId"));
		JsonObject og = org(s(co, "orgId")), te = teacher(s(co, "teacher"));
		JsonObject st = find("children", "uuid", s(ls, "student")), sj = find("subjects", "id", s(co, "subjectId"));
		JsonObject[] hw = homeworkOf(s(sc, "id"), s(ls, "student"));
		return obj("courseId", i(ls, "id"), "scheduleId", i(sc, "id"), "scheduleUuid", s(sc, "uuid"), "studentName",
				s(st, "name"), "studentUuid", s(st, "uuid"), "studentIconURL", url(s(st, "iconKey")), "teacherName",
				s(te, "name"), "teacherPhotoURL", url(s(te, "photoKey")), "orgId", i(og, "id"), "orgName", s(og, "name"),
				"orgPhotoURL", url(s(og, "photoKey")), "courseName", s(co, "name"), "subject", s(sj, "name"), "method",
				i(co, "method"), "timeBegin", l(sc, "begin"), "timeEnd", l(sc, "end"), "timeSigned",
				l(ls, "timeSigned"), "room", s(sc, "room"), "remark", s(ls, "remark"), "status", i(ls, "status"),
				"homeworkId", hw == null ? 0 : i(hw[0], "homeworkId"), "subHomeworkId",
				hw == null || hw[1] == null ? 0 : i(hw[1], "homeworkId"), "teacherScore", i(ls, "teacherScore"),
				"reviewId", i(ls, "reviewId"), "isBook", b(ls, "isBook"));
	}

	static List<JsonObject> rows(List<JsonObject> kids, java.util.function.Predicate<JsonObject> keep) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject ls : all("lessons"))
			if (has(kids, s(ls, "student"))) {
				JsonObject w = row(ls);
				if (keep.test(w))
					r.add(w);
			}
		r.sort(Comparator.comparingLong(w -> l(w, "timeBegin")));
		return r;
	}

	// ---------- 作业 ----------

	/** 某节课某学生的作业：[作业, 一对多时该学生的子作业]。 */
	static JsonObject[] homeworkOf(String scheduleId, String student) {
		for (JsonObject h : all("homeworks"))
			if (s(h, "scheduleId").equals(scheduleId)) {
				if (!b(h, "multi") && s(h, "student").equals(student))
					return new JsonObject[] { h, null };
				for (JsonObject sub : list(h.get("subHomeworks")))
					if (s(sub, "student").equals(student))
						return new JsonObject[] { h, sub };
			}
		return null;
	}

	/** 按 id 找作业或子作业：[作业, 子作业或 null]。 */
	static JsonObject[] homework(int id) {
		for (JsonObject h : all("homeworks")) {
			if (i(h, "homeworkId") == id)
				return new JsonObject[] { h, null };
			for (JsonObject sub : list(h.get("subHomeworks")))
				if (i(sub, "homeworkId") == id)
					return new JsonObject[] { h, sub };
		}
		return null;
	}

	/** 家长这一方的作业：子作业，没有时是作业本身。 */
	static JsonObject own(JsonObject[] h) {
		return h == null ? null : h[1] != null ? h[1] : h[0];
	}

	static JsonObject att(JsonElement e, boolean items) {
		JsonObject a = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		List<String> pics = strings(a.get("pictures")), urls = new ArrayList<>();
		for (String k : pics)
			urls.add(url(k));
		String voice = s(a, "voice");
		JsonObject r = obj("note", s(a, "note"), "voice", voice, "voiceURL", voice.isEmpty() ? s(a, "voiceURL") : url(voice),
				"pictures", pics, "pictureURLs", urls, "videos", strings(a.get("videos")));
		if (items) {
			List<JsonObject> hs = new ArrayList<>();
			for (JsonObject x : list(a.get("homeworks")))
				hs.add(att(x, false));
			r.add("homeworks", el(hs));
		}
		return r;
	}

	static List<String> strings(JsonElement e) {
		List<String> r = new ArrayList<>();
		if (e != null && e.isJsonArray())
			for (JsonElement x : e.getAsJsonArray())
				if (!x.isJsonNull() && !clean(x.getAsString()).isEmpty())
					r.add(x.getAsString());
		return r;
	}

	/** 家长提交的作业反馈，只存 key；图片 key 缺时从 http 图片地址的最后一段取。 */
	static JsonObject keep(JsonObject a) {
		List<String> pics = strings(a.get("pictures"));
		if (pics.isEmpty())
			for (String u : strings(a.get("pictureURLs")))
				if (u.startsWith("http"))
					pics.add(u.substring(u.lastIndexOf('/') + 1));
		String voiceURL = s(a, "voiceURL");
		return obj("note", clean(s(a, "note")), "voice", clean(s(a, "voice")), "voiceURL",
				voiceURL.startsWith("http") ? voiceURL : "", "pictures", pics, "videos", strings(a.get("videos")));
	}

	static JsonObject homeworkView(JsonObject h, JsonObject sub, String student) {
		JsonObject sc = find("schedules", "id", s(h, "scheduleId")), co = course(s(sc, "courseId"));
		JsonObject og = org(s(co, "orgId")), te = teacher(s(co, "teacher")), st = find("children", "uuid", student);
		JsonObject en = null, ls = lesson(sc, student);
		for (JsonObject e : enrolments(student))
			if (s(e, "courseId").equals(s(co, "id")))
				en = e;
		JsonObject own = sub != null ? sub : h;
		JsonObject r = ok("homeworkId", i(h, "homeworkId"), "multi", b(h, "multi"), "studentUuid", student,
				"studentName", s(st, "name"), "studentIconURL", url(s(st, "iconKey")), "orgId", i(og, "id"), "orgName",
				s(og, "name"), "teacherName", s(te, "name"), "teacherPhotoURL", url(s(te, "photoKey")), "courseName",
				s(co, "name"), "scheduleId", i(sc, "id"), "scheduleUuid", s(sc, "uuid"), "reviewId", i(ls, "reviewId"),
				"date", day(l(sc, "begin")), "homeworkTime", l(h, "setTime"), "setTime", l(h, "setTime"), "getTime",
				l(own, "getTime"), "timeBegin", l(sc, "begin"), "timeEnd", l(sc, "end"), "grade1", i(own, "grade1"),
				"grade2", i(own, "grade2"), "grade3", i(own, "grade3"), "grade4", i(own, "grade4"), "purchHours",
				i(en, "totalHours"), "passHours", i(en, "beenHours"), "attachment", att(h.get("attachment"), true),
				"feedback", att(own.get("feedback"), true));
		List<JsonObject> subs = new ArrayList<>();
		if (sub != null)
			subs.add(obj("homeworkId", i(sub, "homeworkId"), "studentUuid", student, "scheduleId", i(sc, "id"),
					"attachment", att(sub.get("attachment"), true), "feedback", att(sub.get("feedback"), true)));
		r.add("subHomeworks", el(subs));
		return r;
	}

	/** 家长能看的作业：[作业, 子作业, 学生]。 */
	static List<JsonObject[]> homeworks(List<JsonObject> kids) {
		List<JsonObject[]> r = new ArrayList<>();
		for (JsonObject h : all("homeworks")) {
			if (!b(h, "multi") && has(kids, s(h, "student")))
				r.add(new JsonObject[] { h, null });
			for (JsonObject sub : list(h.get("subHomeworks")))
				if (has(kids, s(sub, "student")))
					r.add(new JsonObject[] { h, sub });
		}
		r.sort(Comparator.comparingLong((JsonObject[] x) -> -l(x[0], "setTime")));
		return r;
	}

	// ---------- 比赛 ----------

	static JsonObject contestInfo(JsonObject ct) {
		return obj("id", i(ct, "id"), "orgName", s(org(s(ct, "orgId")), "name"), "title", s(ct, "title"), "intro",
				s(ct, "intro"), "bannerURL", url(s(ct, "bannerKey")), "startTime", l(ct, "startTime"), "endTime",
				l(ct, "endTime"));
	}

	static JsonObject subItem(JsonObject ct, int subItemId) {
		for (JsonObject it : list(ct == null ? null : ct.get("items")))
			if (i(it, "subItemId") == subItemId)
				return it;
		return null;
	}

	static List<JsonObject> signups(JsonObject p, int contestId, int subItemId) {
		List<JsonObject> r = all("signups");
		r.removeIf(x -> !s(x, "parent").equals(s(p, "uuid")) || (contestId > 0 && i(x, "contestId") != contestId)
				|| (subItemId > 0 && i(x, "subItemId") != subItemId));
		return r;
	}

	/** 由请求生成一个 Ping++ charge 对象（未支付）。 */
	static JsonObject charge(JsonObject q) {
		// The charge is only built here and added to the stored charges list: it stays unpaid, has
		// livemode false and carries an empty credential object, whereas a Ping++ charge holds in
		// credential the payment channel's parameters that the client passes on to pay.
		JsonObject c = obj("id", "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24), "object",
				"charge", "created", now(), "livemode", false, "paid", false, "refunded", false, "app", "app_stub",
				"channel", s(q, "channel"), "order_no", s(q, "order_no"), "client_ip", "127.0.0.1", "amount",
				l(q, "amount"), "amount_settle", l(q, "amount"), "currency", "cny", "subject", s(q, "subject"), "body",
				s(q, "body"), "description", s(q, "description"), "time_expire", l(q, "time_expire"), "extra",
				new JsonObject(), "metadata", new JsonObject(), "credential", new JsonObject());
		arr("charges").add(c);
		return c;
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
	}

	static {
		// ---------- 账户 ----------
		H.put("Login", q -> {
			JsonObject p = find("parents", "phone", s(q, "userPhone"));
			if (p == null)
				return err(24);
			if (!s(p, "password").equals(s(q, "password")))
				return err(25);
			return ok("userUuid", s(p, "uuid"), "videoLength", i(db().getAsJsonObject("config"), "videoLength"),
					"chatId", s(p, "uuid"), "htmlPage", s(p, "htmlPage"), "messageBox", s(p, "messageBox"));
		});
		H.put("CheckCode", q -> obj("code", sendCode(s(q, "userPhone"), true)));
		H.put("Register", q -> {
			String phone = s(q, "userPhone");
			if (find("parents", "phone", phone) != null)
				return 23;
			if (!codeOk(phone, s(q, "securityCode")))
				return 27;
			codes.remove(phone);
			arr("parents").add(obj("uuid", UUID.randomUUID().toString(), "phone", phone, "password",
					s(q, "password"), "name", s(q, "userName"), "pinyin", s(q, "userPinyin"), "sex", 0, "iconKey", "",
					"email", "", "recommendCode", i(q, "recommendCode")));
			return 1;
		});
		H.put("Password", q -> {
			String phone = s(q, "userPhone");
			JsonObject p = find("parents", "phone", phone);
			if (p == null)
				return 24;
			if (!q.has("securityCode"))
				return sendCode(phone, false);
			if (!codeOk(phone, s(q, "securityCode")))
				return 27;
			if (q.has("password")) {
				p.addProperty("password", s(q, "password"));
				codes.remove(phone);
			}
			return 1;
		});
		H.put("CheckPassword", q -> {
			JsonObject p = parent(q);
			return p == null ? err(20) : s(p, "password").equals(s(q, "password")) ? ok() : err(21);
		});
		H.put("ChangePassword", q -> {
			JsonObject p = find("parents", "phone", s(q, "userPhone"));
			if (p == null)
				return err(24);
			if (!s(p, "password").equals(s(q, "password")) || s(q, "newPassword").isEmpty())
				return err(21);
			p.addProperty("password", s(q, "newPassword"));
			return ok();
		});
		H.put("ChangePhoneNum", q -> {
			JsonObject p = parent(q);
			String phone = s(q, "newPhone");
			if (p == null)
				return err(20);
			if (find("parents", "phone", phone) != null)
				return err(23);
			if (!codeOk(phone, s(q, "securityCode")))
				return err(27);
			codes.remove(phone);
			p.addProperty("phone", phone);
			return ok();
		});
		H.put("ParentInfo", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return err(20);
			List<JsonObject> cs = new ArrayList<>();
			for (JsonObject c : kids(p))
				cs.add(childInfo(c));
			return ok("name", s(p, "name"), "sex", i(p, "sex"), "iconKey", s(p, "iconKey"), "iconURL",
					url(s(p, "iconKey")), "phone", s(p, "phone"), "email", s(p, "email"), "orgList", orgIds(p),
					"childrenInfo", cs);
		});
		H.put("ChangeParentInfo", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return 20;
			for (String[] k : new String[][] { { "name", "name" }, { "userPinyin", "pinyin" }, { "iconKey", "iconKey" } })
				if (q.has(k[0]))
					p.addProperty(k[1], clean(s(q, k[0])));
			return 1;
		});
		H.put("/app/parent/upDeviceToken", q -> {
			JsonObject p = find("parents", "uuid", s(q, "uuid"));
			if (p != null)
				p.addProperty("deviceToken", s(q, "deviceToken"));
			return obj("success", p != null, "message", p != null ? "" : "用户不存在");
		});

		// ---------- 孩子 ----------
		H.put("ChangeChildInfo", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return err(20);
			String uuid = clean(s(q, "uuid"));
			JsonObject c;
			if (uuid.isEmpty()) {
				uuid = UUID.randomUUID().toString();
				c = obj("id", nextId("children", "id"), "uuid", uuid, "parent", s(p, "uuid"), "parentPhone",
						s(p, "phone"), "orgId", 0, "sex", i(q, "sex"), "card", "");
				arr("children").add(c);
			} else {
				c = find("children", "uuid", uuid);
				if (c == null || !s(c, "parent").equals(s(p, "uuid")))
					return err(31);
				if (i(q, "sex") > 0)
					c.addProperty("sex", i(q, "sex"));
			}
			for (String k : new String[] { "name", "pinyin", "iconKey", "birthday", "school", "description" })
				if (q.has(k) || !c.has(k))
					c.addProperty(k, clean(s(q, k)));
			return ok("uuid", uuid);
		});
		H.put("BindingChildren", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return err(20);
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject c : all("children"))
				if (s(c, "parentPhone").equals(s(p, "phone")) && s(c, "parent").isEmpty())
					r.add(obj("id", i(c, "id"), "iconURL", url(s(c, "iconKey")), "name", s(c, "name"), "orgName",
							s(org(s(c, "orgId")), "name")));
			return ok("children", r);
		});
		H.put("BindChild", q -> {
			JsonObject p = parent(q), c = find("children", "id", i(q, "id"));
			if (p == null)
				return err(20);
			if (c == null || !s(c, "parentPhone").equals(s(p, "phone")) || !s(c, "parent").isEmpty())
				return err(31);
			c.addProperty("parent", s(p, "uuid"));
			return ok();
		});
		H.put("UnbindChild", q -> {
			JsonObject p = parent(q), c = find("children", "uuid", s(q, "uuid"));
			if (p == null)
				return err(20);
			if (c == null || !s(c, "parent").equals(s(p, "uuid")))
				return err(31);
			c.addProperty("parent", "");
			return ok();
		});
		H.put("StudentDetails", q -> {
			JsonObject c = find("children", "uuid", s(q, "uuid"));
			if (c == null || !s(c, "parent").equals(s(parent(q), "uuid")))
				return err(31);
			List<JsonObject> cs = new ArrayList<>();
			for (JsonObject e : enrolments(s(c, "uuid"))) {
				JsonObject co = course(s(e, "courseId"));
				cs.add(obj("course", s(co, "name"), "organization", s(org(s(co, "orgId")), "name"), "totalHours",
						i(e, "totalHours"), "beenHours", i(e, "beenHours")));
			}
			JsonObject r = childInfo(c);
			r.remove("uuid");
			r.add("courses", el(cs));
			r.addProperty("code", 1);
			return r;
		});
		H.put("ChildPurchRecord", q -> {
			List<JsonObject> ks = kids(parent(q), s(q, "uuid")), r = new ArrayList<>();
			for (JsonObject x : all("purchases"))
				if (has(ks, s(x, "student"))) {
					JsonObject co = course(s(x, "courseId"));
					List<JsonObject> hist = new ArrayList<>();
					for (JsonObject h : list(x.get("history")))
						hist.add(obj("message", s(h, "message"), "createTime", l(h, "createTime")));
					r.add(obj("student", s(find("children", "uuid", s(x, "student")), "name"), "org",
							s(org(s(co, "orgId")), "name"), "course", s(co, "name"), "capacity", s(x, "capacity"),
							"cost", i(x, "cost"), "thisHours", i(x, "thisHours"), "totalHours", i(x, "totalHours"),
							"time", l(x, "time"), "remark", s(x, "remark"), "history", hist));
				}
			r.sort(Comparator.comparingLong(x -> -l(x, "time")));
			return ok("records", page(r, q));
		});

		// ---------- 机构、老师、相册 ----------
		H.put("MyOrganizations", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return err(20);
			List<JsonObject> r = new ArrayList<>();
			for (int id : orgIds(p)) {
				JsonObject o = org(id);
				if (o != null)
					r.add(obj("id", id, "name", s(o, "name"), "photoURL", url(s(o, "photoKey")), "address",
							s(o, "address"), "longitude", o.get("longitude"), "latitude", o.get("latitude"),
							"telephone", s(o, "telephone"), "contacts", s(o, "contacts"), "phone", s(o, "phone"),
							"introduce", s(o, "introduce")));
			}
			return ok("organizations", r);
		});
		H.put("MyTeachers", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return err(20);
			List<JsonObject> r = new ArrayList<>();
			Set<String> seen = new LinkedHashSet<>();
			for (JsonObject c : kids(p))
				for (JsonObject e : enrolments(s(c, "uuid"))) {
					JsonObject co = course(s(e, "courseId")), t = teacher(s(co, "teacher"));
					if (t == null || !seen.add(s(c, "uuid") + s(t, "uuid")))
						continue;
					JsonObject o = t.deepCopy();
					o.remove("photos");
					o.remove("photoKey");
					o.addProperty("photoURL", url(s(t, "photoKey")));
					o.addProperty("studentUuid", s(c, "uuid"));
					o.addProperty("studentName", s(c, "name"));
					o.addProperty("courseName", s(co, "name"));
					o.addProperty("orgId", i(co, "orgId"));
					o.addProperty("orgName", s(org(s(co, "orgId")), "name"));
					r.add(o);
				}
			r.sort(Comparator.comparing(o -> s(o, "studentName")));
			return ok("teachers", r);
		});
		H.put("TeachCourses", q -> {
			int og = i(q, "orgid");
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject co : all("courses"))
				if (s(co, "teacher").equals(s(q, "uuid")) && (og == 0 || i(co, "orgId") == og))
					r.add(obj("id", i(co, "id"), "name", s(co, "name")));
			return ok("courses", r);
		});
		H.put("TeacherAlbum", q -> {
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject ph : list(teacher(s(q, "uuid")) == null ? null : teacher(s(q, "uuid")).get("photos")))
				r.add(obj("photoURL", url(s(ph, "key")), "description", s(ph, "description")));
			return ok("photos", r);
		});
		H.put("OrganizationAlbums", q -> {
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject a : all("albums"))
				if (i(a, "orgId") == i(q, "orgId"))
					r.add(obj("id", i(a, "id"), "name", s(a, "name"), "description", s(a, "description"), "coverURL",
							url(s(a, "coverKey"))));
			return ok("albums", r);
		});
		H.put("AlbumPhotos", q -> {
			JsonObject a = find("albums", "id", i(q, "albumId"));
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject ph : list(a == null ? null : a.get("photos")))
				r.add(obj("name", s(ph, "name"), "description", s(ph, "description"), "photoURL", url(s(ph, "key"))));
			return ok("photos", page(r, q));
		});
		H.put("FeedbackOrg", q -> {
			JsonObject p = parent(q), og = org(i(q, "orgId"));
			if (p == null || og == null || s(q, "content").isEmpty())
				return err(p == null ? 20 : 36);
			JsonObject f = null;
			for (JsonObject x : all("feedbacks"))
				if (s(x, "parent").equals(s(p, "uuid")) && i(x, "orgId") == i(og, "id"))
					f = x;
			if (f == null)
				arr("feedbacks").add(f = obj("orgId", i(og, "id"), "parent", s(p, "uuid"), "sections", new JsonArray()));
			f.getAsJsonArray("sections").add(obj("userType", 1, "message", s(q, "content"), "time", now()));
			f.addProperty("createTime", System.currentTimeMillis());
			return ok();
		});
		H.put("BossOrgFeedbacks", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return err(20);
			List<JsonObject> ks = kids(p), r = new ArrayList<>();
			for (JsonObject f : all("feedbacks"))
				if (s(f, "parent").equals(s(p, "uuid")) && (i(q, "orgId") == 0 || i(q, "orgId") == i(f, "orgId"))) {
					JsonObject og = org(s(f, "orgId"));
					String op = url(s(og, "photoKey"));
					JsonObject m = obj("studentName", ks.isEmpty() ? "" : s(ks.get(0), "name"), "orgName",
							s(og, "name"), "parentPhoto", url(s(p, "iconKey")), "orgPhoto", op, "sections",
							f.get("sections"));
					r.add(obj("orgId", i(og, "id"), "orgName", s(og, "name"), "orgPhoto", op, "createTime",
							l(f, "createTime"), "messages", List.of(m)));
				}
			r.sort(Comparator.comparingLong(x -> -l(x, "createTime")));
			return ok("feedbacks", page(r, q));
		});
		H.put("/app/orgNew/parent/recentlyNew", q -> {
			Set<String> ids = new LinkedHashSet<>(strings(q.get("_")));
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject n : all("news"))
				if (ids.contains(s(n, "organizationId")))
					r.add(obj("id", i(n, "id"), "uuid", s(n, "uuid"), "organizationId", i(n, "organizationId"),
							"title", s(n, "title"), "content", s(n, "content"), "announceTime", l(n, "announceTime"),
							"photoKey", url(s(n, "photoKey")), "isDeleted", 0, "orgName",
							s(org(s(n, "organizationId")), "name")));
			r.sort(Comparator.comparingLong(x -> -l(x, "announceTime")));
			return el(r);
		});
		// 广告页顶部的轮播广告：请求体是机构 id 数组，返回裸数组
		H.put("/app/pAdvert/list", q -> {
			Set<String> ids = new LinkedHashSet<>(strings(q.get("_")));
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject a : all("adverts"))
				if (ids.contains(s(a, "orgId")))
					r.add(obj("bannerKey", url(s(a, "bannerKey")), "sourceUrl", s(a, "sourceUrl"), "title", s(a, "title"),
							"content", s(a, "content"), "imageKeys", url(s(a, "imageKeys"))));
			return el(r);
		});

		// ---------- 课程、考勤、约课 ----------
		H.put("EnrolledCourses", q -> {
			JsonObject p = parent(q);
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject c : kids(p, s(q, "uuid")))
				for (JsonObject e : enrolments(s(c, "uuid"))) {
					JsonObject co = course(s(e, "courseId"));
					if (b(q, "isBook") && !b(co, "bookable"))
						continue;
					r.add(obj("id", i(co, "id"), "name", s(co, "name"), "orgId", i(co, "orgId"), "orgName",
							s(org(s(co, "orgId")), "name"), "subjectName", s(find("subjects", "id", s(co, "subjectId")), "name"),
							"method", i(co, "method"), "length", i(co, "length"), "frequency", i(co, "frequency"),
							"totalHours", i(e, "totalHours"), "beenHours", i(e, "beenHours"), "cost", i(co, "cost"),
							"expireTime", l(e, "expireTime")));
				}
			return p == null ? err(20) : ok("courses", r);
		});
		// 欠费：孩子已上课时多于已购课时的课程（已购课时、费用按购买记录，单价按购买时的 cost）
		H.put("ParentOwes", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return err(20);
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject c : kids(p))
				for (JsonObject e : enrolments(s(c, "uuid"))) {
					JsonObject co = course(s(e, "courseId")), og = org(s(co, "orgId"));
					int hours = 0, price = 0, cost = i(co, "cost"), been = i(e, "beenHours");
					for (JsonObject x : all("purchases"))
						if (s(x, "student").equals(s(c, "uuid")) && i(x, "courseId") == i(co, "id")) {
							hours += i(x, "thisHours");
							price += i(x, "thisHours") * i(x, "cost");
							cost = i(x, "cost");
						}
					if (been > hours)
						r.add(obj("orgName", s(og, "name"), "orgPhotoURL", url(s(og, "photoKey")), "courseName", s(co, "name"),
								"studentName", s(c, "name"), "cost", cost, "purchHours", hours, "purchPrice", price,
								"beenHours", been, "beenPrice", been * cost, "owePrice", (been - hours) * cost));
				}
			return ok("owes", r);
		});
		H.put("MySubjects", q -> {
			Map<Integer, JsonObject> r = new java.util.TreeMap<>();
			for (JsonObject c : kids(parent(q), s(q, "uuid")))
				for (JsonObject e : enrolments(s(c, "uuid"))) {
					JsonObject sj = find("subjects", "id", s(course(s(e, "courseId")), "subjectId"));
					if (sj != null)
						r.put(i(sj, "id"), obj("id", i(sj, "id"), "name", s(sj, "name")));
				}
			return ok("subjects", new ArrayList<>(r.values()));
		});
		for (String n : new String[] { "UnfinishedCourses", "FinishedCourses" }) {
			boolean done = n.startsWith("F");
			H.put(n, q -> {
				JsonObject p = parent(q);
				if (p == null)
					return err(20);
				int sj = i(q, "subjectId");
				List<JsonObject> r = rows(kids(p, s(q, "uuid")), w -> (l(w, "timeEnd") < now()) == done
						&& (sj == 0 || i(course(s(find("schedules", "id", s(w, "scheduleId")), "courseId")), "subjectId") == sj));
				if (done)
					java.util.Collections.reverse(r);
				return ok("courses", page(r, q));
			});
		}
		H.put("DayCourses", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return err(20);
			LocalDate d = date(s(q, "date"));
			return ok("courses", rows(kids(p), w -> day(l(w, "timeBegin")).equals(d.toString())));
		});
		H.put("Attendance", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return err(20);
			Set<String> ids = new LinkedHashSet<>(strings(q.get("courseIds")));
			List<JsonObject> ks = kids(p);
			long t = now();
			int n = 0;// 签到了几节（都已签过或不是自家孩子的课则拒绝）
			for (JsonObject ls : all("lessons"))
				if (ids.contains(s(ls, "scheduleId")) && has(ks, s(ls, "student")) && l(ls, "timeSigned") == 0) {
					n++;
					ls.addProperty("timeSigned", t);
					ls.addProperty("status", 2);
					JsonObject sc = find("schedules", "id", s(ls, "scheduleId"));
					arr("notices").add(obj("id", nextId("notices", "id"), "kind", "attendance", "type", 2, "student",
							s(ls, "student"), "courseId", s(sc, "courseId"), "originalStart", l(sc, "begin") * 1000,
							"originalEnd", l(sc, "end") * 1000, "newStart", l(sc, "begin") * 1000, "newEnd",
							l(sc, "end") * 1000, "createTime", t * 1000, "content", "App签到"));
				}
			return n == 0 ? err(36) : ok("signedTime", t);
		});
		H.put("/app/student/leave", q -> {
			JsonObject ls = find("lessons", "id", i(q, "id"));
			JsonObject sc = ls == null ? null : find("schedules", "id", s(ls, "scheduleId"));
			if (ls == null)
				return obj("success", false, "message", "没有找到这节课");
			if (i(ls, "status") == 16)
				return obj("success", false, "message", "这节课已经请过假了");
			if (l(sc, "begin") < now())
				return obj("success", false, "message", "课程已开始，不能请假");
			ls.addProperty("status", 16);
			ls.addProperty("remark", s(q, "remark"));
			return obj("success", true, "message", "请假成功");
		});
		H.put("DayBookCourses", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return err(20);
			String d = date(s(q, "date")).toString(), st = s(q, "uuid");
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject sc : all("schedules"))
				if (i(sc, "courseId") == i(q, "courseId") && b(sc, "bookable") && day(l(sc, "begin")).equals(d)) {
					JsonObject co = course(s(sc, "courseId"));
					r.add(obj("teacherName", s(teacher(s(co, "teacher")), "name"), "scheduleUuid", s(sc, "uuid"),
							"startTime", l(sc, "begin"), "endTime", l(sc, "end"), "courseName", s(co, "name"), "capacity",
							i(sc, "capacity"), "bookRule", s(co, "bookRule"), "bookNum", i(sc, "bookNum"), "isBook",
							lesson(sc, st) != null, "roomName", s(sc, "room")));
				}
			r.sort(Comparator.comparingLong(x -> l(x, "startTime")));
			return ok("courses", r);
		});
		// 日历每天的状态：statuz 为当天每节可约课的状态（0 可约，1 本孩子已约，2 已约满），
		// status 为 1（当天还有可约的课）或 2（都已约或约满）。date 为不补零的 yyyy-M-d。
		H.put("DateRangeCourses", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return err(20);
			List<JsonObject> r = new ArrayList<>();
			String st = s(q, "uuid");
			for (LocalDate d = date(s(q, "dateBegin")), e = date(s(q, "dateEnd")); !d.isAfter(e); d = d.plusDays(1)) {
				List<Integer> z = new ArrayList<>();
				String ds = d.toString();
				if (i(q, "courseId") == 0)// 课表（不指定课程）：孩子们当天各节课的状态
					for (JsonObject w : rows(kids(p), w -> day(l(w, "timeBegin")).equals(ds)))
						z.add(i(w, "status"));
				for (JsonObject sc : all("schedules"))
					if (i(sc, "courseId") == i(q, "courseId") && b(sc, "bookable") && day(l(sc, "begin")).equals(d.toString())) {
						z.add(lesson(sc, st) != null ? 1 : i(sc, "bookNum") >= i(sc, "capacity") ? 2 : 0);
					}
				if (!z.isEmpty())
					r.add(obj("date", d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth(), "status",
							z.contains(0) || i(q, "courseId") == 0 ? 1 : 2, "statuz", z));
			}
			return ok("statuses", r);
		});
		H.put("/app/schedule/bookSchedule", q -> {
			JsonObject sc = find("schedules", "uuid", s(q, "scheduleUuid"));
			JsonObject st = find("children", "uuid", s(q, "studentUuid"));
			if (sc == null || st == null || !b(sc, "bookable"))
				return obj("success", false, "message", "没有找到可预约的课程");
			if (lesson(sc, s(st, "uuid")) != null)
				return obj("success", false, "message", "已经预约过这节课了");
			if (l(sc, "begin") < now())
				return obj("success", false, "message", "课程已开始，不能预约");
			if (i(sc, "bookNum") >= i(sc, "capacity"))
				return obj("success", false, "message", "这节课已约满");
			sc.addProperty("bookNum", i(sc, "bookNum") + 1);
			arr("lessons").add(obj("id", nextId("lessons", "id"), "scheduleId", i(sc, "id"), "student", s(st, "uuid"),
					"status", 4, "timeSigned", 0, "remark", "", "isBook", true, "logMsg", s(q, "logMsg")));
			return obj("success", true, "message", "预约成功");
		});
		H.put("ReviewTeacher", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return err(20);
			int id = nextId("reviews", "id");
			arr("reviews").add(obj("id", id, "scheduleId", i(q, "scheduleId"), "parent", s(p, "uuid"), "teacherScore",
					i(q, "teacherScore"), "content", s(q, "reviewContent"), "time", now()));
			List<JsonObject> ks = kids(p);
			for (JsonObject ls : all("lessons"))
				if (i(ls, "scheduleId") == i(q, "scheduleId") && has(ks, s(ls, "student"))) {
					ls.addProperty("reviewId", id);
					ls.addProperty("teacherScore", i(q, "teacherScore"));
				}
			return ok("reviewId", id);
		});
		H.put("GetReview", q -> {
			JsonObject r = find("reviews", "id", i(q, "reviewId"));
			return r == null ? err(35) : ok("teacherScore", i(r, "teacherScore"), "content", s(r, "content"));
		});
		for (String n : new String[] { "/appnotify/pAttendence", "/appnotify/pMsg" }) {
			String kind = n.endsWith("pMsg") ? "msg" : "attendance";
			// GET .../{userUuid}/{页码，从 1 起}/{每页条数}
			H.put(n, q -> {
				List<JsonObject> ks = kids(find("parents", "uuid", s(q, "userUuid"))), r = new ArrayList<>();
				for (JsonObject x : all("notices"))
					if (kind.equals(s(x, "kind")) && has(ks, s(x, "student"))) {
						JsonObject co = course(s(x, "courseId")), og = org(s(co, "orgId")), t = teacher(s(co, "teacher"));
						r.add(obj("id", i(x, "id"), "originalStart", l(x, "originalStart"), "originalEnd",
								l(x, "originalEnd"), "newStart", l(x, "newStart"), "newEnd", l(x, "newEnd"),
								"createTime", l(x, "createTime"), "type", i(x, "type"), "studentName",
								s(find("children", "uuid", s(x, "student")), "name"), "courseName", s(co, "name"),
								"teacherName", s(t, "name"), "orgName", s(og, "name"), "content", s(x, "content"),
								"orgIcon", url(s(og, "photoKey")), "teacherIcon", url(s(t, "photoKey"))));
					}
				r.sort(Comparator.comparingLong(x -> -l(x, "createTime")));
				int c = Math.max(1, i(q, "count")), pg = Math.max(1, i(q, "page"));
				q.addProperty("indexBegin", (pg - 1) * c);
				q.addProperty("indexCount", c);
				return obj("pages", (r.size() + c - 1) / c, "list", page(r, q));
			});
		}

		// ---------- 作业 ----------
		H.put("HistoryHomeworks", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return err(20);
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject[] h : page(homeworks(kids(p, s(q, "uuid"))), q)) {
				String st = h[1] != null ? s(h[1], "student") : s(h[0], "student");
				JsonObject v = homeworkView(h[0], h[1], st);
				v.remove("code");
				r.add(v);
			}
			return ok("homeworks", r);
		});
		H.put("GetStudentHomework", q -> {
			JsonObject p = parent(q);
			JsonObject[] h = homework(i(q, "homeworkId"));
			if (p == null)
				return err(20);
			List<JsonObject> ks = kids(p);
			if (h != null && h[1] == null && b(h[0], "multi"))
				for (JsonObject sub : list(h[0].get("subHomeworks")))
					if (has(ks, s(sub, "student")) && (h[1] == null || s(sub, "student").equals(s(q, "uuid"))))
						h[1] = sub;
			JsonObject own = own(h);
			if (own == null || !has(ks, s(own, "student")))
				return err(32);
			if (l(own, "getTime") == 0)
				own.addProperty("getTime", now());
			return homeworkView(h[0], h[1], s(own, "student"));
		});
		H.put("FeedbackHomework", q -> {
			JsonObject p = parent(q);
			JsonObject[] h = homework(i(q, "homeworkId"));
			JsonObject own = own(h);
			if (p == null)
				return err(20);
			if (own == null || !has(kids(p), s(own, "student")) || !q.has("attachment"))
				return err(32);
			JsonObject a = keep(q.getAsJsonObject("attachment"));
			JsonObject fb = own.has("feedback") ? own.getAsJsonObject("feedback") : new JsonObject();
			own.add("feedback", fb);
			int slot = i(q, "homeworks");
			if (slot == 1 || slot == 2) {
				JsonArray hs = fb.has("homeworks") ? fb.getAsJsonArray("homeworks") : new JsonArray();
				fb.add("homeworks", hs);
				while (hs.size() < slot)
					hs.add(obj("note", "", "voice", "", "pictures", new JsonArray(), "videos", new JsonArray()));
				hs.set(slot - 1, a);
			} else
				a.entrySet().forEach(e -> fb.add(e.getKey(), e.getValue()));
			fb.addProperty("time", now());
			return ok();
		});
		H.put("GetHomeworkMessage", q -> {
			JsonObject p = parent(q);
			JsonObject[] h = homework(i(q, "homeworkId"));
			if (p == null || h == null)
				return err(p == null ? 20 : 32);
			JsonObject own = own(h);
			JsonObject t = teacher(s(course(s(find("schedules", "id", s(h[0], "scheduleId")), "courseId")), "teacher"));
			List<JsonObject> ks = kids(p), r = new ArrayList<>();
			for (JsonObject m : list(own.get("messages")))
				if (has(ks, s(m, "student")))
					r.add(obj("studentUuid", s(m, "student"), "studentName",
							s(find("children", "uuid", s(m, "student")), "name"), "parentPicURL", url(s(p, "iconKey")),
							"sections", m.get("sections")));
			return ok("teacherName", s(t, "name"), "teacherPicURL", url(s(t, "photoKey")), "messages", r);
		});
		H.put("SetHomeworkMessage", q -> {
			JsonObject p = parent(q);
			JsonObject[] h = homework(i(q, "homeworkId"));
			if (p == null || h == null || s(q, "message").isEmpty())
				return err(p == null ? 20 : 32);
			JsonObject own = own(h);
			List<JsonObject> ks = kids(p);
			String st = has(ks, s(q, "uuid")) ? s(q, "uuid") : has(ks, s(own, "student")) ? s(own, "student")
					: ks.isEmpty() ? "" : s(ks.get(0), "uuid");
			if (!own.has("messages"))
				own.add("messages", new JsonArray());
			JsonObject m = null;
			for (JsonObject x : list(own.get("messages")))
				if (s(x, "student").equals(st))
					m = x;
			if (m == null)
				own.getAsJsonArray("messages").add(m = obj("student", st, "sections", new JsonArray()));
			m.getAsJsonArray("sections").add(obj("userType", 1, "time", now(), "message", s(q, "message")));
			return ok();
		});

		// ---------- 文件（七牛） ----------
		H.put("ResUpToken", q -> {
			if (parent(q) == null)
				return err(20);
			String policy = java.util.Base64.getUrlEncoder().encodeToString(
					obj("scope", "stub", "deadline", now() + 3600, "fsizeLimit", i(q, "sizeLimit")).toString().getBytes());
			// A Qiniu upload token has the form AccessKey:EncodedSign:EncodedPutPolicy, where the
			// sign is an HMAC-SHA1 of the encoded put policy under the secret key; here the middle
			// part is a random UUID with no signature, and the token is only remembered in tokens.
			String token = "stubak:" + UUID.randomUUID().toString().replace("-", "") + ":" + policy;
			tokens.add(token);
			return ok("token", token);
		});
		H.put("ResDelete", q -> {
			String k = clean(s(q, "fileKey"));
			if (!k.isEmpty())
				StubServer.file(k).delete();
			return ok();
		});

		// ---------- 更新 ----------
		H.put("CheckUpdateA", q -> {
			JsonObject c = db().getAsJsonObject("config");
			String[] a = s(c, "appVersion").split("\\."), b = s(q, "version").split("\\.");
			int cmp = 0;
			for (int n = 0; n < Math.max(a.length, b.length) && cmp == 0; n++)
				cmp = Integer.compare(n < a.length ? Integer.parseInt(a[n].replaceAll("\\D", "0")) : 0,
						n < b.length ? Integer.parseInt(b[n].replaceAll("\\D", "0")) : 0);
			return cmp > 0 ? ok("message", s(c, "updateMessage"), "version", s(c, "appVersion"), "url",
					url(s(c, "apkKey")), "changeLog", s(c, "changeLog")) : ok("message", "", "version", "", "url", "", "changeLog", "");
		});

		// ---------- 比赛 ----------
		H.put("ContestList", q -> {
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject ct : all("contests"))
				r.add(contestInfo(ct));
			r.sort(Comparator.comparingLong(x -> -l(x, "startTime")));
			return ok("contests", page(r, q));
		});
		H.put("GetContest", q -> {
			JsonObject ct = find("contests", "id", i(q, "contestId"));
			return ct == null ? err(40) : ok("contest", contestInfo(ct), "items", ct.get("items"));
		});
		H.put("SignUpContest", q -> {
			JsonObject p = parent(q), ct = find("contests", "id", i(q, "contestId"));
			JsonObject it = subItem(ct, i(q, "subItemId"));
			if (p == null)
				return err(20);
			if (it == null)
				return err(41);
			List<JsonObject> sds = list(q.get("studentsDatas"));
			List<JsonObject> ks = kids(p), mine = signups(p, i(ct, "id"), i(it, "subItemId"));
			if (i(q, "signUp") == 2) {
				int n = arr("signups").size();
				for (JsonObject sd : sds)
					for (JsonObject x : mine)
						if (s(x, "student").equals(s(sd, "studentUuid")))
							arr("signups").remove(x);
				return arr("signups").size() < n ? ok() : err(42);
			}
			if (sds.isEmpty())
				return err(43);
			for (JsonObject sd : sds) {
				if (!has(ks, s(sd, "studentUuid")))
					return err(31);
				for (JsonObject x : mine)
					if (s(x, "student").equals(s(sd, "studentUuid")))
						return err(46);
			}
			int no = Math.max(100001, nextId("signups", "order_no"));
			for (JsonObject sd : sds) {
				JsonObject f = new JsonObject();
				for (int n = 1; n <= 20; n++)
					if (sd.has("field" + n))
						f.addProperty("field" + n, s(sd, "field" + n));
				arr("signups").add(obj("contestId", i(ct, "id"), "subItemId", i(it, "subItemId"), "student",
						s(sd, "studentUuid"), "parent", s(p, "uuid"), "order_no", no, "teacherUuid",
						clean(s(q, "teacherUuid")), "teacherName", clean(s(q, "teacherName")), "teacherPhone",
						clean(s(q, "teacherPhone")), "orgId", i(q, "orgId"), "orgName", clean(s(q, "orgName")),
						"fields", f, "paid", 0));
			}
			return ok("order_no", no);
		});
		H.put("GetSignedContest", q -> {
			JsonObject p = parent(q), ct = find("contests", "id", i(q, "contestId"));
			if (p == null || ct == null)
				return err(p == null ? 20 : 40);
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject x : signups(p, i(ct, "id"), i(q, "subItemId")))
				if (i(q, "order_no") <= 0 || i(q, "order_no") == i(x, "order_no")) {
					JsonObject st = find("children", "uuid", s(x, "student")), it = subItem(ct, i(x, "subItemId"));
					JsonObject t = teacher(s(x, "teacherUuid"));
					r.add(obj("studentName", s(st, "name"), "studentSex", i(st, "sex"), "studentUuid", s(st, "uuid"),
							"studentIconURL", url(s(st, "iconKey")), "teacherUuid", s(x, "teacherUuid"), "teacherName",
							s(x, "teacherName"), "teacherPhone", s(x, "teacherPhone"), "teacherSex", i(t, "sex"),
							"itemName", s(it, "itemName"), "subItemName", s(it, "subItemName"), "subItemFee",
							i(it, "subItemFee"), "subItemPurch", i(x, "paid"), "orgId", i(x, "orgId"), "orgName",
							s(x, "orgName"), "order_no", i(x, "order_no")));
				}
			JsonObject c = contestInfo(ct);
			c.remove("intro");
			return ok("contest", c, "signeds", r);
		});
		H.put("MySignedContests", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return err(20);
			Map<Integer, JsonObject> r = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
			for (JsonObject x : signups(p, 0, 0)) {
				JsonObject ct = find("contests", "id", s(x, "contestId")), it = subItem(ct, i(x, "subItemId"));
				JsonObject o = r.get(i(x, "order_no"));
				if (o == null) {
					o = contestInfo(ct);
					o.remove("intro");
					o.remove("orgName");
					for (Map.Entry<String, JsonElement> e : obj("itemName", s(it, "itemName"), "subItemName",
							s(it, "subItemName"), "subItemId", i(it, "subItemId"), "totalFee", 0, "totalPurch", 0,
							"order_no", i(x, "order_no")).entrySet())
						o.add(e.getKey(), e.getValue());
					r.put(i(x, "order_no"), o);
				}
				o.addProperty("totalFee", i(o, "totalFee") + i(it, "subItemFee"));
				o.addProperty("totalPurch", i(o, "totalPurch") + i(x, "paid"));
			}
			return ok("contests", page(new ArrayList<>(r.values()), q));
		});
		H.put("ContestCharge", q -> {
			JsonObject p = parent(q);
			if (p == null)
				return err(20);
			List<String> sts = strings(q.get("students"));
			List<JsonObject> xs = signups(p, 0, i(q, "subItemId"));
			xs.removeIf(x -> !sts.contains(s(x, "student")) || (i(q, "order_no") > 0 && i(q, "order_no") != i(x, "order_no")));
			if (xs.isEmpty())
				return err(43);
			JsonObject c = charge(q);
			for (JsonObject x : xs)
				x.addProperty("charge", s(c, "id"));
			return ok("charge", c);
		});
		H.put("/contestSignUp/getByStus", q -> {
			JsonObject ct = find("contests", "id", i(q, "contestId")), r = new JsonObject();
			List<JsonObject> fields = list(ct == null ? null : ct.get("fields"));
			for (String st : strings(q.get("studentUuids")))
				for (JsonObject x : all("signups"))
					if (s(x, "student").equals(st) && i(x, "contestId") == i(ct, "id")
							&& (i(q, "subItemId") == 0 || i(q, "subItemId") == i(x, "subItemId"))) {
						List<JsonObject> vs = new ArrayList<>();
						for (int n = 0; n < fields.size(); n++)
							vs.add(obj("type", s(fields.get(n), "type"), "label", s(fields.get(n), "label"), "value",
									s(x.getAsJsonObject("fields"), "field" + (n + 1)), "filedName", s(fields.get(n), "name")));
						r.add(s(find("children", "uuid", st), "name"), el(List.of(vs)));
					}
			return r;
		});

		// ---------- 网页 ----------
		H.put("/content", q -> {
			JsonObject ct = find("contests", "id", s(q, "id"));
			return ct == null ? null : html(s(ct, "title"), "<img src=\"" + url(s(ct, "bannerKey"))
					+ "\" style=\"width:100%\"><p>" + s(org(s(ct, "orgId")), "name") + "</p><p>" + s(ct, "intro") + "</p>");
		});
		H.put("/app/orgNew/singleNew", q -> {
			JsonObject n = find("news", "uuid", s(q, "id"));
			if (n == null)
				n = find("news", "id", s(q, "id"));
			return n == null ? null : html(s(n, "title"), "<p>" + s(org(s(n, "organizationId")), "name") + "</p>" + s(n, "content"));
		});
		H.put("/form", q -> {
			JsonObject ct = find("contests", "id", s(q, "id"));
			return obj("success", ct != null, "data", obj("fields", ct == null ? new JsonArray() : ct.get("fields")));
		});
	}
}
