// Stand-in for the job server (and the résumé sites) that the app's engine talks to over HTTP;
// the real server cannot be had here. This part holds the in-memory state, loaded from the seed
// files, and answers the /rcaaa/<commandId> commands that the app's engine (RCaaaMessageUtil) sends.
package com.jalrador.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {
	static final long DAY = 86400000L;
	static final int SUCCESS = 0, PHONE_REGISTERED = 1, PARAM_ERROR = 3, VERIFY_CODE_ERROR = 4, USER_NOT_EXIST = 5,
			POSITION_NOT_EXIST = 6, ALREADY_APPLIED = 7, NO_RESUME = 8, RESUME_PARSE_ERROR = 9,
			UNKNOWN_COMMAND = 11, NOT_FOUND = 12;
	/** publishDateRange 0..6 in days (0 = any). */
	private static final int[] RANGE_DAYS = { 0, 1, 3, 7, 14, 30, 60 };
	private static final String[] SUMMARY_FIELDS = { "id", "name", "companyId", "companyName", "provinceId", "cityId",
			"cityName", "salaryMin", "salaryMax", "industryId", "functionId", "publishDate" };

	/** Thrown by a handler to answer with a bare code. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}

	static class User {
		int id, type;
		String name = "", phone = "";
		long resumeId;
	}

	/** What one uid did: attentions, ignores, applications, config, IM contacts. */
	static class Acts {
		final Set<Long> att = new HashSet<>(), ign = new HashSet<>(), applied = new HashSet<>();
		final Map<Long, Long> lastAction = new HashMap<>();
		final Map<Long, Map<Integer, String>> im = new HashMap<>();
		int messageFlag, voiceFlag, vibrationFlag;
	}

	final Path seedDir;
	final ResumeSites sites;
	private final JSONObject app;
	private final Map<Long, JSONObject> companies = new HashMap<>();
	private final Map<Long, JSONObject> positions = new TreeMap<>();
	private final Map<Integer, User> users = new HashMap<>();
	private final Map<String, User> userByKey = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<Integer, Acts> acts = new HashMap<>();
	private final Map<Integer, JSONObject> resumes = new HashMap<>();
	private final Map<Long, JSONObject> complaints = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int nextUser = 1;
	private long nextResume = 1, nextComplaint = 1, actionSeq;

	Store(Path seedDir) throws IOException {
		this.seedDir = seedDir;
		long now = System.currentTimeMillis();
		try {
			app = new JSONObject(read("app.json"));
			sites = new ResumeSites(new JSONArray(read("sites.json")));
			JSONArray cs = new JSONArray(read("companies.json"));
			for (int i = 0; i < cs.length(); i++)
				companies.put(cs.getJSONObject(i).getLong("id"), cs.getJSONObject(i));
			JSONArray ps = new JSONArray(read("positions.json"));
			for (int i = 0; i < ps.length(); i++) {
				JSONObject p = ps.getJSONObject(i);
				JSONObject c = companies.get(p.getLong("companyId"));
				p.put("companyName", c == null ? "" : c.getString("name"));
				p.put("publishDate", now - p.getInt("publishDaysAgo") * DAY);
				positions.put(p.getLong("id"), p);
			}
		} catch (JSONException e) {
			throw new IOException("bad seed in " + seedDir + ": " + e.getMessage(), e);
		}
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(seedDir.resolve(name)), StandardCharsets.UTF_8);
	}

	/** Answers one command: {"code":int,"data":...}. */
	synchronized JSONObject handle(int cmd, JSONObject in, String host) throws JSONException {
		JSONObject out = new JSONObject();
		int code = SUCCESS;
		Object data;
		try {
			data = dispatch(cmd, in, host);
			if (data instanceof Coded) {
				code = ((Coded) data).code;
				data = ((Coded) data).data;
			}
		} catch (Fail f) {
			code = f.code;
			data = null;
		} catch (JSONException | ClassCastException | NumberFormatException e) {
			code = PARAM_ERROR;
			data = null;
		}
		out.put("code", code);
		if (data != null)
			out.put("data", data);
		return out;
	}

	/** Data with a code other than SUCCESS. */
	private static class Coded {
		final int code;
		final Object data;

		Coded(int code, Object data) {
			this.code = code;
			this.data = data;
		}
	}

	static boolean known(int cmd) {
		return cmd >= 101 && cmd <= 107 || cmd == 201 || cmd >= 301 && cmd <= 313 || cmd == 401 || cmd == 402;
	}

	private Object dispatch(int cmd, JSONObject in, String host) throws JSONException {
		int uid = in.optInt("uid");
		switch (cmd) {
		case 101: return requestCode(in);
		case 102: return login(in);
		case 103: user(uid); return null;
		case 104: {
			String name = str(in, "userName").trim();
			if (name.isEmpty())
				throw new Fail(PARAM_ERROR);
			user(uid).name = name;
			return null;
		}
		case 105: return userJson(user(uid));
		case 106: {
			Acts a = acts(uid);
			JSONObject o = new JSONObject();
			o.put("userId", uid).put("messageFlag", a.messageFlag).put("voiceFlag", a.voiceFlag)
					.put("vibrationFlag", a.vibrationFlag);
			return o;
		}
		case 107: {
			JSONObject c = obj(in);
			Acts a = acts(uid);
			a.messageFlag = c.optInt("messageFlag", a.messageFlag);
			a.voiceFlag = c.optInt("voiceFlag", a.voiceFlag);
			a.vibrationFlag = c.optInt("vibrationFlag", a.vibrationFlag);
			return null;
		}
		case 201: {
			JSONObject o = new JSONObject();
			o.put("versionNo", app.getString("versionNo")).put("url", "http://" + host + "/files/" + app.getString("apk"))
					.put("configVersionNo", app.getString("configVersionNo"))
					.put("configUrl", "http://" + host + "/files/" + app.getString("config"));
			return o;
		}
		case 301: return search(in, uid);
		case 302: return recommend(in, uid);
		case 303: {
			JSONObject p = position(obj(in).optLong("id"));
			JSONObject c = companies.get(p.getLong("companyId"));
			JSONObject o = summary(p, uid);
			o.put("description", p.getString("description")).put("address", c == null ? "" : c.getString("address"))
					.put("companyDesc", c == null ? "" : c.getString("description"));
			return o;
		}
		case 304: case 305: {
			long id = position(obj(in).optLong("positionId")).getLong("id");
			Acts a = acts(uid);
			if (cmd == 304) {
				a.att.add(id);
				a.ign.remove(id);
				a.lastAction.put(id, ++actionSeq);
			} else {
				a.att.remove(id);
				a.ign.add(id);
			}
			return null;
		}
		case 306: {
			Acts a = acts(uid);
			List<JSONObject> list = new ArrayList<>();
			for (Map.Entry<Long, Long> e : a.lastAction.entrySet())
				if (a.att.contains(e.getKey()) || a.applied.contains(e.getKey()))
					list.add(positions.get(e.getKey()));
			list.sort(Comparator.comparingLong((JSONObject p) -> -a.lastAction.get(p.optLong("id"))));
			return page(list, in, uid);
		}
		case 307: {
			JSONObject j = obj(in);
			long id = position(j.optLong("positionId")).getLong("id");
			long rid = j.optLong("resumeId");
			if (rid <= 0 || resume(uid).getLong("resumeId") != rid)
				throw new Fail(NO_RESUME);
			Acts a = acts(uid);
			if (a.applied.contains(id))
				throw new Fail(ALREADY_APPLIED);
			a.applied.add(id);
			a.lastAction.put(id, ++actionSeq);
			return null;
		}
		case 308: {
			JSONObject j = obj(in);
			position(j.optLong("positionId"));
			JSONObject c = new JSONObject(j.toString());
			long id = nextComplaint++;
			c.put("id", id);
			complaints.put(id, c);
			return new JSONObject().put("id", id);
		}
		case 309: {
			JSONObject c = complaints.get(in.optLong("id"));
			if (c == null)
				throw new Fail(NOT_FOUND);
			return new JSONObject(c.toString());
		}
		case 310: {
			JSONObject p = position(obj(in).optLong("positionId"));
			JSONObject c = companies.get(p.getLong("companyId"));
			JSONArray list = new JSONArray();
			JSONArray cs = c == null ? new JSONArray() : c.getJSONArray("contacts");
			for (int i = 0; i < cs.length(); i++)
				list.put(new JSONObject(cs.getJSONObject(i).toString()));
			return new JSONObject().put("list", list);
		}
		case 311: {
			JSONObject j = obj(in);
			if (!j.has("pid") || !j.has("contactUid"))
				throw new Fail(PARAM_ERROR);
			acts(uid).im.computeIfAbsent(j.getLong("pid"), k -> new LinkedHashMap<>()).put(j.getInt("contactUid"),
					str(j, "contactName"));
			return null;
		}
		case 312: {
			long pid = obj(in).optLong("pid");
			JSONArray list = new JSONArray();
			Map<Integer, String> m = acts(uid).im.get(pid);
			if (m != null)
				for (Map.Entry<Integer, String> e : m.entrySet())
					list.put(new JSONObject().put("pid", pid).put("contactUid", e.getKey()).put("contactName", e.getValue()));
			return new JSONObject().put("list", list);
		}
		case 313: {
			JSONObject p = position(obj(in).optLong("id"));
			return new JSONObject().put("url",
					"http://" + host + "/share/" + p.getLong("companyId") + "/" + p.getLong("id") + ".html");
		}
		case 401: return upload(in, uid);
		case 402: {
			return new JSONObject(resume(uid).toString());
		}
		default:
			throw new Fail(UNKNOWN_COMMAND);
		}
	}

	// --- users ---

	private Object requestCode(JSONObject in) throws JSONException {
		String phone = str(in, "phone");
		int type = in.optInt("userType");
		if (!phone.matches("1\\d{10}") || type != 1 && type != 2)
			throw new Fail(PARAM_ERROR);
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(type + ":" + phone, code);
		JSONObject o = new JSONObject().put("verifyCode", code);
		return new Coded(userByKey.containsKey("p" + type + ":" + phone) ? PHONE_REGISTERED : SUCCESS, o);
	}

	private Object login(JSONObject in) throws JSONException {
		int type = in.optInt("userType");
		if (type != 1 && type != 2)
			throw new Fail(PARAM_ERROR);
		String phone = str(in, "phone"), key;
		if (!phone.isEmpty()) {
			String code = codes.get(type + ":" + phone);
			if (code == null || !md5(code).equalsIgnoreCase(str(in, "verifyCodeMD5")))
				throw new Fail(VERIFY_CODE_ERROR);
			key = "p" + type + ":" + phone;
		} else {
			String openId = str(in, "openId");
			if (openId.isEmpty())
				openId = str(in, "thirdpartyId");
			if (openId.isEmpty())
				throw new Fail(PARAM_ERROR);
			key = "o" + type + ":" + openId;
		}
		User u = userByKey.get(key);
		if (u == null) {
			u = new User();
			u.id = nextUser++;
			u.type = type;
			u.phone = phone;
			users.put(u.id, u);
			userByKey.put(key, u);
		}
		return userJson(u);
	}

	private User user(int uid) {
		User u = users.get(uid);
		if (u == null)
			throw new Fail(USER_NOT_EXIST);
		return u;
	}

	private static JSONObject userJson(User u) throws JSONException {
		return new JSONObject().put("userId", u.id).put("userName", u.name).put("phone", u.phone)
				.put("resumeId", u.resumeId).put("userType", u.type);
	}

	private Acts acts(int uid) {
		return acts.computeIfAbsent(uid, k -> new Acts());
	}

	// --- positions ---

	private JSONObject position(long id) {
		JSONObject p = positions.get(id);
		if (p == null)
			throw new Fail(POSITION_NOT_EXIST);
		return p;
	}

	/** Seed heat plus applications and attentions of all users. */
	private int heat(JSONObject p) {
		long id = p.optLong("id");
		int h = p.optInt("heat");
		for (Acts a : acts.values())
			h += (a.att.contains(id) ? 1 : 0) + (a.applied.contains(id) ? 1 : 0);
		return h;
	}

	/** Match degree: 2 when the key is in the name, 1 in company name or description, else 0. */
	private static int score(JSONObject p, String key) {
		if (key.isEmpty())
			return 0;
		if (lower(p, "name").contains(key))
			return 2;
		return lower(p, "companyName").contains(key) || lower(p, "description").contains(key) ? 1 : 0;
	}

	private static String lower(JSONObject p, String f) {
		return p.optString(f).toLowerCase(Locale.ROOT);
	}

	private Object search(JSONObject in, int uid) throws JSONException {
		String key = str(in, "key").trim().toLowerCase(Locale.ROOT);
		int prov = in.optInt("provinceId"), city = in.optInt("cityId");
		int sMin = in.optInt("salaryMin"), sMax = in.optInt("salaryMax");
		Set<Integer> inds = ints(in.optJSONArray("industryIds")), funcs = ints(in.optJSONArray("functionIds"));
		int range = in.optInt("publishDateRange");
		if (range < 0 || range >= RANGE_DAYS.length)
			throw new Fail(PARAM_ERROR);
		long since = System.currentTimeMillis() - RANGE_DAYS[range] * DAY;
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject p : positions.values()) {
			if (!key.isEmpty() && score(p, key) == 0
					|| prov != 0 && p.getInt("provinceId") != prov
					|| city != 0 && p.getInt("cityId") != city
					|| sMax > 0 && (p.getInt("salaryMin") > sMax || p.getInt("salaryMax") < sMin)
					|| !inds.isEmpty() && !inds.contains(p.getInt("industryId"))
					|| !funcs.isEmpty() && !funcs.contains(p.getInt("functionId"))
					|| range != 0 && p.getLong("publishDate") < since)
				continue;
			hits.add(p);
		}
		sort(hits, in.optInt("sortFlag"), in.optInt("sortOrder") == 1, key);
		return page(hits, in, uid);
	}

	private Object recommend(JSONObject in, int uid) throws JSONException {
		JSONObject r = resume(uid);
		int ind = r.getInt("industryId"), fn = r.getInt("functionId");
		String exp = r.optString("experience").toLowerCase(Locale.ROOT);
		Acts a = acts(uid);
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject p : positions.values())
			if ((p.getInt("industryId") == ind || p.getInt("functionId") == fn || ind == 0 && fn == 0 && mentions(exp, lower(p, "name")))
					&& !a.ign.contains(p.getLong("id")))
				hits.add(p);
		sort(hits, in.optInt("sortFlag"), true, "");
		return page(hits, in, uid);
	}

	/** A résumé written by hand has no industry or function: its experience must hold two letters in a row of the name. */
	private static boolean mentions(String experience, String name) {
		for (int i = 0; i + 2 <= name.length(); i++)
			if (experience.contains(name.substring(i, i + 2)))
				return true;
		return false;
	}

	/** sortFlag 1 match degree, 2 publish date, 3 heat; ties (and other flags) by id ascending. */
	private void sort(List<JSONObject> list, int flag, boolean desc, String key) {
		Map<JSONObject, Long> v = new HashMap<>();
		for (JSONObject p : list)
			v.put(p, flag == 1 ? score(p, key) : flag == 2 ? p.optLong("publishDate") : flag == 3 ? heat(p) : 0L);
		Comparator<JSONObject> byValue = Comparator.comparingLong(v::get);
		if (desc)
			byValue = byValue.reversed();
		list.sort(byValue.thenComparingLong(p -> p.optLong("id")));
	}

	/** {"total","list"} of the list paged by start/rows (rows <= 0 = all). */
	private JSONObject page(List<JSONObject> list, JSONObject in, int uid) throws JSONException {
		int start = Math.max(0, in.optInt("start")), rows = in.optInt("rows");
		int end = rows <= 0 ? list.size() : (int) Math.min(list.size(), (long) start + rows);
		JSONArray items = new JSONArray();
		for (int i = start; i < end; i++)
			items.put(summary(list.get(i), uid));
		return new JSONObject().put("total", list.size()).put("list", items);
	}

	private JSONObject summary(JSONObject p, int uid) throws JSONException {
		JSONObject s = new JSONObject();
		for (String f : SUMMARY_FIELDS)
			s.put(f, p.get(f));
		Acts a = acts.get(uid);
		long id = p.getLong("id");
		s.put("heat", heat(p)).put("isAttention", a != null && a.att.contains(id) ? 1 : 0)
				.put("isApplyJob", a != null && a.applied.contains(id) ? 1 : 0);
		return s;
	}

	/** The share page of a position, or null when unknown. */
	String sharePage(long companyId, long id) {
		JSONObject p = positions.get(id);
		if (p == null || p.optLong("companyId") != companyId)
			return null;
		String name = ResumeSites.esc(p.optString("name"));
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>\n<h1>"
				+ name + "</h1>\n<p>" + ResumeSites.esc(p.optString("companyName")) + " · "
				+ ResumeSites.esc(p.optString("cityName")) + "</p>\n<p>月薪 " + p.optInt("salaryMin") + "-"
				+ p.optInt("salaryMax") + " 元</p>\n<p>" + ResumeSites.esc(p.optString("description"))
				+ "</p>\n</body></html>\n";
	}

	// --- résumés ---

	private Object upload(JSONObject in, int uid) throws JSONException {
		User u = user(uid);
		Map<String, String> m = ResumeSites.parse(str(in, "content"));
		if (!in.has("content")) // a résumé made by hand comes as its fields
			for (String f : new String[] { "name", "language", "experience" })
				m.put(f, str(in, f).trim());
		String name = m.getOrDefault("name", "");
		if (name.isEmpty())
			throw new Fail(RESUME_PARSE_ERROR);
		JSONObject old = resumes.get(uid);
		long rid = old != null ? old.getLong("resumeId") : nextResume++;
		JSONObject r = new JSONObject();
		r.put("resumeId", rid).put("name", name).put("language", m.getOrDefault("language", ""))
				.put("site", in.optInt("site", -1)).put("industryId", num(m.get("industry")))
				.put("functionId", num(m.get("function"))).put("cityId", num(m.get("city")))
				.put("experience", m.getOrDefault("experience", ""));
		resumes.put(uid, r);
		u.resumeId = rid;
		return new JSONObject().put("resumeId", rid);
	}

	// --- helpers ---

	/** The uid's résumé; NO_RESUME when it has none. */
	private JSONObject resume(int uid) {
		JSONObject r = resumes.get(uid);
		if (r == null)
			throw new Fail(NO_RESUME);
		return r;
	}

	private static int num(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A string field; "" when absent or null. */
	static String str(JSONObject o, String name) {
		return o.isNull(name) ? "" : o.optString(name, "");
	}

	/** The nested "jsonObj"; PARAM_ERROR when missing. */
	private static JSONObject obj(JSONObject in) {
		JSONObject j = in.optJSONObject("jsonObj");
		if (j == null)
			throw new Fail(PARAM_ERROR);
		return j;
	}

	private static Set<Integer> ints(JSONArray a) throws JSONException {
		Set<Integer> s = new HashSet<>();
		if (a != null)
			for (int i = 0; i < a.length(); i++)
				s.add(a.getInt(i));
		return s;
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
