/*
 * Runs SQL through connections taken from JDBCWrapper and either copies query results into a
 * String table or reports whether an update touched any rows. The query methods build a
 * scrollable, read-only result and size the array by jumping to the last row. Row 0 holds the
 * column names and rows 1..n hold the values as trimmed strings, with CLOB values expanded to
 * their full text. Each method opens and closes its own connection, so no state is shared between
 * calls except the cached CLOB class used to recognise CLOB values.
 */
package com.pelnetro.db;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JDBCTool {
	private static final Log LOG = LogFactory.getLog(JDBCTool.class);

	/**
	 * Uses the default JDBCWrapper connection. For a query returning 3 rows of 2 columns the
	 * result is a 4x2 array: datas[0] holds the two column names and datas[1..3] hold the values.
	 */
	public static String[][] doSQLQuery(String sSQL) throws SQLException {
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		String[][] datas = null;
		JDBCWrapper wrapper = null;
		String temp = "";
		try {
			wrapper = new JDBCWrapper();
			con = wrapper.getConnection();
			// The result must be scrollable because the row count comes from last() and
			// beforeFirst() further down.
			st = con.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
					java.sql.ResultSet.CONCUR_READ_ONLY);
			rs = st.executeQuery(sSQL);
			ResultSetMetaData rsmd = rs.getMetaData();

			int col = rsmd.getColumnCount();
			int row = 0; // 记录集的行数
			// last() returns false on an empty result, so row stays 0 and the array has only the
			// header row.
			if (rs.last()) {
				// 获得记录集的行数
				row = rs.getRow();
			}
			// Rewinds before the first row so that the first next() below lands on row 1 again.
			rs.beforeFirst();
			// 定义存储列名的数组大小
			datas = new String[row + 1][col];
			// JDBC columns are 1-based, so array index i reads column i + 1.
			for (int i = 0; i < col; i++) {
				temp = rsmd.getColumnName(i + 1).trim();
				datas[0][i] = temp;

			}
			int j = 0;
			while (rs.next()) {
				j++;
				for (int i = 0; i < col; i++) {
					Object o = rs.getObject(i + 1);

					// The CLOB class is loaded only when a non-null value is met, so a result of
					// nothing but nulls never needs it.
					if (o != null
							&& o.getClass().getName().equalsIgnoreCase(
									getClobClass().getName())) {
						Clob clobo = (Clob) o;
						if (clobo != null)
							temp = clobo.getSubString(1, (int) clobo.length());
					} else {

						// A SQL NULL becomes an empty string rather than the text "null".
						temp = String.valueOf(o == null ? "" : o).trim();
						// A value whose string form is exactly "null" is also stored as an empty
						// string.
						if (temp.equals("null")) {
							temp = "";
						}
					}
					datas[j][i] = temp;
				}
			}
		} catch (SQLException e) {
			LOG.error(e);
			throw e;
		} catch (NamingException e) {
			LOG.error(e);
			// Only the message of the naming failure survives in the new SQLException.
			throw new SQLException(e.getMessage());
		} catch (Exception e) {
			LOG.error("", e);
			throw new SQLException(e.getMessage());
		} finally {
			// Closes in the order result set, statement, connection. A close failure is rethrown
			// and replaces any exception already leaving the try block.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (st != null) {
					st.close();
					st = null;
				}
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				throw e;
			}
		}
		return datas;
	}

	/**
	 * Same as the one-argument query, but the wrapper is built from the given resource name
	 * instead of the default.
	 */
	public static String[][] doSQLQuery(String resJNDI, String sSQL)
			throws SQLException {
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		String[][] datas = null;
		JDBCWrapper wrapper = null;
		String temp = "";
		try {
			wrapper = new JDBCWrapper(resJNDI);
			con = wrapper.getConnection();
			st = con.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
					java.sql.ResultSet.CONCUR_READ_ONLY);
			rs = st.executeQuery(sSQL);
			ResultSetMetaData rsmd = rs.getMetaData();

			int col = rsmd.getColumnCount();
			int row = 0; // 记录集的行数
			if (rs.last()) {
				// 获得记录集的行数
				row = rs.getRow();
			}
			rs.beforeFirst();
			// 定义存储列名的数组大小
			datas = new String[row + 1][col];
			for (int i = 0; i < col; i++) {
				temp = rsmd.getColumnName(i + 1).trim();
				datas[0][i] = temp;

			}
			int j = 0;
			while (rs.next()) {
				j++;
				for (int i = 0; i < col; i++) {
					Object o = rs.getObject(i + 1);
					if (o != null
							&& o.getClass().getName().equalsIgnoreCase(
									getClobClass().getName())) {
						Clob clobo = (Clob) o;
						if (clobo != null)
							temp = clobo.getSubString(1, (int) clobo.length());
					} else {

						temp = String.valueOf(o == null ? "" : o).trim();
						if (temp.equals("null")) {
							temp = "";
						}
					}
					datas[j][i] = temp;
				}
			}
		} catch (SQLException e) {
			LOG.error(e);
			throw e;
		} catch (NamingException e) {
			LOG.error(e);
			throw new SQLException(e.getMessage());
		} catch (Exception e) {
			LOG.error("", e);
			throw new SQLException(e.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (st != null) {
					st.close();
					st = null;
				}
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				throw e;
			}
		}
		return datas;
	}

	/**
	 * Converts rows exactly as the one-argument doSQLQuery does. The difference is that every
	 * failure is logged together with the SQL text.
	 */
	public static String[][] doClobSQLQuery(String sSQL)
			throws SQLException {

		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		String[][] datas = null;
		JDBCWrapper wrapper = null;
		String temp = "";
		try {
			wrapper = new JDBCWrapper();
			con = wrapper.getConnection();
			st = con.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
					java.sql.ResultSet.CONCUR_READ_ONLY);
			rs = st.executeQuery(sSQL);
			ResultSetMetaData rsmd = rs.getMetaData();

			int col = rsmd.getColumnCount();
			int row = 0; // 记录集的行数
			if (rs.last()) {
				// 获得记录集的行数
				row = rs.getRow();
			}
			rs.beforeFirst();
			// 定义存储列名的数组大小
			datas = new String[row + 1][col];
			for (int i = 0; i < col; i++) {
				temp = rsmd.getColumnName(i + 1).trim();
				datas[0][i] = temp;

			}
			int j = 0;
			while (rs.next()) {
				j++;
				for (int i = 0; i < col; i++) {
					Object o = rs.getObject(i + 1);

					if (o != null
							&& o.getClass().getName().equalsIgnoreCase(
									getClobClass().getName())) {
						Clob clobo = (Clob) o;
						if (clobo != null)
							temp = clobo.getSubString(1, (int) clobo.length());
					} else {

						temp = String.valueOf(o == null ? "" : o).trim();
						if (temp.equals("null")) {
							temp = "";
						}
					}
					datas[j][i] = temp;
				}
			}

		} catch (SQLException e) {
			LOG.error("sql=" + sSQL, e);
			throw e;
		} catch (NamingException e) {
			LOG.error("sql=" + sSQL, e);
			throw new SQLException(e.getMessage());
		} catch (Exception e) {
			LOG.error("sql=" + sSQL, e);
			throw new SQLException(e.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (st != null) {
					st.close();
					st = null;
				}
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				throw e;
			}
		}

		return datas;
	}

	/**
	 * Runs sSQL as a prepared statement so values are bound, not concatenated into the text.
	 */
	public static String[][] doSQLQuery(String sSQL, Object[] conditions)
			throws SQLException {
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String temp = "";
		String[][] datas = null;
		try {
			con = new JDBCWrapper().getConnection();
			pst = con.prepareStatement(sSQL,
					java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
					java.sql.ResultSet.CONCUR_READ_ONLY);
			// conditions[i] binds to placeholder i + 1. A null array binds nothing, which fits
			// only SQL without placeholders.
			if (conditions != null) {
				for (int i = 0; i < conditions.length; i++) {
					pst.setObject(i + 1, conditions[i]);
				}
			}
			rs = pst.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			int col = rsmd.getColumnCount();
			int row = 0; // 记录集的行数
			if (rs.last()) {
				// 获得记录集的行数
				row = rs.getRow();
			}
			rs.beforeFirst();
			// 定义存储列名的数组大小
			datas = new String[row + 1][col];
			for (int i = 0; i < col; i++) {
				temp = rsmd.getColumnName(i + 1).trim();
				datas[0][i] = temp;
			}
			int j = 0;
			while (rs.next()) {
				j++;
				for (int i = 0; i < col; i++) {
					Object o = rs.getObject(i + 1);
					if (o != null
							&& o.getClass().getName().equalsIgnoreCase(
									getClobClass().getName())) {
						Clob clobo = (Clob) o;
						if (clobo != null)
							temp = clobo.getSubString(1, (int) clobo.length());
					} else {
						temp = String.valueOf(o == null ? "" : o).trim();
						if (temp.equals("null")) {
							temp = "";
						}
					}
					datas[j][i] = temp;
				}
			}
		} catch (SQLException e) {
			LOG.error(e);
			throw e;
		} catch (NamingException e) {
			LOG.error(e);
			throw new SQLException(e.getMessage());
		} catch (Exception e) {
			LOG.error(e);
			throw new SQLException(e.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (pst != null) {
					pst.close();
					pst = null;
				}
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {

				e.printStackTrace();
				throw e;
			}
		}
		return datas;
	}

	/**
	 * Returns true when at least one row was affected. Zero affected rows gives false and still
	 * commits.
	 */
	public static boolean doSQLUpdate(String cSQL) throws SQLException {
		JDBCWrapper conn = null;
		boolean bRtnVal = false;
		try {
			conn = new JDBCWrapper();
			// Auto-commit is turned off so that the commit below and the rollback on failure apply
			// to this single statement.
			conn.setAutoCommit(false);
			conn.createStatement();
			if (conn.executeUpdate(cSQL) > 0) {
				bRtnVal = true;
			}
			conn.commit();
		} catch (Exception e) {

			LOG.error("", e);
			try {
				if (conn != null) {
					// If the rollback itself fails, that SQLException is thrown instead of the
					// original error.
					conn.rollback();
				}
			} catch (SQLException se) {
				se.printStackTrace();
				throw se;
			}
			// The original failure reaches the caller only as the message of a new SQLException.
			throw new SQLException(e.getMessage());
		} finally {

			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				throw e;
			}
		}
		return bRtnVal;
	}

	/**
	 * Prepared-statement form of doSQLUpdate. value[i] binds to placeholder i + 1, and a null
	 * array binds nothing.
	 */
	public static boolean doSQLUpdate(String sql, Object[] value)
			throws SQLException {
		JDBCWrapper conn = null;
		boolean r = false;
		try {
			conn = new JDBCWrapper();
			conn.setAutoCommit(false);
			conn.prepareStatement(sql);
			if (value != null) {
				for (int i = 0; i < value.length; i++) {
					conn.setObject(i + 1, value[i]);
				}
			}
			if (conn.executeUpdate() > 0) {
				r = true;
			}
			conn.commit();
		} catch (Exception e) {

			LOG.error("", e);
			try {
				if (conn != null) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
				throw e1;
			}
			throw new SQLException(e.getMessage());
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
				throw e1;
			}
		}
		return r;
	}

	/**
	 * Cache for the CLOB class, filled on first use and shared by all query methods.
	 */
	static Class clobClass;

	// Oracle CLOB class, looked up lazily by name
	static Class getClobClass() {
		// Loads the class on the first call and returns the cached Class afterwards.
		if (clobClass == null) {
			clobClass = loadClassByName("oracle.sql.CLOB");
		}
		return clobClass;
	}

	static Class loadClassByName(String clsName) {
		try {
			return Class.forName(clsName);
		} catch (ClassNotFoundException ce) {
			// The lookup failure becomes an Error. The query methods catch only Exception, so it
			// passes through them after their finally blocks have run.
			throw new NoClassDefFoundError(ce.getMessage());
		}

	}
}
