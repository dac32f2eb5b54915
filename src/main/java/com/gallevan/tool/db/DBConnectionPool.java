/*
 * Keeps a bounded set of JDBC connections for one named profile, handing idle ones out last-in
 * first-out and opening new ones up to maxConnections. The opened map holds every live connection
 * with its open time, and idle is the part of it waiting for reuse, so connections out are opened
 * minus idle. A daemon timer calls check every checkSeconds to close idle connections older than
 * maxAgeSeconds and to reopen up to keepConnections. All shared state is guarded by the pool's
 * monitor, and close cancels the timer and sets closed so that later checks do nothing.
 */
package com.gallevan.tool.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBConnectionPool {

	protected static Logger logger = LoggerFactory.getLogger(DBConnectionPool.class);

	/**
	 * Limits read by DBConnectionPool; checkSeconds must be above zero because Timer.schedule
	 * rejects a period that is not positive.
	 */
	public static class Settings {
		int maxConnections;
		int keepConnections;
		int checkSeconds;
		int maxAgeSeconds;

		public Settings(int maxConnections, int keepConnections,
				int checkSeconds, int maxAgeSeconds) {
			this.maxConnections = maxConnections;
			this.keepConnections = keepConnections;
			this.checkSeconds = checkSeconds;
			this.maxAgeSeconds = maxAgeSeconds;
		}
	}

	private String name;
	private JDBCProfile profile;
	private Settings settings;
	// every connection this pool opened and still holds, idle or out, with the time it was opened
	private Map<Connection, Long> opened = new HashMap<Connection, Long>();
	// the last returned is handed out first
	private Deque<Connection> idle = new ArrayDeque<Connection>();
	private Timer timer;
	/**
	 * Set by close, so a check already waiting on the lock, or called later, returns at once.
	 */
	private boolean closed;

	DBConnectionPool(String name, JDBCProfile profile, Settings settings) {
		this.name = name;
		this.profile = profile;
		this.settings = settings;
		// Runs before the timer exists, so the pool already holds keepConnections when the
		// constructor returns, unless the database refuses.
		check();
		// A daemon thread named after the pool does not keep the JVM alive; the first timed check
		// comes one period after construction.
		timer = new Timer(name, true);
		long period = settings.checkSeconds * 1000L;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				check();
			}
		}, period, period);
	}

	// Closes idle connections past their age and opens new ones until keepConnections are open.
	private synchronized void check() {
		if (closed)
			return;
		// Open times below this are too old: maxAgeSeconds 60 at 100000 ms gives 40000, so a
		// connection opened at 39999 is closed. Only idle connections are checked, and ones out
		// wait until returned.
		long oldest = System.currentTimeMillis() - settings.maxAgeSeconds * 1000L;
		for (Iterator<Connection> it = idle.iterator(); it.hasNext();) {
			Connection conn = it.next();
			if (opened.get(conn) < oldest) {
				// Removing through the iterator keeps the loop over idle valid, and close then
				// drops the connection from opened.
				it.remove();
				close(conn);
				logger.debug("{} closed aged connection {}", name, conn);
			}
		}
		// opened also counts connections out, so with keep 2 and one out only one more is opened;
		// the break on null stops retrying a refusing database until the next check.
		while (opened.size() < settings.keepConnections) {
			Connection conn = open();
			if (conn == null)
				break;
			idle.push(conn);
		}
		logger.debug("status = {}", getStatusString());
	}

	private Connection open() {
		try {
			Connection conn = profile.getConnection();
			// Only connections recorded here count against maxConnections and are accepted back by
			// returnConnection.
			opened.put(conn, System.currentTimeMillis());
			logger.debug("{} opened {}", name, conn);
			return conn;
		} catch (SQLException e) {
			logger.debug("{} cannot connect: {}", name, e.getMessage());
			return null;
		}
	}

	private void close(Connection conn) {
		opened.remove(conn);
		try {
			conn.close();
		} catch (SQLException e) {
			logger.debug("{} cannot close {}: {}", name, conn, e.getMessage());
		}
	}

	// Returns null when maxConnections are out or the database refuses.
	public synchronized Connection getConnection() {
		if (!idle.isEmpty()) {
			Connection conn = idle.pop();
			logger.debug("{} reuses {}", name, conn);
			return conn;
		}
		// A connection opened here goes straight out and never passes through idle.
		if (opened.size() >= settings.maxConnections) {
			logger.debug("{} has all {} connections out", name, settings.maxConnections);
			return null;
		}
		return open();
	}

	public synchronized void returnConnection(Connection conn) {
		// Ignores connections from another pool and ones this pool already closed, since close
		// removes them from opened.
		if (!opened.containsKey(conn)) {
			logger.debug("{} did not hand out {}", name, conn);
			return;
		}
		idle.push(conn);
		logger.debug("{} took back {}", name, conn);
	}

	public synchronized String getStatusString() {
		return name + ": " + idle.size() + " idle, "
				+ (opened.size() - idle.size()) + " out, "
				+ settings.maxConnections + " max";
	}

	// Stops the timer and closes every connection, idle or out.
	synchronized void close() {
		closed = true;
		timer.cancel();
		// Keys are copied first because close(conn) removes from opened during the loop;
		// connections still out are closed too, so their holders find them closed.
		for (Connection conn : opened.keySet().toArray(new Connection[0]))
			close(conn);
		idle.clear();
		logger.debug("{} closed", name);
	}
}
