package com.jalrador.job.findjob.data;

/**
 * 推荐职位中的一项；collect/apply from the recommendation list go through the search model with
 * this type.
 */
public class RecommendPosResultItem {
	private final PosResultItem item;

	public RecommendPosResultItem(PosResultItem item) {
		this.item = item;
	}

	public PosResultItem getItem() {
		return item;
	}

	public long getPositionId() {
		return item.getPositionId();
	}

	public String getPosName() {
		return item.getPosName();
	}

	public long getCompanyId() {
		return item.getCompanyId();
	}

	public String getCompanyName() {
		return item.getCompanyName();
	}
}
