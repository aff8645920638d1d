// Stand-in for the job server (and the résumé sites) that the app's engine talks to over HTTP;
// the real server cannot be had here. Serves POST /rcaaa/<commandId>, the résumé sites under /site/,
// share pages under /share/ and seed files under /files/, on 127.0.0.1, from fresh in-memory state.
package com.jalrador.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class JobServer {
	private static final Pattern RCAAA = Pattern.compile("/rcaaa/([^/]+)/?");
	private static final Pattern FILE = Pattern.compile("/files/([A-Za-z0-9_][A-Za-z0-9._-]*)");
	private static final Pattern SHARE = Pattern.compile("/share/(\\d+)/(\\d+)\\.html");
	private static final Pattern SITE_LIST = Pattern.compile("/site/(\\d+)/resumes/?");
	private static final Pattern SITE_PAGE = Pattern.compile("/site/(\\d+)/resume/([^/]+)\\.html");

	private final HttpServer server;
	private final ExecutorService pool;
	private final Store store;

	private JobServer(HttpServer server, Store store) {
		this.server = server;
		this.store = store;
		this.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "job-server-standin");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::serve);
	}

	/** Starts a server with fresh state from the seed on 127.0.0.1:port (0 = a free port). */
	public static JobServer start(int port) throws IOException {
		Path seed = Paths.get(System.getProperty("standin.seed", "stubs/seed"));
		Store store = new Store(seed);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		JobServer s = new JobServer(http, store);
		http.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18443;
		JobServer s = start(port);
		System.out.println("job server stand-in on 127.0.0.1:" + s.getPort());
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null || host.isEmpty())
				host = "127.0.0.1:" + getPort();
			Matcher m;
			if ((m = RCAAA.matcher(path)).matches()) {
				send(ex, 200, "application/json; charset=utf-8", rcaaa(m.group(1), readBody(ex), host));
			} else if ((m = FILE.matcher(path)).matches()) {
				Path f = store.seedDir.resolve("files").resolve(m.group(1));
				if (Files.isRegularFile(f))
					send(ex, 200, "application/octet-stream", Files.readAllBytes(f));
				else
					send(ex, 404, "text/plain; charset=utf-8", "not found");
			} else if ((m = SHARE.matcher(path)).matches()) {
				String html = store.sharePage(Long.parseLong(m.group(1)), Long.parseLong(m.group(2)));
				html(ex, html);
			} else if ((m = SITE_LIST.matcher(path)).matches()) {
				Map<String, String> q = query(ex.getRequestURI().getRawQuery());
				String json = store.sites.list(Integer.parseInt(m.group(1)), q.get("account"), q.get("password"), host);
				if (json == null)
					send(ex, 403, "text/plain; charset=utf-8", "forbidden");
				else
					send(ex, 200, "application/json; charset=utf-8", json);
			} else if ((m = SITE_PAGE.matcher(path)).matches()) {
				html(ex, store.sites.page(Integer.parseInt(m.group(1)), m.group(2)));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found");
			}
		} catch (RuntimeException | JSONException e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/** The reply of one command: unknown command 11, malformed body 3. */
	private String rcaaa(String id, String body, String host) throws JSONException {
		int cmd;
		try {
			cmd = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			cmd = -1;
		}
		if (!Store.known(cmd))
			return new JSONObject().put("code", Store.UNKNOWN_COMMAND).toString();
		JSONObject in;
		try {
			in = new JSONObject(body);
		} catch (JSONException e) {
			return new JSONObject().put("code", Store.PARAM_ERROR).toString();
		}
		return store.handle(cmd, in, host).toString();
	}

	private static void html(HttpExchange ex, String html) throws IOException {
		if (html == null)
			send(ex, 404, "text/plain; charset=utf-8", "not found");
		else
			send(ex, 200, "text/html; charset=utf-8", html);
	}

	private static String readBody(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
				q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
