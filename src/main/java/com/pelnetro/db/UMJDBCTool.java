/*
 * Runs SQL against the user database reached through the JNDI data source named by UM_JNDIDS, in
 * plain and parameterised query and update forms. Each call opens its own connection through
 * JDBCWrapper and closes it before returning, so no connection is shared between calls. Queries
 * return the whole result as a String[][] built by ResultSetTransfer. Updates run in a single
 * transaction that is committed on success and rolled back on any exception. Each failure is
 * logged and reaches the caller as a SQLException.
 */
package com.pelnetro.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用户库JDBC工具（update时不调用过程）
 **/

public class UMJDBCTool {
    private static final Log LOG = LogFactory.getLog(JDBCTool.class);
    /**
     * JNDI数据源名称表示用户库别名
     */
    public final static String UM_JNDIDS = "jdbc/Ora9iUM";

    /**
     * 支持查询用户库（JDBC连接）
     */
    public static String[][] doSQLQuery(String sql) throws SQLException {
        String[][] result = null;
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            String jndiDS = UM_JNDIDS;
            if (null == jndiDS) {
                throw new SQLException("从平台配置中无法获取用户库连接的数据源！");
            }
            conn = new JDBCWrapper(jndiDS).getConnection();
            // Asks for a scroll-insensitive, read-only cursor for the result set that is handed to
            // ResultSetTransfer.
            stmt = conn.createStatement(
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            rs = stmt.executeQuery(sql);
            // The whole result is copied into strings here, because the finally block closes the
            // statement and the result set can no longer be read after that.
            result = ResultSetTransfer.transferResultSetToStringArray(rs);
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
            // Closes the statement before its connection; a SQLException from either close
            // propagates out of the method.
            try {
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
                if (conn != null) {
                    conn.close();
                    conn = null;
                }
            } catch (SQLException e) {
                throw e;
            }
        }
        return result;
    }

    /**
     * 支持查询用户库（JDBC连接）
     */
    public static String[][] doSQLQuery(String sql, Object[] values) throws SQLException {
        String[][] result = null;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            String jndiDS = UM_JNDIDS;
            if (null == jndiDS) {
                throw new SQLException("从平台配置中无法获取用户库连接的数据源！");
            }
            conn = new JDBCWrapper(jndiDS).getConnection();
            pstmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            // A null values array binds nothing. Otherwise values[i] goes to placeholder i+1
            // because JDBC parameter indexes start at 1; for example, {"u1", 5} fills the first
            // and second ?.
            if (values != null) {
                for (int i = 0; i < values.length; i++) {
                    pstmt.setObject(i + 1, values[i]);
                }
            }
            rs = pstmt.executeQuery();
            result = ResultSetTransfer.transferResultSetToStringArray(rs);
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
                if (pstmt != null) {
                    pstmt.close();
                    pstmt = null;
                }
                if (conn != null) {
                    conn.close();
                    conn = null;
                }
            } catch (SQLException e) {
                throw e;
            }
        }
        return result;
    }

    /**
     * 支持更新用户库（JDBC连接）
     */
    public static boolean doSQLUpdate(String sql) throws SQLException {
        int UpNum = 0;
        JDBCWrapper jdbc = null;
        try {
            String jndiDS = UM_JNDIDS;
            if (null == jndiDS) {
                throw new SQLException("从平台配置中无法获取用户库连接的数据源！");
            }

            jdbc = new JDBCWrapper(jndiDS);
            // Auto-commit is turned off so the statement only takes effect at commit, and the
            // rollback in the catch block can undo it.
            jdbc.setAutoCommit(false);
            jdbc.createStatement();

            UpNum = jdbc.executeUpdate(sql);
            jdbc.commit();
        } catch (Exception e) {
            LOG.error("", e);
            try {
                if (jdbc != null) {
                    jdbc.rollback();
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
                throw e1;
            }
            // The original error reaches the caller as a new SQLException that carries only its
            // message.
            throw new SQLException(e.getMessage());

        } finally {

            try {
                if (jdbc != null) {
                    jdbc.close();
                }
            } catch (SQLException e) {
                throw e;
            }
        }
        // Returns true only when at least one row was affected. An update that matches no rows
        // still commits but yields false.
        if (UpNum > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 支持更新用户库（JDBC连接）
     */
    public static boolean doSQLUpdate(String sql, Object[] values) throws SQLException {
        int UpNum = 0;
        JDBCWrapper jdbc = null;
        try {
            String jndiDS = UM_JNDIDS;
            if (null == jndiDS) {
                throw new SQLException("从平台配置中无法获取用户库连接的数据源！");
            }
            jdbc = new JDBCWrapper(jndiDS);
            jdbc.setAutoCommit(false);
            // Binds values through the wrapper with the same 1-based indexing as the query form; a
            // null array leaves the statement unbound.
            jdbc.prepareStatement(sql);
            if (values != null) {
                for (int i = 0; i < values.length; i++) {
                    jdbc.setObject(i + 1, values[i]);
                }
            }
            UpNum = jdbc.executeUpdate();
            jdbc.commit();
        } catch (Exception e) {
            LOG.error("", e);
            try {
                if (jdbc != null) {
                    jdbc.rollback();
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
                throw e1;
            }
            throw new SQLException(e.getMessage());

        } finally {

            try {
                if (jdbc != null) {
                    jdbc.close();
                }
            } catch (SQLException e) {
                throw e;
            }
        }
        if (UpNum > 0) {
            return true;
        } else {
            return false;
        }
    }
}
