/*
 * Saves and lists Person rows for the "test" unit through the EntityManager the container puts in
 * em, with add running in a transaction and list running with or without one.
 */
package org.telteren.guiceex.example;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.telteren.guiceex.jpa.utils.statements.Select;
import org.telteren.guiceex.transaction.TransactionAttributeType;
import org.telteren.guiceex.transaction.annotation.Transactional;

/**
 * Bound in the default guiceex-cfg.xml; the container hands its methods the current EntityManager.
 */
public class PersonService {

	@PersistenceContext(unitName = "test")
	private EntityManager em;

	@Transactional
	public Person add(String name, int age) {
		Person person = new Person(name, age);
		em.persist(person);
		return person;
	}

	@Transactional(TransactionAttributeType.SUPPORTS)
	public List<Person> list() {
		// Selects every Person column from the Person table and maps each row back into a Person,
		// using the caller's EntityManager.
		return new Select<Person>(Person.class).from(Person.class).getResultList(em);
	}
}
