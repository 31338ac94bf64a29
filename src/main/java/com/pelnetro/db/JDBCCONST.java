package com.pelnetro.db;

/**
 * Oracle thin driver settings, compiled into callers as constants.
 */
public class JDBCCONST {
	
	
	public static final String JDBC_CLASS_NAME = "oracle.jdbc.driver.OracleDriver";
	public static final String JDBC_CONN_URL = "jdbc:oracle:thin:@192.168.1.199:1521:APPDB";
	public static final String JDBC_USER_PASSWORD = "<password>";
	public static final String JDBC_USER_NAME = "system";
	
}
