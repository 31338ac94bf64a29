/*
 * Tests the static JDBCTool calls. Queries return String[][] with a header row first, updates
 * return whether any row changed, and failures surface as SQLException. jt_item is created once
 * and emptied before each test. The last test sets a driver that cannot load, checks that both
 * update forms report it, then restores the property.
 */
package com.pelnetro.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class JDBCToolTest {

	@BeforeClass
	public static void createTable() throws SQLException {
		// Runs once per class; the table is shared by all tests.
		JDBCTool.doSQLUpdate("create table jt_item (id varchar(10) primary key, name varchar(20), note varchar(20))");
	}

	@Before
	public void clearTable() throws SQLException {
		// Each test starts with an empty table.
		JDBCTool.doSQLUpdate("delete from jt_item");
	}

	@Test
	public void queriesReturnHeaderRowThenRecordsWithNullAsEmpty() throws SQLException {
		JDBCTool.doSQLUpdate("insert into jt_item values ('1', 'pen', null)");
		String[][] expected = { { "ID", "NAME", "NOTE" }, { "1", "pen", "" } };
		assertArrayEquals(expected, JDBCTool.doSQLQuery("select * from jt_item"));
		assertArrayEquals(expected, JDBCTool.doSQLQuery("select * from jt_item where id = ?", new Object[] { "1" }));
		assertArrayEquals(expected, JDBCTool.doClobSQLQuery("select * from jt_item"));
		// With two strings, the first selects another data source, whose database() reports UM.
		assertArrayEquals(new String[][] { { "DB" }, { "UM" } },
				JDBCTool.doSQLQuery("jdbc/Ora9iUM", "select database() as db from dual"));
	}

	@Test
	public void updatesCommitAndReportAChangedRow() throws SQLException {
		assertTrue(JDBCTool.doSQLUpdate("insert into jt_item values ('1', 'pen', 'blue')"));
		// Parameters bind in order: note = 'red', id = '1'.
		assertTrue(JDBCTool.doSQLUpdate("update jt_item set note = ? where id = ?", new Object[] { "red", "1" }));
		assertArrayEquals(new String[][] { { "NOTE" }, { "red" } }, JDBCTool.doSQLQuery("select note from jt_item"));
	}

	@Test
	public void updateIsFalseWhenNoRowChanged() throws SQLException {
		// No row has id 'none', so zero rows change and the result is false.
		assertFalse(JDBCTool.doSQLUpdate("update jt_item set note = 'x' where id = 'none'"));
	}

	@Test
	public void updateWithBadSqlThrows() {
		try {
			JDBCTool.doSQLUpdate("insert into no_such_table values (?)", new Object[] { "1" });
			fail("no SQLException");
		} catch (SQLException expected) {
		}
	}

	@Test
	public void updateWithoutAConnectionThrowsTheConnectionError() {
		String driver = System.getProperty("jdbc.driver");
		// With this driver name no connection can be opened; both update forms must throw a
		// SQLException whose message contains the name.
		System.setProperty("jdbc.driver", "no.such.Driver");
		try {
			JDBCTool.doSQLUpdate("delete from jt_item");
			fail("no SQLException");
		} catch (SQLException expected) {
			assertTrue(expected.getMessage().contains("no.such.Driver"));
			try {
				JDBCTool.doSQLUpdate("delete from jt_item where id = ?", new Object[] { "1" });
				fail("no SQLException");
			} catch (SQLException alsoExpected) {
				assertTrue(alsoExpected.getMessage().contains("no.such.Driver"));
			}
		} finally {
			// Puts the earlier driver back so later tests can connect.
			System.setProperty("jdbc.driver", driver);
		}
	}
}
