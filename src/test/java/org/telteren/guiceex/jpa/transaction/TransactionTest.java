/*
 * Tests how each TransactionAttributeType behaves when the container intercepts calls on Outer and
 * Inner. REQUIRED commit and rollback rules, REQUIRES_NEW, MANDATORY, NEVER, SUPPORTS and
 * NOT_SUPPORTED are all covered. Outer.run is the common driver: it can persist a row, run nested
 * calls inside its transaction, then throw. Inner.look records whether the EntityManager handed to
 * each call had an active transaction, and tests read that flag right after the call. Row counts
 * come from a separate EntityManager, so they show what was committed rather than pending work.
 */
package org.telteren.guiceex.jpa.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.inject.AbstractModule;

import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceException;

import org.junit.Before;
import org.junit.Test;
import org.telteren.guiceex.GuiceexInjector;
import org.telteren.guiceex.InjectorFactory;
import org.telteren.guiceex.example.Person;
import org.telteren.guiceex.jpa.EntityManagerFactoryHolder;
import org.telteren.guiceex.jpa.EntityManagerManager;
import org.telteren.guiceex.jpa.exception.PersistenceContextFieldNotFound;
import org.telteren.guiceex.transaction.NoTransactionException;
import org.telteren.guiceex.transaction.TransactionActiveException;
import org.telteren.guiceex.transaction.TransactionAttributeType;
import org.telteren.guiceex.transaction.annotation.Transactional;

public class TransactionTest {

	public static class Outer {
		@PersistenceContext(unitName = "test")
		private EntityManager em;

		/** Persists a row named name (when given), calls inside, then throws fail (when given). */
		@Transactional
		public void run(String name, Callable<?> inside, Exception fail) throws Exception {
			if (name != null) {
				em.persist(new Person(name, 1));
			}
			if (inside != null) {
				inside.call();
			}
			if (fail != null) {
				throw fail;
			}
		}
	}

	public static class Inner {
		@PersistenceContext(unitName = "test")
		private EntityManager em;

		/** Whether the last call saw an active transaction. */
		boolean active;

		/**
		 * Has no attribute of its own, so it sees whatever EntityManager the annotated caller was
		 * given.
		 */
		EntityManager look() {
			active = em.getTransaction().isActive();
			return em;
		}

		/**
		 * The tests expect this row to commit even when the surrounding REQUIRED transaction rolls
		 * back.
		 */
		@Transactional(TransactionAttributeType.REQUIRES_NEW)
		public void saveNew(String name) {
			em.persist(new Person(name, 1));
		}

		@Transactional(TransactionAttributeType.MANDATORY)
		public EntityManager mandatory() {
			return look();
		}

		@Transactional(TransactionAttributeType.NEVER)
		public EntityManager never() {
			return look();
		}

		@Transactional(TransactionAttributeType.SUPPORTS)
		public EntityManager supports() {
			return look();
		}

		@Transactional(TransactionAttributeType.NOT_SUPPORTED)
		public EntityManager notSupported() {
			return look();
		}
	}

	public static class NoContext {
		@Transactional
		public void run() {
		}
	}

	private GuiceexInjector injector;

	private Outer outer;

	private Inner inner;

	@Before
	public void createContainer() {
		// A new injector per test gives fresh Outer and Inner instances and a clean container to
		// close in the last test.
		injector = InjectorFactory.createInjector(new AbstractModule() {
		});
		outer = injector.getInstance(Outer.class);
		inner = injector.getInstance(Inner.class);
	}

	private static long count(String name) {
		// Opens a new EntityManager outside any container transaction and closes it in finally, so
		// each count leaves none open.
		EntityManager em = EntityManagerManager.createNewEntityManager("test", null);
		try {
			return em.createQuery("select count(p) from Person p where p.name = :name", Long.class)
					.setParameter("name", name).getSingleResult();
		} finally {
			em.close();
		}
	}

	private static EntityManager current() {
		// The EntityManager currently bound to "test", compared against what Inner methods
		// received.
		return EntityManagerManager.getCurrentEntityManager("test");
	}

	@Test
	public void requiredCommitsOrRollsBackByRollbackFor() throws Exception {
		outer.run("required-commit", null, null);
		assertEquals(1, count("required-commit"));
		try {
			outer.run("required-runtime", null, new IllegalStateException());
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals(0, count("required-runtime"));
		Exception checked = new Exception();
		try {
			outer.run("required-checked", null, checked);
			fail();
		} catch (Exception e) {
			assertSame(checked, e);
		}
		assertEquals(1, count("required-checked"));
		try {
			// Builds a 300-character name by replacing each NUL of a fresh char array with 'x';
			// the test expects persisting it to fail on commit.
			outer.run(new String(new char[300]).replace('\0', 'x'), null, null);
			fail("a commit that fails must reach the caller");
		} catch (PersistenceException expected) {
		}
	}

	@Test
	public void aFailedJoinedRequiredRollsBackTheOuterTransaction() throws Exception {
		// The nested run joins this transaction, and its exception is swallowed here. Both rows
		// must still be missing, so the joined failure rolls back the whole shared transaction.
		outer.run("outer-caught", () -> {
			try {
				outer.run("inner-failed", null, new IllegalStateException());
			} catch (IllegalStateException caught) {
			}
			return null;
		}, null);
		assertEquals(0, count("outer-caught"));
		assertEquals(0, count("inner-failed"));
	}

	@Test
	public void requiresNewCommitsInsideAFailingRequired() throws Exception {
		try {
			outer.run("outer-new", () -> {
				// Runs in its own transaction, which commits before the outer run throws.
				inner.saveNew("inner-new");
				return null;
			}, new IllegalStateException());
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals(1, count("inner-new"));
		assertEquals(0, count("outer-new"));
	}

	@Test
	public void mandatoryJoinsAnActiveTransactionOnly() throws Exception {
		try {
			// Called with no active transaction, so NoTransactionException is expected; inside
			// Outer.run it must get the caller's EntityManager with its transaction active.
			inner.mandatory();
			fail();
		} catch (NoTransactionException expected) {
		}
		outer.run(null, () -> {
			assertSame(current(), inner.mandatory());
			assertTrue(inner.active);
			return null;
		}, null);
	}

	@Test
	public void neverRefusesAnActiveTransaction() throws Exception {
		try {
			// The method reference serves as the Callable, so never runs inside Outer's active
			// transaction and must throw.
			outer.run(null, inner::never, null);
			fail();
		} catch (TransactionActiveException expected) {
		}
		assertNotNull(inner.never());
		assertFalse(inner.active);
	}

	@Test
	public void supportsJoinsAndNotSupportedSuspends() throws Exception {
		outer.run(null, () -> {
			EntityManager callers = current();
			assertSame(callers, inner.supports());
			assertTrue(inner.active);
			// NOT_SUPPORTED hands the call a different EntityManager with no active transaction.
			// Once it returns, the caller's EntityManager must be current again.
			assertNotSame(callers, inner.notSupported());
			assertFalse(inner.active);
			assertSame(callers, current());
			return null;
		}, null);
	}

	@Test(expected = PersistenceContextFieldNotFound.class)
	public void refusesAClassWithoutPersistenceContext() {
		// Expected to throw on the call through the container, since the class has no persistence
		// context field.
		injector.getInstance(NoContext.class).run();
	}

	@Test
	public void closingTheContainerClosesItsFactories() throws Exception {
		// This first run creates the factory for "test". After close that factory must be closed,
		// and the next run must build a new one and still commit.
		outer.run("before-close", null, null);
		EntityManagerFactory first = EntityManagerFactoryHolder.getEntityManagerFactory("test", null);
		injector.close();
		assertFalse(first.isOpen());
		outer.run("after-close", null, null);
		assertNotSame(first, EntityManagerFactoryHolder.getEntityManagerFactory("test", null));
		assertEquals(1, count("after-close"));
	}
}
