/* Stands in for the outside service framework's Pagination: one page of a query, and its total. */
package com.valvalio.common.data.impl;

public class Pagination {
	private int current;
	private int pageSize;
	private long count;

	public Pagination(int current, int pageSize) {
		this.current = current < 1 ? 1 : current;
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getStart() {
		return (current - 1) * pageSize;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
}
