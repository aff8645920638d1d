/*
 * A managed-list job row parsed exactly like PosResultItem, with no extra fields.
 */
package com.jalrador.job.findjob.data;

import org.json.JSONObject;

/**
 * 职位管理列表中的一项：申请过或收藏的职位
 */
public class PositionMngListItem extends PosResultItem {
	private static final long serialVersionUID = 1L;

	public PositionMngListItem(JSONObject json) {
		super(json);
	}
}
