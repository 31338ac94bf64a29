/*
 * Builds INSERT, UPDATE, DELETE and SELECT statements from table and column names and passes them,
 * with every value bound to a ? placeholder, to JDBCTool. Each public method assembles its SQL by
 * StringBuffer concatenation and orders its parameter array to match the placeholders left to
 * right. It then calls JDBCTool.doSQLUpdate for writes, which yields a boolean, or
 * JDBCTool.doSQLQuery for reads, which yields a String[][]. An SQLException is caught in the
 * method that issued the statement; the SQL, the parameters and the exception go to the shared
 * logger at debug level, and the method returns false or null instead of throwing. The paired
 * overloads of doSave, doUpdate and doDelete differ only in taking String or Object values.
 */
package com.pelnetro.db;

import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Has no instance fields; every method builds its SQL from its arguments alone.
 */
public class TblOperator {
    /**
     * Shared by every method. Failure details are logged only at debug level, so with debug
     * logging off a failed call shows up only as a false or null return.
     */
    private static Log log = LogFactory.getLog(TblOperator.class);

    /**
     * Builds "insert into T(c1,c2) values(?,?)" with one placeholder per column and binds values
     * in the same order, so values[i] must belong to columns[i]. The placeholder count comes from
     * columns.length, not values.length.
     */
    public boolean doSave(String tableName, String[] columns, String[] values) {//插入记录
        String columnsSql = new StringBuffer().append("insert into ").append(tableName).append("(").toString();
        // The last column closes the parenthesis instead of adding a comma; e.g. table users with
        // columns {name, age} gives "insert into users(name,age)".
        for (int i = 0; i < columns.length; i++) {
            if (i + 1 == columns.length) {
                columnsSql = new StringBuffer().append(columnsSql).append(columns[i]).append(")").toString();
            } else {
                columnsSql = new StringBuffer().append(columnsSql).append(columns[i]).append(",").toString();
            }
        }

        String sql = new StringBuffer().append(columnsSql).append(" values(").toString();
        // This second pass also runs over columns and uses the same last-element rule, giving "
        // values(?,?)" for two columns.
        for (int i = 0; i < columns.length; i++) {
            if (i + 1 == columns.length) {
                sql = new StringBuffer().append(sql).append("?)").toString();
            } else {
                sql = new StringBuffer().append(sql).append("?,").toString();
            }
        }
        // A failing statement is reported as three debug lines (SQL, parameters formatted by
        // getString, exception text) and becomes false, so the SQLException never reaches the
        // caller.
        try {
            return JDBCTool.doSQLUpdate(sql, values);
        } catch (SQLException e) {
            log.debug(new StringBuffer().append("SQLExceptin异常,sql语句为{").append(sql).append("}").toString());
            log.debug(new StringBuffer().append("参数为").append(getString(values)).toString());
            log.debug(new StringBuffer().append("异常的原始代码是[").append(e.toString()).append("]").toString());
            return false;
        }
    }

    /**
     * Same statement as the String[] overload, but the values go to the Object[] form of
     * JDBCTool.doSQLUpdate. A call with a String[] argument resolves to the more specific String[]
     * overload.
     */
    public boolean doSave(String tableName, String[] columns, Object[] values) {
        String columnsSql = new StringBuffer().append("insert into ").append(tableName).append("(").toString();
        for (int i = 0; i < columns.length; i++) {
            if (i + 1 == columns.length) {
                columnsSql = new StringBuffer().append(columnsSql).append(columns[i]).append(")").toString();
            } else {
                columnsSql = new StringBuffer().append(columnsSql).append(columns[i]).append(",").toString();
            }
        }

        String sql = new StringBuffer().append(columnsSql).append(" values(").toString();
        for (int i = 0; i < columns.length; i++) {
            if (i + 1 == columns.length) {
                sql = new StringBuffer().append(sql).append("?)").toString();
            } else {
                sql = new StringBuffer().append(sql).append("?,").toString();
            }
        }
        try {
            return JDBCTool.doSQLUpdate(sql, values);
        } catch (SQLException e) {
            log.debug(new StringBuffer().append("SQLExceptin异常,sql语句为{").append(sql).append("}").toString());
            log.debug(new StringBuffer().append("参数为").append(getString(values)).toString());
            log.debug(new StringBuffer().append("异常的原始代码是[").append(e.toString()).append("]").toString());
            return false;
        }
    }

    /**
     * Sets every listed column on rows whose keyName equals keyValue. E.g. table users, columns
     * {name, age}, keyName id gives " update users set name = ?, age = ? where id = ?" with
     * parameters {values[0], values[1], keyValue}.
     */
    public boolean doUpdate(String tableName, String[] columns, String[] values, String keyName, String keyValue) {
        //修改数据库中已有的记录
        String sql = null;
        String setSql = new StringBuffer().append(" update ").append(tableName).toString();
        for (int i = 0; i < columns.length; i++) {
            // Only the first column adds the " set " keyword. It also checks whether it is the
            // last column, so a single column yields " set name = ?" with no trailing comma.
            if (i == 0) {
                setSql = new StringBuffer().append(setSql).append(" set ").append(columns[i]).append(i + 1 == columns.length ? " = ?" : " = ?, ").toString();
            } else if (i + 1 == columns.length) {
                setSql = new StringBuffer().append(setSql).append(columns[i]).append(" = ?").toString();
            } else {
                setSql = new StringBuffer().append(setSql).append(columns[i]).append(" = ?, ").toString();
            }
        }
        sql = new StringBuffer().append(setSql).append(" where ").append(keyName).append(" = ?").toString();
        // The key is bound last because its ? follows all SET placeholders. Its slot is
        // values.length, so values must hold exactly one entry per column for the key to line up
        // with the WHERE placeholder.
        String[] params = new String[values.length + 1];
        for (int i = 0; i < values.length; i++)
            params[i] = values[i];
        params[values.length] = keyValue;
        try {
            return JDBCTool.doSQLUpdate(sql, params);
        } catch (SQLException e) {
            log.debug(new StringBuffer().append("SQLExceptin异常,sql语句为{").append(sql).append("}").toString());
            log.debug(new StringBuffer().append("参数为").append(getString(params)).toString());
            log.debug(new StringBuffer().append("异常的原始代码是[").append(e.toString()).append("]").toString());
            return false;
        }
    }

    /**
     * Object-valued form of the update above; the String key is stored as the last element of the
     * Object parameter array.
     */
    public boolean doUpdate(String tableName, String[] columns, Object[] values, String keyName, String keyValue) {
        //修改数据库中已有的记录
        String sql = null;
        String setSql = new StringBuffer().append(" update ").append(tableName).toString();
        for (int i = 0; i < columns.length; i++) {
            if (i == 0) {
                setSql = new StringBuffer().append(setSql).append(" set ").append(columns[i]).append(i + 1 == columns.length ? " = ?" : " = ?, ").toString();
            } else if (i + 1 == columns.length) {
                setSql = new StringBuffer().append(setSql).append(columns[i]).append(" = ?").toString();
            } else {
                setSql = new StringBuffer().append(setSql).append(columns[i]).append(" = ?, ").toString();
            }
        }
        sql = new StringBuffer().append(setSql).append(" where ").append(keyName).append(" = ?").toString();
        Object[] params = new Object[values.length + 1];
        for (int i = 0; i < values.length; i++)
            params[i] = values[i];
        params[values.length] = keyValue;
        try {
            return JDBCTool.doSQLUpdate(sql, params);
        } catch (SQLException e) {
            log.debug(new StringBuffer().append("SQLExceptin异常,sql语句为{").append(sql).append("}").toString());
            log.debug(new StringBuffer().append("参数为").append(getString(params)).toString());
            log.debug(new StringBuffer().append("异常的原始代码是[").append(e.toString()).append("]").toString());
            return false;
        }
    }

    /**
     * Same SQL and parameter order as the other updates, but the key may be any Object and is
     * placed last in the parameter array.
     */
    public boolean doUpdate(String tableName, String[] columns, Object[] values, String keyName, Object keyValue) {
        String sql = null;
        String setSql = new StringBuffer().append(" update ").append(tableName).toString();
        for (int i = 0; i < columns.length; i++) {
            if (i == 0) {
                setSql = new StringBuffer().append(setSql).append(" set ").append(columns[i]).append(i + 1 == columns.length ? " = ?" : " = ?, ").toString();
            } else if (i + 1 == columns.length) {
                setSql = new StringBuffer().append(setSql).append(columns[i]).append(" = ?").toString();
            } else {
                setSql = new StringBuffer().append(setSql).append(columns[i]).append(" = ?, ").toString();
            }
        }
        sql = new StringBuffer().append(setSql).append(" where ").append(keyName).append(" = ?").toString();
        Object[] params = new Object[values.length + 1];
        for (int i = 0; i < values.length; i++)
            params[i] = values[i];
        params[values.length] = keyValue;
        try {
            return JDBCTool.doSQLUpdate(sql, params);
        } catch (SQLException e) {
            log.debug(new StringBuffer().append("SQLExceptin异常,sql语句为{").append(sql).append("}").toString());
            log.debug(new StringBuffer().append("参数为").append(getString(params)).toString());
            log.debug(new StringBuffer().append("异常的原始代码是[").append(e.toString()).append("]").toString());
            return false;
        }
    }

    /**
     * Deletes rows whose keyName equals keyValue, e.g. "delete from users where id = ?" with the
     * single parameter {keyValue}.
     */
    public boolean doDelete(String tableName, String keyName, String keyValue) {//删除指定的记录
        String deleteSql = new StringBuffer().append("delete from ").append(tableName).toString();
        String sql = new StringBuffer().append(deleteSql).append(" where ").append(keyName).append(" = ?").toString();
        String[] params = new String[1];
        params[0] = keyValue;
        try {
            return JDBCTool.doSQLUpdate(sql, params);
        } catch (SQLException e) {
            log.debug(new StringBuffer().append("SQLExceptin异常,sql语句为{").append(sql).append("}").toString());
            log.debug(new StringBuffer().append("参数为").append(getString(params)).toString());
            log.debug(new StringBuffer().append("异常的原始代码是[").append(e.toString()).append("]").toString());
            return false;
        }
    }

    /**
     * Object-keyed form; a String argument resolves to the String overload above.
     */
    public boolean doDelete(String tableName, String keyName, Object keyValue) {//删除指定的记录
        String deleteSql = new StringBuffer().append("delete from ").append(tableName).toString();
        String sql = new StringBuffer().append(deleteSql).append(" where ").append(keyName).append(" = ?").toString();
        Object[] params = new Object[1];
        params[0] = keyValue;
        try {
            return JDBCTool.doSQLUpdate(sql, params);
        } catch (SQLException e) {
            log.debug(new StringBuffer().append("SQLExceptin异常,sql语句为{").append(sql).append("}").toString());
            log.debug(new StringBuffer().append("参数为").append(getString(params)).toString());
            log.debug(new StringBuffer().append("异常的原始代码是[").append(e.toString()).append("]").toString());
            return false;
        }
    }

    /**
     * Selects the given columns from rows that match every condition column by equality. params is
     * passed straight through, so params[i] must match conditionColumns[i] in order and count.
     */
    public String[][] doFindByAnd(String tableName, String[] columns, String[] conditionColumns, String[] params) {
        //从数据库中查询一条或多条数据
        String sql = null;
        String selectSql = "select ";
        // Columns are comma-joined without spaces: {id, name} gives "select id,name".
        for (int i = 0; i < columns.length; i++) {
            if (i + 1 == columns.length) {
                selectSql = new StringBuffer().append(selectSql).append(columns[i]).toString();
            } else {
                selectSql = new StringBuffer().append(selectSql).append(columns[i]).append(",").toString();
            }
        }
        // The constant " where 1=1 " lets each condition be appended the same way with " and ". It
        // also keeps the clause valid when conditionColumns is empty, in which case every row of
        // the table matches.
        sql = new StringBuffer().append(selectSql).append(" from ").append(tableName).append(" where 1=1 ").toString();
        for (int i = 0; i < conditionColumns.length; i++) {
            sql = new StringBuffer().append(sql).append(" and ").append(conditionColumns[i]).append(" = ?").toString();
        }
        try {
            return JDBCTool.doSQLQuery(sql, params);
        } catch (SQLException e) {
            log.debug(new StringBuffer().append("SQLExceptin异常,sql语句为{").append(sql).append("}").toString());
            log.debug(new StringBuffer().append("参数为").append(getString(params)).toString());
            log.debug(new StringBuffer().append("异常的原始代码是[").append(e.toString()).append("]").toString());
            return null;
        }
    }

    /**
     * Joins tableName (alias a) to otherTable (alias b) on a.fkColumn = b.otherKey and selects the
     * a columns followed by the b columns. Filters apply only to a-side columns, bound from params
     * in order.
     */
    public String[][] doFindByFK(String tableName, String[] columns, String[] conditionColumns, String[] params, String fkColumn, String otherTable, String[] otherColumns, String otherKey) {        //带外键的查询
        String sql = null;
        String selectSql = "select";
        for (int i = 0; i < columns.length; i++) {
            if (i + 1 == columns.length) {
                selectSql = new StringBuffer().append(selectSql).append(" a.").append(columns[i]).toString();
            } else {
                selectSql = new StringBuffer().append(selectSql).append(" a.").append(columns[i]).append(",").toString();
            }
        }
        // Adds the separator only when both lists are non-empty; selectSql still equal to "select"
        // means no a column was added. Trace: columns {id, name}, otherColumns {title} gives
        // "select a.id, a.name , b.title".
        if (!selectSql.equals("select") && otherColumns.length > 0)
            selectSql = new StringBuffer().append(selectSql).append(" ,").toString();
        for (int i = 0; i < otherColumns.length; i++) {
            if (i + 1 == otherColumns.length) {
                selectSql = new StringBuffer().append(selectSql).append(" b.").append(otherColumns[i]).toString();
            } else {
                selectSql = new StringBuffer().append(selectSql).append(" b.").append(otherColumns[i]).append(",").toString();
            }
        }
        // Both tables are listed comma-separated with their aliases; the join itself is written
        // into the WHERE clause below.
        String fromSql = new StringBuffer().append(selectSql).append(" from ").append(tableName).append("  a,  ").append(otherTable).append("  b").toString();
        String whereSql = new StringBuffer().append(fromSql).append(" where 1=1").toString();
        // The join compares two columns, so it goes into the SQL text rather than being bound; the
        // condition placeholders follow it.
        sql = new StringBuffer().append(whereSql).append(" and a.").append(fkColumn).append(" = ").append("b.").append(otherKey).toString();
        for (int i = 0; i < conditionColumns.length; i++) {
            sql = new StringBuffer().append(sql).append(" and a.").append(conditionColumns[i]).append(" = ?").toString();
        }
        try {
            return JDBCTool.doSQLQuery(sql, params);
        } catch (SQLException e) {
            log.debug(new StringBuffer().append("SQLExceptin异常,sql语句为{").append(sql).append("}").toString());
            // Unlike the other methods, this log line accepts a null params array and prints
            // "null" instead of calling getString.
            log.debug(new StringBuffer().append("参数为").append(params == null ? "null" : getString(params)).toString());
            log.debug(new StringBuffer().append("异常的原始代码是[").append(e.toString()).append("]").toString());
            return null;
        }
    }

    /**
     * Extends the join above with equality filters on b columns, taken from otherConditionColumns
     * and otherParams. These filters are appended after the a-side filters.
     */
    public String[][] doFindByFK(String tableName, String[] columns, String[] conditionColumns, String[] params, String fkColumn, String otherTable, String[] otherColumns, String[] otherConditionColumns, String[] otherParams, String otherKey) {
        //带外键查询的含有条件的查询
        String sql = null;
        String selectSql = "select";
        for (int i = 0; i < columns.length; i++) {
            if (i + 1 == columns.length) {
                selectSql = new StringBuffer().append(selectSql).append(" a.").append(columns[i]).toString();
            } else {
                selectSql = new StringBuffer().append(selectSql).append(" a.").append(columns[i]).append(",").toString();
            }
        }
        if (!selectSql.equals("select") && otherColumns.length > 0)
            selectSql = new StringBuffer().append(selectSql).append(" ,").toString();
        for (int i = 0; i < otherColumns.length; i++) {
            if (i + 1 == otherColumns.length) {
                selectSql = new StringBuffer().append(selectSql).append(" b.").append(otherColumns[i]).toString();
            } else {
                selectSql = new StringBuffer().append(selectSql).append(" b.").append(otherColumns[i]).append(",").toString();
            }
        }
        String fromSql = new StringBuffer().append(selectSql).append(" from ").append(tableName).append("  a,  ").append(otherTable).append("  b").toString();
        String whereSql = new StringBuffer().append(fromSql).append(" where 1=1").toString();
        sql = new StringBuffer().append(whereSql).append(" and a.").append(fkColumn).append(" = ").append("b.").append(otherKey).toString();
        for (int i = 0; i < conditionColumns.length; i++) {
            sql = new StringBuffer().append(sql).append(" and a.").append(conditionColumns[i]).append(" = ?").toString();
        }
        for (int i = 0; i < otherConditionColumns.length; i++) {
            sql = new StringBuffer().append(sql).append(" and b.").append(otherConditionColumns[i]).append(" = ?").toString();
        }
        // a-side parameters first, then b-side parameters, matching the placeholder order
        String[] allParams = new String[conditionColumns.length + otherConditionColumns.length];
        // Each copy loop stops at the shorter of the value array and its column list and skips a
        // null array, so surplus values are dropped and unfilled slots stay null. Example:
        // conditionColumns {status}, params {"1"}, otherConditionColumns {type, region},
        // otherParams {"x"} gives allParams {"1", "x", null}.
        for (int i = 0; params != null && i < params.length && i < conditionColumns.length; i++)
            allParams[i] = params[i];
        // b-side values start at offset conditionColumns.length, which matches the first b
        // placeholder even when params is short or null.
        for (int i = 0; otherParams != null && i < otherParams.length && i < otherConditionColumns.length; i++)
            allParams[conditionColumns.length + i] = otherParams[i];
        try {
            return JDBCTool.doSQLQuery(sql, allParams);
        } catch (SQLException e) {
            log.debug(new StringBuffer().append("SQLExceptin异常,sql语句为{").append(sql).append("}").toString());
            log.debug(new StringBuffer().append("参数为").append(getString(allParams)).toString());
            log.debug(new StringBuffer().append("异常的原始代码是[").append(e.toString()).append("]").toString());
            return null;
        }
    }

    /**
     * Joins three tables in a chain and selects only a columns and c columns; b links them and
     * adds no output columns or filters. Filters apply only to a columns, with params passed
     * through unchanged in conditionColumns order.
     */
    public String[][] doFindByMul(String tableName, String[] columns, String[] conditionColumns, String[] params, String aKey, String bTable, String bKey, String cTable, String cKey, String[] cColumns) {
        //从三个表中查询数据
        String sql = null;
        String selectSql = "select";
        for (int i = 0; i < columns.length; i++) {
            if (i + 1 == columns.length) {
                selectSql = new StringBuffer().append(selectSql).append(" a.").append(columns[i]).toString();
            } else {
                selectSql = new StringBuffer().append(selectSql).append(" a.").append(columns[i]).append(",").toString();
            }
        }
        // Same separator rule as doFindByFK, applied between the a list and the c list.
        if (!selectSql.equals("select") && cColumns.length > 0)
            selectSql = new StringBuffer().append(selectSql).append(" ,").toString();
        for (int i = 0; i < cColumns.length; i++) {
            if (i + 1 == cColumns.length) {
                selectSql = new StringBuffer().append(selectSql).append(" c.").append(cColumns[i]).toString();
            } else {
                selectSql = new StringBuffer().append(selectSql).append(" c.").append(cColumns[i]).append(",").toString();
            }
        }
        String fromSql = new StringBuffer().append(selectSql).append(" from ").append(tableName).append("  a,  ").append(bTable).append("  b, ").append(cTable).append("  c ").toString();
        String whereSql = new StringBuffer().append(fromSql).append(" where 1=1").toString();
        String joinSql = new StringBuffer().append(whereSql).append(" and a.").append(aKey).append(" = b.").append(bKey).toString();
        // The second join reuses bKey, so b meets both a and c through the same column: a.aKey =
        // b.bKey and b.bKey = c.cKey.
        sql = new StringBuffer().append(joinSql).append(" and b.").append(bKey).append(" = c.").append(cKey).toString();
        for (int i = 0; i < conditionColumns.length; i++) {
            sql = new StringBuffer().append(sql).append(" and a.").append(conditionColumns[i]).append(" = ?").toString();
        }
        try {
            return JDBCTool.doSQLQuery(sql, params);
        } catch (SQLException e) {
            log.debug(new StringBuffer().append("SQLExceptin异常,sql语句为{").append(sql).append("}").toString());
            log.debug(new StringBuffer().append("参数为").append(getString(params)).toString());
            log.debug(new StringBuffer().append("异常的原始代码是[").append(e.toString()).append("]").toString());
            return null;
        }
    }

    /**
     * Selects the given columns from rows whose keyName equals keyValue. No row limit is added, so
     * whether one row comes back depends on keyName being unique.
     */
    public String[][] doFindByUnid(String tableName, String keyName, String keyValue, String[] columns) {
        //用主键从数据表中查询一条数据
        String sql = null;
        // Each column gets a leading space, so {id, name} gives " select  id, name".
        String selectSql = " select ";
        for (int i = 0; i < columns.length; i++) {
            if (i + 1 == columns.length) {
                selectSql = new StringBuffer().append(selectSql).append(" ").append(columns[i]).toString();
            } else {
                selectSql = new StringBuffer().append(selectSql).append(" ").append(columns[i]).append(",").toString();
            }
        }
        String fromSql = new StringBuffer().append(selectSql).append(" from ").append(tableName).toString();
        sql = new StringBuffer().append(fromSql).append(" where ").append(keyName).append(" = ? ").toString();
        String[] params = new String[1];
        // The key is copied into a new String before binding, and the parameter array always has
        // exactly one element.
        params[0] = new String(keyValue);
        try {
            return JDBCTool.doSQLQuery(sql, params);
        } catch (SQLException e) {
            log.debug(new StringBuffer().append("SQLExceptin异常,sql语句为{").append(sql).append("}").toString());
            log.debug(new StringBuffer().append("参数为").append(getString(params)).toString());
            log.debug(new StringBuffer().append("异常的原始代码是[").append(e.toString()).append("]").toString());
            return null;
        }
    }

    /**
     * Formats values for the debug log as "<a,b,c>". A null element prints as "null" through
     * StringBuffer.append. An empty array yields just "<", because the closing bracket is added
     * only with the last element.
     */
    private String getString(String[] values) {
        String result = "<";
        for (int i = 0; i < values.length; i++) {
            if (i + 1 == values.length) {
                result = new StringBuffer().append(result).append(values[i]).append(">").toString();
            } else {
                result = new StringBuffer().append(result).append(values[i]).append(",").toString();
            }
        }
        return result;
    }

    /**
     * Object form of the formatter; each element goes through StringBuffer.append(Object), which
     * uses String.valueOf, so {5, null} gives "<5,null>".
     */
    private String getString(Object[] values) {
        String result = "<";
        for (int i = 0; i < values.length; i++) {
            if (i + 1 == values.length) {
                result = new StringBuffer().append(result).append(values[i]).append(">").toString();
            } else {
                result = new StringBuffer().append(result).append(values[i]).append(",").toString();
            }
        }
        return result;
    }

    /**
     * Reads the given columns from every row of the table with no WHERE clause, using the
     * parameterless JDBCTool.doSQLQuery. On an SQLException it logs the SQL and the exception, but
     * no parameter line, and returns null.
     */
    public String[][] doLoadAll(String tableName, String columns[]) {
        //从指定的数据表中查询所有
        String sql = null;
        String selectSql = "select ";
        // The last column gets a trailing space and the FROM adds two more, so {id, name} on users
        // gives "select id,name   from users".
        for (int i = 0; i < columns.length; i++) {
            if (i + 1 == columns.length) {
                selectSql = new StringBuffer().append(selectSql).append(columns[i]).append(" ").toString();
            } else {
                selectSql = new StringBuffer().append(selectSql).append(columns[i]).append(",").toString();
            }
        }
        sql = new StringBuffer().append(selectSql).append("  from ").append(tableName).toString();
        try {
            return JDBCTool.doSQLQuery(sql);
        } catch (SQLException e) {
            log.debug(new StringBuffer().append("SQLExceptin异常,sql语句为{").append(sql).append("}").toString());
            log.debug(new StringBuffer().append("异常的原始代码是[").append(e.toString()).append("]").toString());
            return null;
        }
    }
}
