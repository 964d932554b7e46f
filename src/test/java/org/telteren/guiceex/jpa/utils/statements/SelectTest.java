/*
 * Tests how Select builds its SQL and maps result rows into plain classes whose fields are matched
 * to Person columns by name. Fields with no matching column stay null, and a field of another type
 * raises JPASupportException. Before each test a "columns-ann" row aged 31 is added through
 * PersonService and a private EntityManager is opened, which is closed afterwards.
 */
package org.telteren.guiceex.jpa.utils.statements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.telteren.guiceex.InjectorFactory;
import org.telteren.guiceex.example.Person;
import org.telteren.guiceex.example.PersonService;
import org.telteren.guiceex.jpa.EntityManagerManager;
import org.telteren.guiceex.jpa.exception.JPASupportException;

public class SelectTest {

	/** nickname is not a field of Person, so it has no column. */
	public static class Named {
		String nickname;
		String name;
	}

	public static class Aged {
		int age;
	}

	public static class TextAge {
		/**
		 * Declared as String while Person's age is numeric, so mapping it must be refused.
		 */
		String age;
	}

	private EntityManager em;

	@Before
	public void addAnn() {
		InjectorFactory.createInjector().getInstance(PersonService.class).add("columns-ann", 31);
		em = EntityManagerManager.createNewEntityManager("test", null);
	}

	@After
	public void closeEm() {
		em.close();
	}

	@Test
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void fillsEachColumnsFromItsOwnSelectItems() {
		List<Named> names = new Select<Named>(Named.class).from(Person.class).getResultList(em);
		assertTrue(names.stream().anyMatch(named -> "columns-ann".equals(named.name) && named.nickname == null));
		// With two Columns items each row produces a Named then an Aged entry in one flat list,
		// hence the step of 2 and the read at i + 1.
		List rows = new Select(new Columns(Named.class), new Columns(Aged.class)).from(Person.class).getResultList(em);
		for (int i = 0; i < rows.size(); i += 2) {
			if ("columns-ann".equals(((Named) rows.get(i)).name)) {
				assertEquals(31, ((Aged) rows.get(i + 1)).age);
				return;
			}
		}
		fail("columns-ann not read");
	}

	@Test(expected = JPASupportException.class)
	public void refusesAValueOfAnotherType() {
		new Select<TextAge>(TextAge.class).from(Person.class).getResultList(em);
	}

	@Test
	public void readsRowsBackIntoEveryField() {
		PersonService service = InjectorFactory.createInjector().getInstance(PersonService.class);
		// Results are matched by id because list also returns rows left by other tests.
		Person ann = service.add("select-ann", 31);
		Person bob = service.add("select-bob", 42);
		Map<Integer, Person> byId = new HashMap<Integer, Person>();
		for (Person person : service.list()) {
			byId.put(person.getId(), person);
		}
		for (Person added : new Person[] {ann, bob}) {
			Person read = byId.get(added.getId());
			assertEquals(added.getName(), read.getName());
			assertEquals(added.getAge(), read.getAge());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void namesAliasedColumnsAndTables() {
		// Columns and Table share the alias "p". The SQL must list the age column as
		// "p.person_age" on its own tabbed, comma-led line and end with the aliased FROM clause.
		String sql = new Select<Person>(new Columns<Person>(Person.class, "p")).from(new Table(Person.class, "p")).getStatementString();
		assertTrue(sql, sql.contains("\t,p.person_age\n"));
		assertTrue(sql, sql.endsWith("FROM\n\tPerson p\n"));
	}
}
