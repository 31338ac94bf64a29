package com.pelnetro.db;

import java.io.BufferedReader;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

import oracle.sql.CLOB;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each instance holds at most one JDBCWrapper. Call open() before any set or do method.
 * Auto-commit is turned off, so work is kept only after commit(); finish with close().
 */
public class BaseDAO {
	
	private static final Log LOG = LogFactory.getLog(BaseDAO.class);
		
	private JDBCWrapper wrapper;
	
	/**
	 * Does nothing if already open, so a later open(dsName) keeps the first connection. Failures
	 * come back as SQLException carrying only the message, not the cause.
	 */
	public void open() throws SQLException {
		try {
			if (wrapper != null) 
			{
				return;
			}
			wrapper = new JDBCWrapper();
			wrapper.setAutoCommit(false);
		} catch (NamingException e) {
			throw new SQLException(e.getMessage());
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}
	
	/**
	 * Opens on UMJDBCTool.UM_JNDIDS, following the same already-open rule as open(dsName).
	 */
	public void openUM() throws SQLException
	{
		String dsName = UMJDBCTool.UM_JNDIDS;
		try
		{
			this.open(dsName);
			
		}catch(Exception e)
		{
			throw new SQLException(e.getMessage());
		}
		
	}

	public void open(String dsName) throws SQLException {
		try {
			if (wrapper != null) 
			{
				return;
			}
			wrapper = new JDBCWrapper(dsName);
			wrapper.setAutoCommit(false);
		} catch (NamingException e) {
			throw new SQLException(e.getMessage());
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Errors are only logged. If wrapper.close() throws, the field stays set, and a later open()
	 * returns without reconnecting.
	 */
	public void close() {
		try {
			if (wrapper != null) {
				wrapper.close();
				wrapper = null;
			}
		} catch (SQLException e) {
			LOG.error("close()", e);
		}
	}
	
	/**
	 * The set methods and the no-argument doSQLUpdate()/doSQLQuery() all act on this statement.
	 * Parameter indexes start at 1, as in JDBC.
	 */
	protected void prepareStatment(String sql) throws SQLException {
		wrapper.prepareStatement(sql);
	}

	protected void setString(int nParamIndex, String sValue)
			throws SQLException {
		wrapper.setString(nParamIndex, sValue);
	}
	
	protected void setInt(int nParamIndex, int nValue) throws SQLException {
		wrapper.setInt(nParamIndex, nValue);
	}
	
	protected void setBoolean(int nParamIndex, boolean bValue) throws SQLException {
		wrapper.setBoolean(nParamIndex, bValue);
	}
	
	protected void setDate(int nParamIndex, Date dateValue) throws SQLException {
		wrapper.setDate(nParamIndex, dateValue);
	}
	
	protected void setLong(int nParamIndex, long lValue) throws SQLException {
		wrapper.setLong(nParamIndex, lValue);
	}
	
	protected void setFloat(int nParamIndex, float fValue) throws SQLException {
		wrapper.setFloat(nParamIndex, fValue);
	}
	
	protected void setClob(int nParamIndex, Clob valueClob) throws SQLException {
		wrapper.setClob(nParamIndex, valueClob);
	}
	
	protected void setObject(int nParamIndex, Object valueObject) throws SQLException {
		wrapper.setObject(nParamIndex, valueObject);
	}
	
	protected void setTimestamp(int nParamIndex, Timestamp valueTime)
			throws SQLException {
		wrapper.setTimestamp(nParamIndex, valueTime);
	}
	
	protected void setCharacterStream(int nParamIndex, Reader valueReader, int length) throws SQLException {
		wrapper.setCharacterStream(nParamIndex, valueReader, length);
	}
	
	protected int doSQLUpdate() throws SQLException {
		return wrapper.executeUpdate();
	}
	
	/**
	 * Row 0 holds the column names, and rows 1..n hold trimmed string values. For example, 2 rows
	 * of 3 columns give a 3x3 array. Returns null if a non-SQL exception is logged.
	 */
	protected String[][] doSQLQuery() throws SQLException {

		String strValuesInfo[][] = null;
		String strCol = "";
		int nTotalColumn = 0;
		int nTotalRow = 0;
		int nCurRow = 0;
		int nCurColumn = 0;
		java.sql.ResultSet rs = null;

		try {
			rs = wrapper.executeQuery();

			java.sql.ResultSetMetaData rsmd = rs.getMetaData();
			nTotalColumn = rsmd.getColumnCount();

			// last() and beforeFirst() throw on a forward-only result set. On an empty result,
			// last() is false, so only the header row is built.
			if (rs.last()) {
				nTotalRow = rs.getRow();
			}

			rs.beforeFirst();

			strValuesInfo = new String[nTotalRow + 1][nTotalColumn];

			for (int iColumn = 0; iColumn < nTotalColumn; iColumn++) {
				strCol = rsmd.getColumnName(iColumn + 1);
				strCol = strCol.trim();
				strValuesInfo[0][iColumn] = strCol;
			}

			while (rs.next()) {
				nCurRow++;

				for (nCurColumn = 0; nCurColumn < nTotalColumn; nCurColumn++) {
					// SQL NULL and the literal text "null" both become "".
					strCol = String.valueOf(rs.getObject(nCurColumn + 1) == null ? ""
							: rs.getObject(nCurColumn + 1));
					strCol = strCol.trim();
					if (strCol.equals("null")) {
						strCol = "";
					}
					strValuesInfo[nCurRow][nCurColumn] = strCol;
				}
			}
		} catch (java.sql.SQLException sqlexception) {
			throw sqlexception;

		} catch (Exception ex) {
			LOG.error(ex);
		}

		return strValuesInfo;
	}
	
	
    /**
     * Same array shape as doSQLQuery(). Columns named ITEM_VALUE_TEXT or BODY are read in full as
     * CLOBs. Any other failure is logged and rethrown as SQLException.
     */
    protected String[][] doClobSQLQuery(String szSQL) throws SQLException {
        String szValue = "";
        String[][] szResult = null;
        int nTotalColumn = 0;
        int nTotalRow = 0;
        int nCurRow = 0;
        int nCurColumn = 0;
        ResultSet rs = null;
        java.sql.ResultSetMetaData rsmd = null;

        try {
            wrapper.createStatement();
             
            rs = wrapper.executeQuery(szSQL);

            rsmd = rs.getMetaData();
            nTotalColumn = rsmd.getColumnCount();

            if (rs.last()) {
                nTotalRow = rs.getRow();
            }

            rs.beforeFirst();

            szResult = new String[nTotalRow + 1][nTotalColumn];

            for (int iColumn = 0; iColumn < nTotalColumn; iColumn++) {
                szValue = rsmd.getColumnName(iColumn + 1);
                szValue = szValue.trim();
                szResult[0][iColumn] = szValue;
            }

            while (rs.next()) {
                nCurRow++;

                for (nCurColumn = 0; nCurColumn < nTotalColumn; nCurColumn++) {
                    // Names are matched exactly and case-sensitively, after trimming.
                    if(!szResult[0][nCurColumn].equals("ITEM_VALUE_TEXT") &&
                      !szResult[0][nCurColumn].equals("BODY"))
                    {
                        String szTemp = String.valueOf(rs.getObject(nCurColumn + 1) == null ? ""
                            : rs.getObject(nCurColumn + 1));
                        szValue = szTemp.trim();
                        if (szValue.equals("null")) {
                        	szValue = "";
                        }
                    }else
                    {
                        // ITEM_VALUE_TEXT and BODY are CLOB columns, read whole through their character stream
                        CLOB clob = (CLOB) rs.getClob(szResult[0][nCurColumn]);

                        szValue = "";
                        if (clob != null) {
                            StringBuffer sb = new StringBuffer();
                            Reader reader = clob.getCharacterStream();
                            BufferedReader br = new BufferedReader(reader);
                            int c = br.read();
                            while (c != -1) {
                                sb.append((char) c);
                                c = br.read();
                            }
                            br.close();
                            szValue = sb.toString();
                        }
                    }
                    
                    szResult[nCurRow][nCurColumn] = szValue;
                }
            }
        } catch (SQLException e) {
            LOG.error(e);
            throw e;
        } catch (Exception ex) {
            ex.printStackTrace();
            LOG.error(ex);
            throw new SQLException(ex.getMessage());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (SQLException sqle) {
                sqle.printStackTrace();
                throw sqle;
            }
        }
        return szResult;
    }

	/**
	 * strSql runs as given through a plain statement, so any values must already be in its text.
	 * Returns null if a non-SQL exception is logged.
	 */
	protected String[][] doSQLQuery(String strSql) throws SQLException {

		String strValuesInfo[][] = null;
		String strCol = "";
		String strValue = "";
		int nTotalColumn = 0;
		int nTotalRow = 0;
		int nCurRow = 0;
		int nCurColumn = 0;
		java.sql.ResultSet rs = null;

		try {
			wrapper.createStatement();

			rs = wrapper.executeQuery(strSql);

			java.sql.ResultSetMetaData rsmd = rs.getMetaData();
			nTotalColumn = rsmd.getColumnCount();

			if (rs.last()) {
				nTotalRow = rs.getRow();
			}

			rs.beforeFirst();

			strValuesInfo = new String[nTotalRow + 1][nTotalColumn];

			for (int iColumn = 0; iColumn < nTotalColumn; iColumn++) {
				strCol = rsmd.getColumnName(iColumn + 1);
				strCol = strCol.trim();
				strValuesInfo[0][iColumn] = strCol;
			}

			while (rs.next()) {
				nCurRow++;

				for (nCurColumn = 0; nCurColumn < nTotalColumn; nCurColumn++) {
					strValue = String.valueOf(rs.getObject(nCurColumn + 1) == null ? ""
							: rs.getObject(nCurColumn + 1));
					strValue = strValue.trim();
					if (strValue.equals("null")) {
						strValue = "";
					}
					strValuesInfo[nCurRow][nCurColumn] = strValue;
				}
			}
		} catch (java.sql.SQLException sqlexception) {
			LOG.error(sqlexception);
			throw sqlexception;

		} catch (Exception ex) {
			ex.printStackTrace();
			LOG.error(ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException sqle) {
				sqle.printStackTrace();
				throw sqle;
			}
		}

		return strValuesInfo;
	}
	
	/**
	 * Uses its own PreparedStatement, not the one held by the wrapper. params[i] binds to index
	 * i+1, and null params binds nothing. Rows are buffered in a list, so no scrolling is needed.
	 */
	protected String[][] doSQLQuery(String strSql, Object[] params) throws SQLException {


		String strValuesInfo[][] = null;
		String strCol = "";
		int nTotalColumn = 0;
		int nCurRow = 0;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ResultSetMetaData rsmd = null;

		List<String> info = new ArrayList<String>();
		try {

			stmt = wrapper.getConnection().prepareStatement(strSql);

			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					stmt.setObject(i + 1, params[i]);
				}
			}

			rs = stmt.executeQuery();

			rsmd = rs.getMetaData();
			nTotalColumn = rsmd.getColumnCount();
			
			while (rs.next()) {
				for (int nCurColumn = 0; nCurColumn < nTotalColumn; nCurColumn++) {
					String strValue = String.valueOf(rs.getObject(nCurColumn+1) == null ? "" : rs.getObject(nCurColumn+1));
					strValue = strValue.trim();
					if (strValue.equals("null"))
						strValue = "";
					info.add(strValue);
				}
				nCurRow++;
			}

			strValuesInfo = new String[nCurRow+1][nTotalColumn];

			for (int iColumn = 0; iColumn < nTotalColumn; iColumn++) {
				strCol = rsmd.getColumnName(iColumn + 1);
				strCol = strCol.trim();
				strValuesInfo[0][iColumn] = strCol;
			}
			
			// The inner loop advances i for every column but the last, and the outer i++ steps to
			// the next row. With 3 columns and 2 rows, row 1 takes info[0..2] and row 2 takes
			// info[3..5].
			for (int i=0,index=0; i<info.size(); i++,index++) {
				for(int j=0; j<nTotalColumn; j++)
				{
					strValuesInfo[index+1][j] = info.get(i);
					if(j!=nTotalColumn-1)
						i++;
				}
			}

		} catch (java.sql.SQLException sqlexception) {
			throw sqlexception;

		} catch (Exception ex) {
			LOG.error(ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
			} catch (SQLException sqle) {
				throw sqle;
			}
		}

		return strValuesInfo;
	}

	/**
	 * Not kept until commit(), because open() turned auto-commit off.
	 */
	protected int doSQLUpdate(String strSql) throws SQLException { 
         
        int nResult = 0;
        wrapper.createStatement();
        nResult = wrapper.executeUpdate(strSql);

        return nResult;
    }
	
	/**
	 * params[i] binds to index i+1, and null params binds nothing.
	 */
	protected int doSQLUpdate(String strSql, Object [] params) throws SQLException
	{
		int nResult = 0;
		
		wrapper.prepareStatement(strSql);

		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				wrapper.setObject(i + 1, params[i]);
			}
		}
		nResult = wrapper.executeUpdate();
		
		return nResult;
	}
	
	/**
	 * commit() and rollback() do nothing when no connection is open.
	 */
	public void commit() throws SQLException {
		if (wrapper != null) {
			wrapper.commit();
		}
	}

	public void rollback() throws SQLException {
		if (wrapper != null) {
			wrapper.rollback();
		}
	}

}
