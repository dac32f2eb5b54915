/*
 * Checks that the MySQL URL has no query part without parameters, and that added parameters follow
 * in the order added, joined by '?' then '&'.
 */
package com.gallevan.tool.db;

import junit.framework.TestCase;

public class JDBCProfileTest extends TestCase {

	public void testMysqlURL() {
		JDBCProfile profile = new JDBCProfile.MYSQL("test", "127.0.0.1", "3306", "root", "");
		assertEquals("jdbc:mysql://127.0.0.1:3306/test", profile.getURL());
		profile.addParameter("param1", "1234");
		profile.addParameter("characterEncoding", "UTF-8");
		assertEquals("jdbc:mysql://127.0.0.1:3306/test?param1=1234&characterEncoding=UTF-8", profile.getURL());
	}
}
