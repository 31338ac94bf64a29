/*
 * Tests TblOperator's table-driven save, update, delete and finder calls. It uses three tables
 * named by Datasheet constants: users, groups and group roles, linked by gid. Groups g1 and g2 and
 * their roles are created once, and users are reset to u1/li/g1 and u2/wang/g2 before each test.
 * Writes return true on success, finders return a header row then records, and a failing statement
 * gives false for a write or null for a read instead of an exception.
 */
package com.pelnetro.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.SQLException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TblOperatorTest {
    private static final String USER = Datasheet.DATASHEET_USER;
    private static final String GROUP = Datasheet.DATASHEET_GROUP;
    private static final String GROUP_ROLE = Datasheet.DATASHEET_GROUP_ROLE;
    /**
     * Listed in the table's column order, so value arrays passed with it line up by position.
     */
    private static final String[] USER_COLUMNS = { "user_id", "name", "gid" };

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh operator.
     */
    private final TblOperator op = new TblOperator();

    @BeforeClass
    public static void createTables() throws SQLException {
        JDBCTool.doSQLUpdate("create table " + USER + " (user_id varchar(10) primary key, name varchar(20), gid varchar(10))");
        JDBCTool.doSQLUpdate("create table " + GROUP + " (gid varchar(10) primary key, gname varchar(20))");
        JDBCTool.doSQLUpdate("create table " + GROUP_ROLE + " (gid varchar(10) primary key, role varchar(20))");
        JDBCTool.doSQLUpdate("insert into " + GROUP + " values ('g1', 'admins')");
        JDBCTool.doSQLUpdate("insert into " + GROUP + " values ('g2', 'staff')");
        JDBCTool.doSQLUpdate("insert into " + GROUP_ROLE + " values ('g1', 'manage')");
        JDBCTool.doSQLUpdate("insert into " + GROUP_ROLE + " values ('g2', 'view')");
    }

    @Before
    public void resetUsers() throws SQLException {
        // Reset before every test so write tests cannot change what the finder tests see.
        JDBCTool.doSQLUpdate("delete from " + USER);
        JDBCTool.doSQLUpdate("insert into " + USER + " values ('u1', 'li', 'g1')");
        JDBCTool.doSQLUpdate("insert into " + USER + " values ('u2', 'wang', 'g2')");
    }

    @Test
    public void writesSaveUpdateAndDeleteRows() throws SQLException {
        // The String[] and Object[] overloads; values pair with USER_COLUMNS by position.
        assertTrue(op.doSave(USER, USER_COLUMNS, new String[] { "u3", "zhao", "g1" }));
        assertTrue(op.doSave(USER, USER_COLUMNS, new Object[] { "u4", "qian", "g2" }));
        // Sets each listed column to the value at the same position on rows where user_id equals
        // the key.
        assertTrue(op.doUpdate(USER, new String[] { "name" }, new String[] { "sun" }, "user_id", "u3"));
        assertTrue(op.doUpdate(USER, new String[] { "name", "gid" }, new Object[] { "zhou", "g1" }, "user_id", "u4"));
        // The cast picks the overload with an Object key.
        assertTrue(op.doUpdate(USER, new String[] { "gid" }, new Object[] { "g2" }, "user_id", (Object) "u3"));
        assertTrue(op.doDelete(USER, "user_id", "u1"));
        assertTrue(op.doDelete(USER, "user_id", (Object) "u2"));
        // Trace: u3 added as zhao/g1, renamed sun, moved to g2; u4 added as qian/g2, changed to
        // zhou/g1; u1 and u2 deleted.
        assertArrayEquals(new String[][] { { "USER_ID", "NAME", "GID" }, { "u3", "sun", "g2" }, { "u4", "zhou", "g1" } },
                JDBCTool.doSQLQuery("select * from " + USER + " order by user_id"));
    }

    @Test
    public void readsFindRowsInOneTwoAndThreeTables() {
        // Returns the name column where gid equals g1; only u1 matches.
        assertArrayEquals(new String[][] { { "NAME" }, { "li" } },
                op.doFindByAnd(USER, new String[] { "name" }, new String[] { "gid" }, new String[] { "g1" }));
        // Finds the row whose key column user_id is u2 and returns the listed columns.
        assertArrayEquals(new String[][] { { "USER_ID", "NAME" }, { "u2", "wang" } },
                op.doFindByUnid(USER, "user_id", "u2", new String[] { "user_id", "name" }));
        // Every row, limited to the listed columns.
        assertArrayEquals(new String[][] { { "USER_ID" }, { "u1" }, { "u2" } }, op.doLoadAll(USER, new String[] { "user_id" }));
        // Joins u2's gid to GROUP's gid, returning user columns then group columns: wang with
        // staff.
        assertArrayEquals(new String[][] { { "NAME", "GNAME" }, { "wang", "staff" } },
                op.doFindByFK(USER, new String[] { "name" }, new String[] { "user_id" }, new String[] { "u2" },
                        "gid", GROUP, new String[] { "gname" }, "gid"));
        // Chains user to GROUP by gid, then GROUP to GROUP_ROLE by gid: u1 to g1 to manage.
        assertArrayEquals(new String[][] { { "NAME", "ROLE" }, { "li", "manage" } },
                op.doFindByMul(USER, new String[] { "name" }, new String[] { "user_id" }, new String[] { "u1" },
                        "gid", GROUP, "gid", GROUP_ROLE, "gid", new String[] { "role" }));
    }

    @Test
    public void joinsUseTheOtherTableAndAllowNoTableColumns() {
        // Overload that filters on the other table: no user conditions (empty array, null values);
        // gname admins selects g1 and so li.
        assertArrayEquals(new String[][] { { "NAME", "GNAME" }, { "li", "admins" } },
                op.doFindByFK(USER, new String[] { "name" }, new String[0], null, "gid", GROUP,
                        new String[] { "gname" }, new String[] { "gname" }, new String[] { "admins" }, "gid"));
        // An empty user-column array leaves only the role column; u2 leads through g2 to view.
        assertArrayEquals(new String[][] { { "ROLE" }, { "view" } },
                op.doFindByMul(USER, new String[0], new String[] { "user_id" }, new String[] { "u2" },
                        "gid", GROUP, "gid", GROUP_ROLE, "gid", new String[] { "role" }));
    }

    @Test
    public void sqlErrorGivesFalseOnWriteAndNullOnRead() {
        // A missing table turns the SQL error into false and into null below.
        assertFalse(op.doSave("no_such_table", USER_COLUMNS, new String[] { "u5", "wu", "g1" }));
        assertNull(op.doFindByAnd("no_such_table", new String[] { "name" }, new String[0], new String[0]));
    }
}
