/*
 * Holds one shared thread-local Scope instance for use in scope bindings.
 */
package org.telteren.guiceex.scope;

import com.google.inject.Scope;

public class Scopes {
	
	public static final Scope THREAD_LOCAL=new ThreadLocalScopeImpl();
	
}
