/*
 * Guice scope that gives each thread its own cached instance per Key. The wrapping provider looks
 * in a per-thread map and calls the real provider only on that thread's first request. The map is
 * static, so every instance of this class shares the same per-thread caches.
 */
package org.telteren.guiceex.scope;

import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.Scope;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThreadLocalScopeImpl implements Scope {
	
	private static final Log log=LogFactory.getLog(ThreadLocalScopeImpl.class);
	
	/**
	 * <p>每个线程用一个Map缓存所有Key与对象的对应关系</p>
	 */
	@SuppressWarnings("unchecked")
	private static final ThreadLocal<Map<Key,Object>> threadLocals=new ThreadLocal<Map<Key,Object>>(){
		
		@SuppressWarnings("rawtypes")
		@Override
		protected Map<Key,Object> initialValue() {
			return new HashMap<Key,Object>();
		}
		
	};

	public <T> Provider<T> scope(final Key<T> key, final Provider<T> creator) {
		return new Provider<T>(){
			
			public T get() {
				Map<Key,Object> map=threadLocals.get();
				// containsKey is used rather than a null check, so a null from creator is cached
				// too and creator is not called again on this thread.
				if(!map.containsKey(key)){
					map.put(key,creator.get());
					if(log.isDebugEnabled()){
						log.debug(new StringBuilder().append('[').append(Thread.currentThread().getName()).append(']')
								.append(" registed key[").append(key).append("] to thread-local").toString());
					}
				}else{
					if(log.isDebugEnabled()){
						log.debug(new StringBuilder().append('[').append(Thread.currentThread().getName()).append(']')
								.append(" get registed key[").append(key).append("] from thread-local").toString());
					}
				}
				@SuppressWarnings("unchecked")
				T t=(T)map.get(key);
				return t;
			}
			
			public String toString() {
				return creator.toString();
			}
			
		};
	}

	public String toString() {
		return "Scopes.THREAD_LOCAL";
	}
	
}
