/*
 * Two ints, both 0 when unset, so set both; page 2 with size 10 asks for items 11 to 20.
 */
package com.brameria.hnmedical.bean.home;

/**
 * Paging request body (info): the page wanted, from 1, and the number of items per page.
 */
public class PageBean {

	private int currentPage;
	private int pageSize;

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
