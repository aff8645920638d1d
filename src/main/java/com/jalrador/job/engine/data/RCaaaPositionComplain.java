/*
 * Immutable complaint record: the position, the complaining user, a template id, a type, a
 * free-text reason and a time, all set in the constructor and exposed through no getters.
 */
package com.jalrador.job.engine.data;

/**
 * 对职位的投诉；发送时以字段名为键转成 JSON
 */
public class RCaaaPositionComplain {
	private final long positionId;
	private final int uid;
	private final long templateId;
	private final int type;
	private final String reason;
	private final long time;

	public RCaaaPositionComplain(long positionId, int uid, long templateId, int type, String reason, long time) {
		this.positionId = positionId;
		this.uid = uid;
		this.templateId = templateId;
		this.type = type;
		this.reason = reason;
		this.time = time;
	}
}
