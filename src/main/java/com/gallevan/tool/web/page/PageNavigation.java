/*
 * Works out which rows the current page covers and which page entries a pagination bar should
 * show: a jump to the first page, a jump to the previous window, the pages in the current window,
 * a jump to the next window, and a jump to the last page. The page count and the link format are
 * set first, then calculate fills the output fields, and the getters return what the last
 * successful call built. Both rowPerPage and navigationWidth are used as divisors, so they must be
 * positive.
 */
package com.gallevan.tool.web.page;

import java.util.ArrayList;
import java.util.List;

public class PageNavigation {
	// variable
	private int rowPerPage;
	private int navigationWidth;
	private int totalResultCount;
	private int currentPageNumber;
	private String linkFormat;

	// output
	private Page firstPage;
	private Page prevNavPage;
	private List<Page> pageNavigationList;
	private Page nextNavPage;
	private Page lastPage;
	private int startRow;
	private int endRow;

	public PageNavigation(int rowPerPage, int navigationWidth) {
		this.rowPerPage = rowPerPage;
		this.navigationWidth = navigationWidth;
	}

	public PageNavigation(int rowPerPage, int navigationWidth,
			int totalResultCount, int currentPageNumber) {
		this.rowPerPage = rowPerPage;
		this.navigationWidth = navigationWidth;
		this.totalResultCount = totalResultCount;
		this.currentPageNumber = currentPageNumber;
		calculate(currentPageNumber);
	}

	public void setTotalResultCount(int totalResultCount) {
		this.totalResultCount = totalResultCount;
	}

	public void setLinkFormat(String linkFormat) {
		this.linkFormat = linkFormat;
	}

	public boolean calculate(int currentPageNumber) {

		if (currentPageNumber < 1)
			currentPageNumber = 1;

		int firstNumber = 1;
		int maxPageNumber = 0;

		// With 10 rows per page, page 3 covers rows 21 to 30, and endRow is clamped so the last
		// page may be shorter.
		startRow = (currentPageNumber - 1) * rowPerPage + 1;
		endRow = startRow + rowPerPage - 1;
		if (endRow > totalResultCount)
			endRow = totalResultCount;

		// This is ceiling division: 25 results give 3 pages, and 0 results give 0 pages, so
		// calculate then returns false.
		if (totalResultCount % rowPerPage == 0)
			maxPageNumber = totalResultCount / rowPerPage;
		else
			maxPageNumber = totalResultCount / rowPerPage + 1;

		// When false is returned, the page entries keep the values from the previous call.
		if (currentPageNumber < 1 || currentPageNumber > maxPageNumber)
			return false;

		this.currentPageNumber = currentPageNumber;

		// Windows are aligned to multiples of the width, so with width 5, page 7 falls in the
		// window that starts at (7-1)/5*5+1 = 6.
		int navStartNumber = ((currentPageNumber - 1) / navigationWidth)
				* navigationWidth + 1;
		// The end is exclusive and is capped at maxPageNumber+1, so with 8 pages the window for
		// page 7 is 6..8.
		int navEndNumber = navStartNumber + navigationWidth;
		navEndNumber = navEndNumber <= maxPageNumber ? navEndNumber
				: (maxPageNumber + 1);

		// The previous target is the last page of the prior window (5 for page 7), and 0 means
		// there is none; the next target is the first page of the following window (11).
		int prevNavPageNumber = ((currentPageNumber - 1) / navigationWidth)
				* navigationWidth;
		int nextNavPageNumber = ((currentPageNumber - 1) / navigationWidth + 1)
				* navigationWidth + 1;

		// create list

		// first

		if (currentPageNumber > navigationWidth)
			firstPage = new Page(firstNumber);
		else
			firstPage = null;

		// prev
		if (prevNavPageNumber > 0)
			prevNavPage = new Page(prevNavPageNumber);
		else
			prevNavPage = null;

		// navigation
		pageNavigationList = new ArrayList<Page>(navEndNumber - navStartNumber
				+ 1);

		for (int c = navStartNumber; c < navEndNumber; c++) {
			pageNavigationList.add(new Page(c, c == currentPageNumber));
		}

		// next
		if (nextNavPageNumber <= maxPageNumber)
			nextNavPage = new Page(nextNavPageNumber);
		else
			nextNavPage = null;

		// last
		int currentNavPosition = (currentPageNumber - 1) / navigationWidth;
		// The last-page jump appears only when a later window exists: with 12 pages and width 5,
		// page 7 is in window 1 of 0..2.
		int maxNavPosition = (maxPageNumber - 1) / navigationWidth;

		if (currentNavPosition < maxNavPosition)
			lastPage = new Page(maxPageNumber);
		else
			lastPage = null;

		// Links are filled only if setLinkFormat was called before calculate.
		if (linkFormat != null) {
			formatLink(firstPage);
			formatLink(prevNavPage);
			for (int i = 0; i < pageNavigationList.size(); i++) {
				formatLink(pageNavigationList.get(i));
			}
			formatLink(nextNavPage);
			formatLink(lastPage);
		}

		return true;
	}

	private void formatLink(Page page) {
		if (page != null) {
			// Every literal {} in the format is replaced by the page number.
			if (page.number > 0)
				page.link = linkFormat.replaceAll("\\{\\}",
						String.valueOf(page.number));
			else
				page.link = "";
		}
	}

	public Page getFirstPage() {
		return firstPage;
	}

	public Page getPrevNavPage() {
		return prevNavPage;
	}

	public List<Page> getNavigationPageList() {
		return pageNavigationList;
	}

	public Page getNextNavPage() {
		return nextNavPage;
	}

	public Page getLastPage() {
		return lastPage;
	}

	public int getStartRow() {
		return startRow;
	}

	public int getEndRow() {
		return endRow;
	}
}
