package org.telteren.guiceex.provider;

import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.List;

import org.telteren.guiceex.config.Entry;
import org.telteren.guiceex.util.ClassUtils;

/**
 * Supplies a new collection of the given class, filled by the subclass from the entries.
 */
public abstract class CollectionProviderSupport<T> {

	protected final List<Entry> entries;

	/**
	 * Injected by Guice, as for every provider instance bound with toProvider.
	 */
	@Inject
	protected Injector injector;

	private final Class<T> clazz;

	public CollectionProviderSupport(List<Entry> entries, Class<T> clazz) {
		this.entries = entries;
		this.clazz = clazz;
	}

	public T get() {
		return initCollection(ClassUtils.newInstance(clazz));
	}

	protected abstract T initCollection(T t);

}
