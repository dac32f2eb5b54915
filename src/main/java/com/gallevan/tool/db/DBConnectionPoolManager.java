/*
 * Holds one process-wide registry of pools by name; every method locks the manager, so
 * registering, looking up and removing never interleave.
 */
package com.gallevan.tool.db;

import java.util.HashMap;
import java.util.Map;

public class DBConnectionPoolManager {
	private static DBConnectionPoolManager instance = new DBConnectionPoolManager();

	private Map<String, DBConnectionPool> pools = new HashMap<String, DBConnectionPool>();

	private DBConnectionPoolManager() {
	}

	public static DBConnectionPoolManager getInstance() {
		return instance;
	}

	// A name already registered gets the new pool and its old pool is closed.
	public synchronized void register(String name, JDBCProfile profile,
			DBConnectionPool.Settings settings) {
		// The old pool and all its connections, including those out, are closed before the new
		// pool opens its own keepConnections.
		closeAndRemove(name);
		pools.put(name, new DBConnectionPool(name, profile, settings));
	}

	public synchronized DBConnectionPool getDBConnectionPool(String name) {
		return pools.get(name);
	}

	public synchronized void closeAndRemove(String name) {
		DBConnectionPool pool = pools.remove(name);
		if (pool != null)
			pool.close();
	}
}
