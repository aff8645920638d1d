package com.jalrador.job.findjob.data;

import java.util.LinkedList;

/**
 * The pages of a search result, in order, with the number of results the server has in all.
 */
public class TwowayLinkedList<T> extends LinkedList<T> {
	private static final long serialVersionUID = 1L;

	public int totalfromserver = 0;
}
