package com.pelnetro.db;

/** A caller's mapped class (Person.hbm.xml), with an assigned string id. */
public class Person {
	/**
	 * Assigned by the caller, never generated.
	 */
	private String id;
	private String name;

	/**
	 * No-argument constructor and setters let Hibernate create and fill instances.
	 */
	public Person() {
	}

	public Person(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
