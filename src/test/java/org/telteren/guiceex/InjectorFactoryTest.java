/*
 * Exercises InjectorFactory end to end: containers built from a module or a config resource,
 * config errors, the shared container's close-and-rebuild cycle, the thread-local scope, regex
 * matchers and the properties providers. The nested greeters return distinct strings, so each
 * assertion shows which binding answered.
 */
package org.telteren.guiceex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.inject.AbstractModule;
import com.google.inject.BindingAnnotation;
import com.google.inject.CreationException;
import com.google.inject.Key;
import com.google.inject.ProvisionException;
import com.google.inject.name.Names;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Test;
import org.telteren.guiceex.example.PersonService;
import org.telteren.guiceex.exception.BindException;
import org.telteren.guiceex.exception.ConfigurationException;
import org.telteren.guiceex.exception.ProviderException;
import org.telteren.guiceex.matcher.RegexMatcher;
import org.telteren.guiceex.provider.ClassPathPropertiesProvider;
import org.telteren.guiceex.provider.FileSystemPropertiesProvider;
import org.telteren.guiceex.scope.ThreadLocalScope;

public class InjectorFactoryTest {

	public interface Greeter {
		String greet();
	}

	public static class PlainGreeter implements Greeter {
		public String greet() {
			return "hello";
		}

		public String plain() {
			return "plain";
		}
	}

	public static class LoudGreeter implements Greeter {
		public String greet() {
			return "HELLO";
		}
	}

	public static class PoliteGreeter implements Greeter {
		public String greet() {
			return "good day";
		}
	}

	@BindingAnnotation
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Loud {
	}

	public static class Counter {
	}

	/**
	 * Carries the scope annotation that BundleModule binds, so the test module needs no scope
	 * binding of its own.
	 */
	@ThreadLocalScope
	public static class PerThread {
	}

	/**
	 * Runs after every test so that the next test's getInjector never reuses a container this one
	 * left open.
	 */
	@After
	public void closeShared() {
		InjectorFactory.close();
	}

	@Test
	public void createsContainerFromModuleAndRefusesOtherKeys() {
		GuiceexInjector injector = InjectorFactory.createInjector(new AbstractModule() {
			@Override
			protected void configure() {
				bind(Greeter.class).to(LoudGreeter.class);
			}
		});
		assertEquals("HELLO", injector.getInstance(Greeter.class).greet());
		try {
			// An Integer is neither a module nor a resource name, so createInjector must refuse it
			// rather than ignore it.
			InjectorFactory.createInjector(42);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void readsEachElementOfAConfigFile() {
		GuiceexInjector injector = InjectorFactory.createInjector("test-cfg.xml");
		assertSame(injector.getInstance(Counter.class), injector.getInstance(Counter.class));
		Greeter plain = injector.getInstance(Greeter.class);
		assertEquals("hello", plain.greet());
		assertSame(plain, injector.getInstance(Greeter.class));
		assertEquals("HELLO", injector.getInstance(Key.get(Greeter.class, Loud.class)).greet());
		assertEquals("good day", injector.getInstance(Key.get(Greeter.class, Names.named("polite"))).greet());
		// Shows how entries resolve, in file order: a value entry stays the String "hello", and a
		// type entry becomes an injector instance, here a PlainGreeter. The list's class is the
		// one named by to.
		List<?> words = injector.getInstance(Key.get(List.class, Names.named("words")));
		assertEquals(ArrayList.class, words.getClass());
		assertEquals(2, words.size());
		assertEquals("hello", words.get(0));
		assertTrue(words.get(1) instanceof PlainGreeter);
	}

	@Test
	public void readsTheDefaultConfigWithNoKeys() {
		// With no keys the factory reads its default config, which must bind PersonService as a
		// single instance.
		GuiceexInjector injector = InjectorFactory.createInjector();
		assertSame(injector.getInstance(PersonService.class), injector.getInstance(PersonService.class));
	}

	@Test
	public void reportsConfigErrors() {
		try {
			// An unloadable class only fails when Guice runs the binders, so it arrives as a
			// CreationException caused by BindException. A malformed file fails earlier, in
			// Config, as a bare ConfigurationException.
			InjectorFactory.createInjector("missing-class-cfg.xml");
			fail();
		} catch (CreationException e) {
			assertTrue(e.getCause() instanceof BindException);
		}
		try {
			InjectorFactory.createInjector("broken-cfg.xml");
			fail();
		} catch (ConfigurationException expected) {
		}
	}

	@Test
	public void sharesOneContainerUntilClosed() {
		GuiceexInjector shared = InjectorFactory.getInjector();
		assertSame(shared, InjectorFactory.getInjector());
		// Closing drops the shared container. Closing the new one through itself must do the same,
		// because it is managed.
		InjectorFactory.close();
		GuiceexInjector next = InjectorFactory.getInjector();
		assertNotSame(shared, next);
		next.close();
		assertNotSame(next, InjectorFactory.getInjector());
	}

	@Test
	public void threadLocalScopeGivesOneInstancePerThread() throws Exception {
		// An empty module is enough, because BundleModule binds the thread-local scope in every
		// container.
		final GuiceexInjector injector = InjectorFactory.createInjector(new AbstractModule() {
		});
		PerThread mine = injector.getInstance(PerThread.class);
		assertSame(mine, injector.getInstance(PerThread.class));
		FutureTask<PerThread> other = new FutureTask<PerThread>(() -> injector.getInstance(PerThread.class));
		new Thread(other).start();
		assertNotSame(mine, other.get());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void regexMatcherInterceptsOnlyMatchingNames() {
		GuiceexInjector injector = InjectorFactory.createInjector(new AbstractModule() {
			@Override
			protected void configure() {
				// Expected to wrap only PlainGreeter.greet, since its class name ends in
				// PlainGreeter and its method name starts with gr. plain() and LoudGreeter.greet
				// pass through unchanged.
				bindInterceptor(new RegexMatcher("PlainGreeter$"), new RegexMatcher("^gr"), invocation -> "<" + invocation.proceed() + ">");
			}
		});
		PlainGreeter plain = injector.getInstance(PlainGreeter.class);
		assertEquals("<hello>", plain.greet());
		assertEquals("plain", plain.plain());
		assertEquals("HELLO", injector.getInstance(LoudGreeter.class).greet());
	}

	@Test
	public void propertiesProvidersReadPlainAndXmlFiles() {
		GuiceexInjector injector = InjectorFactory.createInjector(new AbstractModule() {
			@Override
			protected void configure() {
				bind(Properties.class).annotatedWith(Names.named("classpath")).toProvider(new ClassPathPropertiesProvider("test.properties", false));
				bind(Properties.class).annotatedWith(Names.named("file")).toProvider(new FileSystemPropertiesProvider("src/test/resources/test-properties.xml", true));
				// These two providers name files that do not exist. Each fails only when its key
				// is requested, as a ProvisionException caused by ProviderException.
				bind(Properties.class).annotatedWith(Names.named("no-file")).toProvider(new FileSystemPropertiesProvider("no-such.properties", false));
				bind(Properties.class).annotatedWith(Names.named("no-resource")).toProvider(new ClassPathPropertiesProvider("no-such.properties", false));
			}
		});
		assertEquals("plain", injector.getInstance(Key.get(Properties.class, Names.named("classpath"))).getProperty("format"));
		assertEquals("xml", injector.getInstance(Key.get(Properties.class, Names.named("file"))).getProperty("format"));
		for (String missing : new String[] {"no-file", "no-resource"}) {
			try {
				injector.getInstance(Key.get(Properties.class, Names.named(missing)));
				fail(missing);
			} catch (ProvisionException e) {
				assertTrue(e.getCause() instanceof ProviderException);
			}
		}
	}
}
