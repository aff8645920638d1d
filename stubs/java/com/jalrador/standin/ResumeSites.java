// Stand-in for the résumé sites (51job, zhaopin, liepin, ...) and the mailbox (site 7), served by the
// job-server stand-in, which the app's engine talks to over HTTP; the real server, sites and mailbox
// cannot be had here.
// Lists an account's résumés, serves résumé pages, and parses those pages back (command 401).
package com.jalrador.standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ResumeSites {
	static final String[] SITE_NAMES = { "51job", "zhaopin", "liepin", "chinahr", "lagou", "58tongcheng", "ganji", "mail" };
	private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTR = Pattern.compile("([a-zA-Z-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

	/** "site:account" -> account object (password, resumes). */
	private final Map<String, JSONObject> accounts = new HashMap<>();
	/** "site:key" -> résumé object. */
	private final Map<String, JSONObject> resumes = new HashMap<>();

	ResumeSites(JSONArray seed) throws JSONException {
		for (int i = 0; i < seed.length(); i++) {
			JSONObject s = seed.getJSONObject(i);
			int site = s.getInt("site");
			JSONArray accs = s.getJSONArray("accounts");
			for (int j = 0; j < accs.length(); j++) {
				JSONObject a = accs.getJSONObject(j);
				accounts.put(site + ":" + a.getString("account"), a);
				JSONArray rs = a.getJSONArray("resumes");
				for (int k = 0; k < rs.length(); k++)
					resumes.put(site + ":" + rs.getJSONObject(k).getString("key"), rs.getJSONObject(k));
			}
		}
	}

	/** JSON array of the account's résumés, or null when the account is unknown or the password wrong. */
	String list(int site, String account, String password, String host) throws JSONException {
		JSONObject a = accounts.get(site + ":" + account);
		if (a == null || password == null || !password.equals(a.getString("password")))
			return null;
		JSONArray out = new JSONArray();
		JSONArray rs = a.getJSONArray("resumes");
		for (int i = 0; i < rs.length(); i++) {
			JSONObject r = rs.getJSONObject(i);
			JSONObject o = new JSONObject();
			o.put("name", r.getString("name"));
			o.put("language", r.getString("language"));
			o.put("linkUrl", "http://" + host + "/site/" + site + "/resume/" + r.getString("key") + ".html");
			out.put(o);
		}
		return out.toString();
	}

	/** The résumé page, or null when unknown. */
	String page(int site, String key) throws JSONException {
		JSONObject r = resumes.get(site + ":" + key);
		if (r == null)
			return null;
		String name = esc(r.getString("name")), exp = esc(r.getString("experience"));
		String siteName = site >= 0 && site < SITE_NAMES.length ? SITE_NAMES[site] : "site" + site;
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">\n<title>" + name + " - " + siteName + "</title>\n"
				+ meta("resume-name", name) + meta("resume-language", esc(r.getString("language")))
				+ meta("resume-industry", String.valueOf(r.getInt("industry")))
				+ meta("resume-function", String.valueOf(r.getInt("function")))
				+ meta("resume-city", String.valueOf(r.getInt("city"))) + meta("resume-experience", exp)
				+ "</head><body>\n<h1>" + name + "</h1>\n<p>语言：" + esc(r.getString("language")) + "</p>\n<p>工作经验："
				+ exp + "</p>\n</body></html>\n";
	}

	private static String meta(String name, String content) {
		return "<meta name=\"" + name + "\" content=\"" + content + "\">\n";
	}

	/** The resume-* meta values of a page ("name", "language", ...), keyed without the "resume-" prefix. */
	static Map<String, String> parse(String html) {
		Map<String, String> out = new LinkedHashMap<>();
		if (html == null)
			return out;
		Matcher m = META.matcher(html);
		while (m.find()) {
			String name = null, content = null;
			Matcher a = ATTR.matcher(m.group());
			while (a.find()) {
				String v = a.group(3) != null ? a.group(3) : a.group(4);
				String attr = a.group(1).toLowerCase(Locale.ROOT);
				if (attr.equals("name"))
					name = v.trim().toLowerCase(Locale.ROOT);
				else if (attr.equals("content"))
					content = unesc(v).trim();
			}
			if (name != null && content != null && name.startsWith("resume-") && !out.containsKey(name.substring(7)))
				out.put(name.substring(7), content);
		}
		return out;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	static String unesc(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&amp;", "&");
	}
}
