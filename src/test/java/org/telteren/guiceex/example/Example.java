/*
 * Command-line demo that saves one Person per name:age argument through the shared container's
 * PersonService, prints every stored row, then closes the container.
 */
package org.telteren.guiceex.example;

import org.telteren.guiceex.InjectorFactory;

/**
 * Saves one Person per name:age argument, then prints every row.
 */
public class Example {

	public static void main(String[] args) {
		PersonService service = InjectorFactory.getInjector().getInstance(PersonService.class);
		for (String arg : args) {
			// Splits at the first colon, so "a:30" gives name a and age 30. A non-numeric age
			// makes parseInt throw and ends the run.
			int colon = arg.indexOf(':');
			if (colon < 0) {
				System.out.println("skipped [" + arg + "]: expected name:age");
				continue;
			}
			service.add(arg.substring(0, colon), Integer.parseInt(arg.substring(colon + 1)));
		}
		for (Person person : service.list()) {
			System.out.println(person);
		}
		InjectorFactory.close();
	}
}
