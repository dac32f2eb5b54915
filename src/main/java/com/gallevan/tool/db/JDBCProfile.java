/*
 * Describes how to reach one database: subclasses build a JDBC URL from the stored host, port,
 * database and parameters in getURL, and getConnection passes that URL with user and password to
 * DriverManager. The pool calls getConnection each time it opens a connection, so parameters added
 * later apply only to connections opened afterwards.
 */
package com.gallevan.tool.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class JDBCProfile {
	protected String database;
	protected String host;
	protected String port;
	protected String user;
	protected String password;
	// kept in the order added
	protected Map<String, String> parameters = new LinkedHashMap<String, String>();

	protected JDBCProfile(String database, String host, String port,
			String user, String password) {
		this.database = database;
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	public abstract String getURL();

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(getURL(), user, password);
	}

	@Override
	public String toString() {
		// Leaves the password out.
		return getURL() + " user=" + user;
	}

	public static class MYSQL extends JDBCProfile {
		public MYSQL(String database, String host, String port, String user,
				String password) {
			super(database, host, port, user, password);
		}

		@Override
		public String getURL() {
			StringBuilder url = new StringBuilder("jdbc:mysql://" + host + ":"
					+ port + "/" + database);
			// The first parameter follows '?' and each later one '&', so a=1 then b=2 gives
			// ...?a=1&b=2; with no parameters the URL stays bare.
			char separator = '?';
			for (Map.Entry<String, String> parameter : parameters.entrySet()) {
				url.append(separator).append(parameter.getKey()).append('=')
						.append(parameter.getValue());
				separator = '&';
			}
			return url.toString();
		}
	}
}
