/*
 * Tests the static HibernateWrapper calls on mapped Person objects stored in hb_person. Results
 * are checked either through the wrapper's own queries or through JDBCTool reading the table
 * directly. Before each test every Person is deleted through HQL, so no test depends on another's
 * rows. The cases cover writes, each query form, an all-or-nothing array add, and unique queries
 * that must throw when they fail.
 */
package com.pelnetro.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.Hibernate;

import org.junit.Before;
import org.junit.Test;

public class HibernateWrapperTest {

	@Before
	public void clearPersons() {
		// Runs before every test, leaving hb_person empty whatever the previous test wrote.
		HibernateWrapper.deleteObjectsHql("from Person p");
	}

	@Test
	public void writesAddUpdateAndDeleteObjects() throws SQLException {
		assertTrue(HibernateWrapper.addObject(new Person("p1", "li")));
		assertTrue(HibernateWrapper.addObject(new Object[] { new Person("p2", "wang"), new Person("p3", "zhao") }));
		assertTrue(HibernateWrapper.updateObject(new Person("p1", "sun")));
		// Object i gets operation i: p4 is added, p2 renamed zhou and p3 deleted.
		assertTrue(HibernateWrapper.doMultiObject(
				new Object[] { new Person("p4", "qian"), new Person("p2", "zhou"), new Person("p3", "zhao") },
				new String[] { "add", "update", "delete" }));
		// One positional parameter typed by Hibernate.STRING; returns the count deleted, here only
		// p1, renamed sun above.
		assertEquals(1, HibernateWrapper.deleteObjects("from Person p where p.name = ?", "sun", Hibernate.STRING));
		ArrayList list = new ArrayList();
		list.add(new Person("p5", "wu"));
		// Deletes what the HQL matches (p4), then adds each object in the list (p5).
		assertTrue(HibernateWrapper.doDeleteAndAdd("from Person p where p.id = 'p4'", list));
		// Trace: p1 to p3 added, p1 renamed sun, p4 added, p2 renamed zhou, p3 deleted, p1
		// deleted, p4 replaced by p5, leaving p2 and p5.
		assertArrayEquals(new String[][] { { "ID", "NAME" }, { "p2", "zhou" }, { "p5", "wu" } },
				JDBCTool.doSQLQuery("select id, name from hb_person order by id"));
	}

	@Test
	public void readsQueryObjectsInEachForm() {
		HibernateWrapper.addObject(new Object[] { new Person("p1", "li"), new Person("p2", "wang") });
		// Named parameter: :name in the HQL is bound to "wang".
		assertEquals("p2", ((Person) HibernateWrapper.queryOneObject("from Person p where p.name = :name", "name", "wang")).getId());
		assertEquals("li", ((Person) HibernateWrapper.queryObject(Person.class, "p1")).getName());
		// The int limits the rows returned, so one of the two persons.
		assertEquals(1, HibernateWrapper.queryObjectList("from Person p", 1).size());
		// Native SQL: {p} is the alias mapped to Person and {p.*} expands to its mapped columns.
		List bySql = HibernateWrapper.queryObjectList("select {p.*} from hb_person {p} where {p}.id = 'p2'", "p", Person.class);
		assertEquals("wang", ((Person) bySql.get(0)).getName());
		List found = HibernateWrapper.queryObjectFind("from Person p where p.name = ?", "li", Hibernate.STRING);
		assertEquals("p1", ((Person) found.get(0)).getId());
		List names = new ArrayList();
		// Iterator form; ordering by id gives li before wang.
		for (Iterator it = HibernateWrapper.queryObjectIterator("from Person p order by p.id"); it.hasNext();) {
			names.add(((Person) it.next()).getName());
		}
		assertEquals("[li, wang]", names.toString());
	}

	@Test
	public void arrayAddWithARepeatedIdSavesNone() throws SQLException {
		HibernateWrapper.addObject(new Person("p1", "li"));
		// p1 already exists, so the batch returns false, and the check below shows p2 was not kept
		// either.
		assertFalse(HibernateWrapper.addObject(new Object[] { new Person("p2", "wang"), new Person("p1", "zhao") }));
		assertArrayEquals(new String[][] { { "ID", "NAME" }, { "p1", "li" } }, JDBCTool.doSQLQuery("select id, name from hb_person"));
	}

	@Test
	public void uniqueQueryThatFailsThrowsInsteadOfReturningNull() {
		try {
			// p.nosuch is not a mapped property, so both the plain and the named-parameter forms
			// must throw a RuntimeException, not return null.
			HibernateWrapper.queryOneObject("from Person p where p.nosuch = 'x'");
			fail("no exception");
		} catch (RuntimeException expected) {
		}
		try {
			HibernateWrapper.queryOneObject("from Person p where p.nosuch = :name", "name", "li");
			fail("no exception");
		} catch (RuntimeException expected) {
		}
	}
}
