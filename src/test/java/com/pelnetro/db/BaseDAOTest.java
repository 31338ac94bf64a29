/*
 * Tests BaseDAO through a nested subclass that builds a prepared query from BaseDAO's own steps.
 * It also covers the direct update and query forms, a second connection opened by openUM, and
 * whether commit and rollback are visible from JDBCTool. dao_item is created once per class and
 * never cleared, so each test inserts its own id.
 */
package com.pelnetro.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.sql.SQLException;

import org.junit.BeforeClass;
import org.junit.Test;

public class BaseDAOTest {

	/**
	 * Follows BaseDAO's order: prepareStatment, then bind parameter 1, then the no-argument
	 * doSQLQuery runs the prepared SQL.
	 */
	static class ItemDAO extends BaseDAO {
		String[][] findByName(String name) throws SQLException {
			prepareStatment("select id, name, note from dao_item where name = ?");
			setString(1, name);
			return doSQLQuery();
		}
	}

	@BeforeClass
	public static void createTable() throws SQLException {
		JDBCTool.doSQLUpdate("create table dao_item (id varchar(10) primary key, name varchar(20), note varchar(20))");
	}

	@Test
	public void daoQueriesAndUpdatesItsDatabase() throws SQLException {
		ItemDAO dao = new ItemDAO();
		dao.open();
		try {
			assertEquals(1, dao.doSQLUpdate("insert into dao_item values (?, ?, ?)", new Object[] { "1", "cup", null }));
			assertEquals(1, dao.doSQLUpdate("update dao_item set name = 'mug' where id = '1'"));
			dao.commit();
			// Results start with a header row of upper-cased column names, and the null note comes
			// back as an empty string.
			String[][] expected = { { "ID", "NAME", "NOTE" }, { "1", "mug", "" } };
			assertArrayEquals(expected, dao.findByName("mug"));
			assertArrayEquals(expected, dao.doSQLQuery("select * from dao_item where id = '1'"));
			assertArrayEquals(expected, dao.doSQLQuery("select * from dao_item where id = ?", new Object[] { "1" }));
			assertArrayEquals(expected, dao.doClobSQLQuery("select * from dao_item where id = '1'"));
		} finally {
			dao.close();
		}
		ItemDAO um = new ItemDAO();
		um.openUM();
		try {
			// openUM reaches a different database from open, so database() reports UM under the
			// upper-cased alias DB.
			assertArrayEquals(new String[][] { { "DB" }, { "UM" } }, um.doSQLQuery("select database() as db from dual"));
		} finally {
			um.close();
		}
	}

	@Test
	public void rollbackUndoesAndCommitKeepsAnUpdate() throws SQLException {
		ItemDAO dao = new ItemDAO();
		dao.open();
		try {
			dao.doSQLUpdate("insert into dao_item values ('2', 'bowl', null)");
			dao.rollback();
			// Length 1 is just the header row: the rolled-back insert is not visible through
			// JDBCTool.
			assertEquals(1, JDBCTool.doSQLQuery("select id from dao_item where id = '2'").length);
			dao.doSQLUpdate("insert into dao_item values ('2', 'bowl', null)");
			dao.commit();
			// Header plus the committed record gives 2.
			assertEquals(2, JDBCTool.doSQLQuery("select id from dao_item where id = '2'").length);
		} finally {
			dao.close();
		}
	}
}
