/* Stand-in for the platform's Page (the real one is not available): one page of query rows and the total row count. */
package com.zk.common.dao.generic.support;

import java.util.List;

public class Page {
	private final List<?> result;
	private final long totalCount;

	public Page(List<?> result, long totalCount) {
		this.result = result;
		this.totalCount = totalCount;
	}

	/** Offset of the first row of page pageNo (counted from 1). */
	public static int getStartOfPage(int pageNo, int pageSize) {
		return (pageNo - 1) * pageSize;
	}

	public Object getResult() {
		return result;
	}

	public long getTotalCount() {
		return totalCount;
	}
}
