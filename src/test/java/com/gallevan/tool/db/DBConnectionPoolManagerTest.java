/*
 * Exercises the pool and its manager against a live MySQL server whose host comes from the db.host
 * system property. Each test removes the names it registers, because the manager is a shared
 * singleton. Status strings read idle, out as opened minus idle, then max.
 */
package com.gallevan.tool.db;

import java.sql.Connection;

import junit.framework.TestCase;

public class DBConnectionPoolManagerTest extends TestCase {

	DBConnectionPoolManager dbManager = DBConnectionPoolManager.getInstance();
	JDBCProfile profile = new JDBCProfile.MYSQL("test", System.getProperty("db.host"), "3306", "root", "<DB_PASSWORD_1>");

	private DBConnectionPool register(String name, int max, int keep, int checkSeconds, int ageSeconds) {
		dbManager.register(name, profile, new DBConnectionPool.Settings(max, keep, checkSeconds, ageSeconds));
		return dbManager.getDBConnectionPool(name);
	}

	public void testReturnConnection() {
		// keepConnections 2 makes the constructor's check open two idle connections before any
		// call.
		DBConnectionPool pool = register("reusePool", 3, 2, 60, 60);
		DBConnectionPool other = register("otherPool", 3, 0, 60, 60);
		assertEquals("reusePool: 2 idle, 0 out, 3 max", pool.getStatusString());
		Connection conn = pool.getConnection();
		assertEquals("reusePool: 1 idle, 1 out, 3 max", pool.getStatusString());
		pool.returnConnection(conn);
		// The returned connection was pushed last, so it is popped first.
		assertSame(conn, pool.getConnection());
		// otherPool did not open conn, so it ignores it and its counts stay at zero.
		other.returnConnection(conn);
		assertEquals("otherPool: 0 idle, 0 out, 3 max", other.getStatusString());
		dbManager.closeAndRemove("reusePool");
		dbManager.closeAndRemove("otherPool");
	}

	public void testGetConnectionNull() {
		DBConnectionPool pool = register("maxPool", 2, 0, 60, 60);
		assertNotNull(pool.getConnection());
		assertNotNull(pool.getConnection());
		// Both allowed connections are out and none is idle, so the third request gets null.
		assertNull(pool.getConnection());
		// JUnit 3 makes a new instance per test method, so replacing the field affects only this
		// test. Re-registering closes the first maxPool; the new pool's check fails, and
		// getConnection tries to open again and gets null.
		profile = new JDBCProfile.MYSQL("test", System.getProperty("db.host"), "3306", "root", "wrong");
		assertNull(register("maxPool", 2, 1, 60, 60).getConnection());
		dbManager.closeAndRemove("maxPool");
	}

	public void testAgedConnectionReplaced() throws Exception {
		DBConnectionPool pool = register("agePool", 2, 2, 1, 1);
		Connection out = pool.getConnection();
		Connection idle = pool.getConnection();
		pool.returnConnection(idle);
		// Checks run every second, so by 2.5 seconds one has found the returned connection over a
		// second old, closed it and, with keep 2, opened a replacement, leaving 1 idle and 1 out.
		Thread.sleep(2500);
		assertTrue(idle.isClosed());
		assertFalse(out.isClosed());
		assertEquals("agePool: 1 idle, 1 out, 2 max", pool.getStatusString());
		dbManager.closeAndRemove("agePool");
	}

	public void testRegisterAgainAndCloseAndRemove() throws Exception {
		DBConnectionPool old = register("closePool", 2, 1, 60, 60);
		Connection oldConn = old.getConnection();
		DBConnectionPool pool = register("closePool", 2, 1, 60, 60);
		assertNotSame(old, pool);
		// Registering the name again closed the old pool, including the connection still out.
		assertTrue(oldConn.isClosed());
		Connection conn = pool.getConnection();
		dbManager.closeAndRemove("closePool");
		assertTrue(conn.isClosed());
		assertNull(dbManager.getDBConnectionPool("closePool"));
	}
}
