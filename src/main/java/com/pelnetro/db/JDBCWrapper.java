/*
 * Keeps one open connection, plus at most one plain statement and one prepared statement on it,
 * and every method works on that shared state. Before executeQuery(String) or
 * executeUpdate(String), call createStatement. Before the setters and the no-argument execute
 * methods, call prepareStatement. Transactions run through setAutoCommit, commit and rollback on
 * the same connection. close releases the plain statement, then the prepared statement, then the
 * connection, and nulls each reference, so a second close does nothing.
 */
package com.pelnetro.db;

import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据库连接封装：默认库（JDBCCONST，可由系统属性 jdbc.driver/jdbc.url/jdbc.user/jdbc.password 覆盖）
 * 或 JNDI 数据源。
 */
public class JDBCWrapper {
	private static final Log LOG = LogFactory.getLog(JDBCWrapper.class);

	/**
	 * The single connection all methods use; set by either constructor and cleared only by close.
	 */
	private Connection conn;
	/**
	 * Scroll-insensitive, read-only statement, replaced on each createStatement call; the String
	 * forms of executeQuery and executeUpdate run on it.
	 */
	private Statement stmt;
	/**
	 * Statement from the last prepareStatement call; the setters bind into it and the no-argument
	 * execute methods run it.
	 */
	private PreparedStatement pstmt;

	public JDBCWrapper() throws NamingException, SQLException {
		try {
			// The driver class comes from the jdbc.driver system property when set, otherwise from
			// JDBCCONST; loading it lets a self-registering driver join DriverManager.
			Class.forName(System.getProperty("jdbc.driver", JDBCCONST.JDBC_CLASS_NAME));
		} catch (ClassNotFoundException e) {
			LOG.error("", e);
			// A missing driver becomes a SQLException carrying the ClassNotFoundException message,
			// which names the class, so callers catch one exception type.
			throw new SQLException(e.getMessage());
		}
		// Each of url, user and password is read separately, so a system property overrides only
		// its own value and the others fall back to JDBCCONST.
		conn = DriverManager.getConnection(
				System.getProperty("jdbc.url", JDBCCONST.JDBC_CONN_URL),
				System.getProperty("jdbc.user", JDBCCONST.JDBC_USER_NAME),
				System.getProperty("jdbc.password", JDBCCONST.JDBC_USER_PASSWORD));
	}

	public JDBCWrapper(String dsName) throws NamingException, SQLException {
		// Looked up in the default JNDI context; an unknown name throws NamingException, and a
		// bound object that is not a DataSource throws ClassCastException.
		DataSource ds = (DataSource) new InitialContext().lookup(dsName);
		conn = ds.getConnection();
	}

	/**
	 * Returns the shared connection itself, so work done on it belongs to this wrapper's
	 * transaction and ends with its commit, rollback or close.
	 */
	public Connection getConnection() {
		return conn;
	}

	/**
	 * JDBC connections start in auto-commit mode; pass false so several statements form one unit
	 * ended by commit or rollback.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		conn.setAutoCommit(autoCommit);
	}

	/**
	 * Closing the previous statement also closes any ResultSet it returned, so read results before
	 * calling this again.
	 */
	public void createStatement() throws SQLException {
		if (stmt != null) {
			stmt.close();
		}
		stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Closing the previous prepared statement also closes its ResultSet and drops its bound
	 * values.
	 */
	public void prepareStatement(String sql) throws SQLException {
		if (pstmt != null) {
			pstmt.close();
		}
		pstmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Indexes start at 1; every setter needs an earlier prepareStatement call, otherwise pstmt is
	 * null and a NullPointerException follows.
	 */
	public void setString(int i, String value) throws SQLException {
		pstmt.setString(i, value);
	}

	public void setInt(int i, int value) throws SQLException {
		pstmt.setInt(i, value);
	}

	public void setBoolean(int i, boolean value) throws SQLException {
		pstmt.setBoolean(i, value);
	}

	public void setDate(int i, Date value) throws SQLException {
		pstmt.setDate(i, value);
	}

	public void setLong(int i, long value) throws SQLException {
		pstmt.setLong(i, value);
	}

	public void setFloat(int i, float value) throws SQLException {
		pstmt.setFloat(i, value);
	}

	public void setClob(int i, Clob value) throws SQLException {
		pstmt.setClob(i, value);
	}

	public void setObject(int i, Object value) throws SQLException {
		pstmt.setObject(i, value);
	}

	public void setTimestamp(int i, Timestamp value) throws SQLException {
		pstmt.setTimestamp(i, value);
	}

	/**
	 * length is the number of characters the reader will supply for this parameter.
	 */
	public void setCharacterStream(int i, Reader reader, int length) throws SQLException {
		pstmt.setCharacterStream(i, reader, length);
	}

	/**
	 * Runs the last prepared SQL with the values bound so far; bound values stay set, so a re-run
	 * can change just some of them.
	 */
	public ResultSet executeQuery() throws SQLException {
		return pstmt.executeQuery();
	}

	public int executeUpdate() throws SQLException {
		return pstmt.executeUpdate();
	}

	/**
	 * Needs an earlier createStatement; the result set is scrollable and read-only.
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		return stmt.executeQuery(sql);
	}

	public int executeUpdate(String sql) throws SQLException {
		return stmt.executeUpdate(sql);
	}

	public void commit() throws SQLException {
		conn.commit();
	}

	public void rollback() throws SQLException {
		conn.rollback();
	}

	/**
	 * Statements are closed before their connection; if one close throws, the steps after it are
	 * skipped.
	 */
	public void close() throws SQLException {
		if (stmt != null) {
			stmt.close();
			stmt = null;
		}
		if (pstmt != null) {
			pstmt.close();
			pstmt = null;
		}
		if (conn != null) {
			conn.close();
			conn = null;
		}
	}
}
