/*
 * Checks PageNavigation through the values it should produce for 245 results; the expected numbers
 * fit 10 rows per page and blocks of 10 page links, giving 25 pages.
 */
package com.gallevan.tool.web.page;

import junit.framework.TestCase;

public class PageNavigationTest extends TestCase {

	public void testCalculate() {
		PageNavigation nav = new PageNavigation(10, 10, 245, 13);
		// Page 13 covers rows 121 to 130; its block lists pages 11 to 20 with the current one
		// bracketed, and the block links are 10 and 21.
		assertEquals(121, nav.getStartRow());
		assertEquals(130, nav.getEndRow());
		assertEquals("[11, 12, [13], 14, 15, 16, 17, 18, 19, 20]", nav.getNavigationPageList().toString());
		assertEquals(1, nav.getFirstPage().number);
		assertEquals(10, nav.getPrevNavPage().number);
		assertEquals(21, nav.getNextNavPage().number);
		assertEquals(25, nav.getLastPage().number);
	}

	public void testFirstAndLastBlock() {
		PageNavigation nav = new PageNavigation(10, 10, 245, 3);
		assertNull(nav.getFirstPage());
		assertNull(nav.getPrevNavPage());
		assertTrue(nav.calculate(25));
		// Page 25 holds only rows 241 to 245, so the end row is the total, and the last block
		// lists 21 to 25 with no next or last link.
		assertEquals(245, nav.getEndRow());
		assertEquals("[21, 22, 23, 24, [25]]", nav.getNavigationPageList().toString());
		assertNull(nav.getNextNavPage());
		assertNull(nav.getLastPage());
	}

	public void testLinks() {
		PageNavigation nav = new PageNavigation(10, 10);
		nav.setTotalResultCount(245);
		nav.setLinkFormat("list?page={}");
		assertTrue(nav.calculate(13));
		// "{}" becomes the page number; index 2 of the block 11 to 20 is page 13.
		assertEquals("list?page=13", nav.getNavigationPageList().get(2).link);
		assertEquals("list?page=21", nav.getNextNavPage().link);
	}

	public void testPastLastPage() {
		PageNavigation nav = new PageNavigation(10, 10);
		nav.setTotalResultCount(245);
		// Page 26 lies past the 25 pages, so calculate returns false.
		assertFalse(nav.calculate(26));
	}
}
