/*
 * Immutable record that ties a position id to one contact's user id and name; it has no getters.
 */
package com.jalrador.job.engine.data;

/**
 * 某职位的一个即时通讯联系人；发送时以字段名为键转成 JSON
 */
public class RCaaaJobContacts {
	private final long pid;
	private final int contactUid;
	private final String contactName;

	public RCaaaJobContacts(long pid, int contactUid, String contactName) {
		this.pid = pid;
		this.contactUid = contactUid;
		this.contactName = contactName;
	}
}
