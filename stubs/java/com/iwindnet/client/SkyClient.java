/*
 * Stand-in for the messaging client library's sender, which cannot be had here. Each message is
 * posted over HTTP as http://ip:port/rcaaa/<commandId> on a background thread; the reply comes back
 * through the delegate, and a failed connection through onSkyError.
 */
package com.iwindnet.client;

import com.iwindnet.message.SkyMessage;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SkyClient {
	public static final int ERROR_CONNECT = 1;
	public static final int ERROR_HTTP = 2;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "SkyClient");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Queues the message; returns false only when it cannot be sent at all.
	 */
	public static boolean send(final String ip, final int port, final SkyMessage message, final ISkyMsgDelegateEx delegate) {
		if (ip == null || ip.isEmpty() || message == null || delegate == null) {
			return false;
		}
		EXECUTOR.execute(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL("http", ip, port, "/rcaaa/" + message.getCommandId()).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(15000);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(message.getBody());
				}
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					delegate.onSkyError(message.getCommandId(), ERROR_HTTP);
					return;
				}
				byte[] reply;
				try (InputStream in = conn.getInputStream()) {
					reply = in.readAllBytes();
				}
				delegate.onSkyMessageReceive(new SkyMessage(message.getCommandId(), reply));
			} catch (Exception e) {
				delegate.onSkyError(message.getCommandId(), ERROR_CONNECT);
			}
		});
		return true;
	}
}
