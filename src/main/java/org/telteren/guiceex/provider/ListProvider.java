/*
 * Guice provider that fills a List of the given class with each configured entry's value or
 * injected instance. initCollection adds them in entry order, and fromList is a shorthand factory.
 */
package org.telteren.guiceex.provider;

import com.google.inject.Provider;

import java.util.List;

import org.telteren.guiceex.config.Entry;

public class ListProvider<T extends List> extends CollectionProviderSupport<T> 
													implements Provider{

	public ListProvider(List<Entry> entries, Class<T> clazz) {
		super(entries, clazz);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T initCollection(T t){
		for(Entry e:entries){
			t.add(e.getValueOrInstance(injector));
		}
		return t;
	}
	
	public static <T extends List> Provider<T> fromList(List<Entry> entries, Class<T> clazz){
		return new ListProvider<T>(entries,clazz);
	}

}
