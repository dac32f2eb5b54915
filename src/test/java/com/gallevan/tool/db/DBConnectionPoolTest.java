/*
 * Runs connection pools managed by DBConnectionPoolManager against MySQL databases whose host
 * comes from the db.host system property. Each test registers named pools with a profile and
 * settings, looks them up by name, borrows and returns connections with pauses between steps, then
 * closes and removes its pools. JUnit 3 creates a fresh instance per test, so setUp adds its
 * parameters to new profile objects each time. Results are only logged; nothing is asserted.
 */
package com.gallevan.tool.db;

import java.sql.Connection;

import junit.framework.TestCase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBConnectionPoolTest extends TestCase {

	protected static Logger logger = LoggerFactory.getLogger(DBConnectionPoolTest.class);
	
	DBConnectionPoolManager dbManager;
	String POOL_NAME_1 = "testPool";
	String POOL_NAME_2 = "samplePool";
	
	JDBCProfile profile1 = new JDBCProfile.MYSQL("test",System.getProperty("db.host"),"3306","root","<DB_PASSWORD_1>");
	JDBCProfile profile2 = new JDBCProfile.MYSQL("PCPI",System.getProperty("db.host"),"3306","sampleuser","<DB_PASSWORD_2>");
	
	@Override
	public void setUp() {
		dbManager = DBConnectionPoolManager.getInstance();
		profile1.addParameter("param1", "1234");
    	profile1.addParameter("characterEncoding", "UTF-8");
    	profile2.addParameter("characterEncoding", "UTF-8");
    	
    	logger.debug("JDBC Profile1 >> {}", profile1);
    	logger.debug("JDBC Profile2 >> {}", profile2);
	}
	
	@Override
	public void tearDown(){};
	
	/**
	 * Takes seconds and multiplies by 1000 because Thread.sleep takes milliseconds, so sleep(3)
	 * waits 3000 ms. An interrupt is printed and swallowed, which ends that pause early.
	 */
	private void sleep(int timeout) {
		try {
			Thread.sleep(timeout * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void test1() {	
		
		DBConnectionPool.Settings poolSettings = new DBConnectionPool.Settings(5, 2, 3, 10);
		dbManager.register(POOL_NAME_1, profile1, poolSettings);
		dbManager.register(POOL_NAME_2, profile2, poolSettings);
		
		DBConnectionPool pool1 = dbManager.getDBConnectionPool(POOL_NAME_1);
		DBConnectionPool pool2 = dbManager.getDBConnectionPool(POOL_NAME_2);
		
		logger.debug("status = {}",pool1.getStatusString());
		logger.debug("status = {}",pool2.getStatusString());
		
		Connection conn1 = pool1.getConnection();
		Connection conn2 = pool2.getConnection();
		logger.debug("conn1 = {}",conn1);
		logger.debug("conn2 = {}",conn2);
		
		sleep(3);
		//커넥션 반납 
		pool1.returnConnection(conn1);
		sleep(2);
		pool2.returnConnection(conn2);
		sleep(2);
		//커넥션 가져옴 정상 커넥션
		Connection conn11 = pool1.getConnection();
		sleep(2);
		// connection taken from pool1 is returned to pool2
		pool2.returnConnection(conn11);
		sleep(10);
		// testAge and testMax register POOL_NAME_1 again, so each test removes its pools before
		// finishing.
		dbManager.closeAndRemove(POOL_NAME_1);
		dbManager.closeAndRemove(POOL_NAME_2);
	}
	
	
	public void testAge() {	
		
		DBConnectionPool.Settings poolSettings = new DBConnectionPool.Settings(100, 2, 3, 8);
		// This test pairs POOL_NAME_1 with profile2 rather than profile1.
		dbManager.register(POOL_NAME_1, profile2, poolSettings);
		
		DBConnectionPool pool1 = dbManager.getDBConnectionPool(POOL_NAME_1);
		
		int max = 100;
		
		// Each of the 100 rounds waits one second after borrowing and one after returning, so the
		// loop runs for about 200 seconds.
		for(int i = 0;i<max;i++){
			Connection conn = pool1.getConnection();
			sleep(1);
			pool1.returnConnection(conn);
			sleep(1);
		}
		dbManager.closeAndRemove(POOL_NAME_1);
		
	}
	
	
	public void testMax() {
		
		DBConnectionPool.Settings poolSettings = new DBConnectionPool.Settings(100, 2, 3, 10);
		dbManager.register(POOL_NAME_1, profile1, poolSettings);
		
		int max = 100;
		Connection[] list = new Connection[max];
		
		DBConnectionPool pool1 = dbManager.getDBConnectionPool(POOL_NAME_1);
		
		// All 100 connections are held at once; none is returned until this loop ends.
		for(int i=0;i<max;i++){
			list[i] = pool1.getConnection();
			logger.debug("{} >> {}",i+1,list[i]);
		}
		sleep(5);
		
		for(int i=0;i<max;i++){
			pool1.returnConnection(list[i]);
		}
		
		sleep(10);
		dbManager.closeAndRemove(POOL_NAME_1);
		
	}
}
