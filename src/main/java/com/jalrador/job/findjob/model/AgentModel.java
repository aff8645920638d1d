package com.jalrador.job.findjob.model;

/**
 * Base of the data models: a model asks the server and tells its one listener when new data
 * or a result has arrived.
 */
public abstract class AgentModel {

	public enum AgentModelEvt_Type {
		SEARCHPOS_UPDATE,
		RECOMMENDPOS_UPDATE,
		APPLYPOS_UPDATE,
		RECOMMENDPOS_ADDATTENTION,
		RECOMMENDPOS_IGNORE,
		RECOMMENDPOS_APPLY,
		MESSAGE_NOTE_UPDATE
	}

	public interface OnAgentModelListener {
		int onAgentModelRefresh(AgentModelEvt_Type eventType, int result, int arg, Object data);
	}

	private OnAgentModelListener modelListener;

	public void setModelListener(OnAgentModelListener listener) {
		this.modelListener = listener;
	}

	protected void notifyModelListener(AgentModelEvt_Type eventType, int result, Object data) {
		if (modelListener != null) {
			modelListener.onAgentModelRefresh(eventType, result, 0, data);
		}
	}
}
