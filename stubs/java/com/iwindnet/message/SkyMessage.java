/*
 * Stand-in for the messaging client library's message class, which cannot be had here: a command
 * id and a body of bytes (UTF-8 JSON for this app).
 */
package com.iwindnet.message;

public class SkyMessage {
	private final int commandId;
	private final byte[] body;

	public SkyMessage(int commandId, byte[] body) {
		this.commandId = commandId;
		this.body = body;
	}

	public int getCommandId() {
		return commandId;
	}

	public byte[] getBody() {
		return body;
	}
}
