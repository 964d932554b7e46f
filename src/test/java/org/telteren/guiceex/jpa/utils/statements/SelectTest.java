package org.telteren.guiceex.jpa.utils.statements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.telteren.guiceex.InjectorFactory;
import org.telteren.guiceex.example.Person;
import org.telteren.guiceex.example.PersonService;

public class SelectTest {

	@Test
	public void readsRowsBackIntoEveryField() {
		PersonService service = InjectorFactory.createInjector().getInstance(PersonService.class);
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
		String sql = new Select<Person>(new Columns<Person>(Person.class, "p")).from(new Table(Person.class, "p")).getStatementString();
		assertTrue(sql, sql.contains("\t,p.person_age\n"));
		assertTrue(sql, sql.endsWith("FROM\n\tPerson p\n"));
	}
}
