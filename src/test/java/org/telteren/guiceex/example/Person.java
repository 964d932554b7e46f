/*
 * JPA entity for the example. The id is generated on persist, so toString prints null for it
 * before saving. Age maps to the person_age column and name to a default column.
 */
package org.telteren.guiceex.example;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class Person {

	@Id
	@GeneratedValue
	private Integer id;

	private String name;

	@Column(name = "person_age")
	private int age;

	public Person() {
	}

	public Person(String name, int age) {
		this.name = name;
		this.age = age;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getAge() {
		return age;
	}

	@Override
	public String toString() {
		return id + " " + name + " " + age;
	}
}
