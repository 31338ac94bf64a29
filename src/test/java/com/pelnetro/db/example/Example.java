/*
 * Calls each helper once in sequence and prints the results. JDBCTool creates ex_item, TblOperator
 * saves two rows and finds one, and JDBCTool runs a parameterised query. UMJDBCTool creates and
 * queries ex_user in its own database, and a BaseDAO subclass runs a prepared query.
 * HibernateWrapper adds and lists Persons, and a ValueSizeChecker measures and truncates a mixed
 * string. Later steps read rows written by earlier ones, so the order matters.
 */
package com.pelnetro.db.example;

import java.sql.SQLException;
import java.util.Iterator;

import com.pelnetro.db.BaseDAO;
import com.pelnetro.db.HibernateWrapper;
import com.pelnetro.db.JDBCTool;
import com.pelnetro.db.Person;
import com.pelnetro.db.TblOperator;
import com.pelnetro.db.UMJDBCTool;
import com.pelnetro.db.checker.ValueSizeChecker;
import com.pelnetro.db.checker.ValueSizeCheckerFactory;

/** Back end's example, a caller of each part: run by `mvn -q test-compile exec:exec` (README). */
public class Example {

	/**
	 * Same order as other BaseDAO callers: prepare, bind parameter 1, then run the prepared query.
	 */
	static class ItemDAO extends BaseDAO {
		String[][] findByName(String name) throws SQLException {
			prepareStatment("select id, name from ex_item where name = ?");
			setString(1, name);
			return doSQLQuery();
		}
	}

	public static void main(String[] args) throws SQLException {
		System.out.println("JDBCTool.doSQLUpdate(create table): "
				+ JDBCTool.doSQLUpdate("create table ex_item (id varchar(10) primary key, name varchar(20))"));
		TblOperator op = new TblOperator();
		String[] columns = { "id", "name" };
		// Values pair with columns by position; each doSave prints true on success.
		System.out.println("TblOperator.doSave: " + op.doSave("ex_item", columns, new String[] { "1", "pen" })
				+ ", " + op.doSave("ex_item", columns, new String[] { "2", "cup" }));
		print("TblOperator.doFindByAnd(name = cup)",
				op.doFindByAnd("ex_item", columns, new String[] { "name" }, new String[] { "cup" }));
		print("JDBCTool.doSQLQuery(id > ?)",
				JDBCTool.doSQLQuery("select id, name from ex_item where id > ? order by id", new Object[] { "0" }));

		UMJDBCTool.doSQLUpdate("create table ex_user (user_id varchar(10), user_name varchar(20))");
		System.out.println("UMJDBCTool.doSQLUpdate(insert): "
				+ UMJDBCTool.doSQLUpdate("insert into ex_user values (?, ?)", new Object[] { "u1", "li" }));
		print("UMJDBCTool.doSQLQuery", UMJDBCTool.doSQLQuery("select * from ex_user"));

		ItemDAO dao = new ItemDAO();
		dao.open();
		try {
			print("BaseDAO prepared doSQLQuery(name = pen)", dao.findByName("pen"));
			// Closing in finally means close still runs when the query throws.
			dao.commit();
		} finally {
			dao.close();
		}

		System.out.println("HibernateWrapper.addObject: "
				+ HibernateWrapper.addObject(new Object[] { new Person("p1", "li"), new Person("p2", "wang") }));
		System.out.println("HibernateWrapper.queryObjectList:");
		// HQL only, no limit, so every Person prints, in id order.
		for (Iterator it = HibernateWrapper.queryObjectList("from Person p order by p.id").iterator(); it.hasNext();) {
			Person person = (Person) it.next();
			System.out.println("  " + person.getId() + " | " + person.getName());
		}

		ValueSizeChecker checker = new ValueSizeCheckerFactory().getChecker();
		// The three CJK chars take 6 bytes, access 6, the last char 2, for a size of 14; to 8
		// bytes, truncate keeps the CJK prefix (6) plus "ac" (8).
		checker.setValue("数据库access层");
		checker.setMaxSize(8);
		System.out.println("checker.getSize(): " + checker.getSize() + ", truncate() to 8 bytes: " + checker.truncate());
	}

	/**
	 * Prints the rows in the order returned, header row first, with cells joined by " | ".
	 */
	static void print(String call, String[][] rows) {
		System.out.println(call + ":");
		for (int i = 0; i < rows.length; i++) {
			System.out.println("  " + String.join(" | ", rows[i]));
		}
	}
}
