/*
 * Copies a caller-supplied result set into a String table: column names in row 0, then one row per
 * record with trimmed strings. CLOB values are expanded to text and nulls become empty strings.
 * The caller's result set is closed afterwards.
 */
package com.pelnetro.db;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ResultSetTransfer {
	public static String[][] transferResultSetToStringArray(ResultSet resultSet)
			throws SQLException {
		// A null input returns null instead of an empty table.
		if (null == resultSet) {
			return null;
		}
		String[][] datas = null;
		String temp = null;
		Object o = null;
		int col = 0;
		int row = 0;
		int j = 0;
		try {
			ResultSetMetaData rsmd = resultSet.getMetaData();

			col = rsmd.getColumnCount();
			row = 0; // 记录集的行数
			// The result set must be scrollable, because last() and beforeFirst() are not allowed
			// on a forward-only result set.
			if (resultSet.last()) {
				// 获得记录集的行数
				row = resultSet.getRow();
			}
			resultSet.beforeFirst();

			// 定义存储列名的数组大小
			datas = new String[row + 1][col];
			for (int i = 0; i < col; i++) {
				temp = rsmd.getColumnName(i + 1).trim();
				datas[0][i] = temp;

			}

			while (resultSet.next()) {
				j++;
				for (int i = 0; i < col; i++) {
					o = resultSet.getObject(i + 1);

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
			throw e;
		} finally {
			o = null;
			// Closes the caller's result set whether or not the copy succeeded, so the caller must
			// not read it afterwards.
			resultSet.close();
			resultSet = null;
		}
		return datas;
	}

	static Class clobClass;

	// Oracle CLOB class, looked up lazily by name
	static Class getClobClass() {
		// Loaded on first call and cached, in the same way as JDBCTool.
		if (clobClass == null) {
			clobClass = loadClassByName("oracle.sql.CLOB");
		}
		return clobClass;
	}

	static Class loadClassByName(String clsName) {
		try {
			return Class.forName(clsName);
		} catch (ClassNotFoundException ce) {
			throw new NoClassDefFoundError(ce.getMessage());
		}

	}

}
