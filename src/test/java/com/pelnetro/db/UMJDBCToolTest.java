/*
 * Runs UMJDBCTool through create, insert, parameterised update and both query forms against its
 * own database, expecting the same layout as JDBCTool: a header row, then records with null as an
 * empty string.
 */
package com.pelnetro.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.sql.SQLException;

import org.junit.Test;

public class UMJDBCToolTest {

	@Test
	public void writesAndReadsTheUserDatabase() throws SQLException {
		UMJDBCTool.doSQLUpdate("create table um_user (user_id varchar(10), user_name varchar(20), mail varchar(30))");
		assertTrue(UMJDBCTool.doSQLUpdate("insert into um_user values ('u1', 'li', null)"));
		assertTrue(UMJDBCTool.doSQLUpdate("update um_user set user_name = ? where user_id = ?", new Object[] { "wang", "u1" }));
		// mail was inserted as null and comes back as an empty string.
		String[][] expected = { { "USER_ID", "USER_NAME", "MAIL" }, { "u1", "wang", "" } };
		assertArrayEquals(expected, UMJDBCTool.doSQLQuery("select * from um_user"));
		assertArrayEquals(expected, UMJDBCTool.doSQLQuery("select * from um_user where user_id = ?", new Object[] { "u1" }));
	}
}
