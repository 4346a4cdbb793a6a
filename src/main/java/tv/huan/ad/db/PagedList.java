/*
 * One page of results, whose total field holds the overall match count and is set within the
 * package.
 */
package tv.huan.ad.db;

import java.util.ArrayList;

/**
 * 带分页的列表
 */
public class PagedList<T> extends ArrayList<T>{

	private static final long serialVersionUID = 5526933443772285251L;

	private int total;
	
	public int getTotal() {
		return total;
	}
	@Override
	public int size() {
		return super.size();
	}
	void setTotal(int total) {
		this.total = total;
	}
}
