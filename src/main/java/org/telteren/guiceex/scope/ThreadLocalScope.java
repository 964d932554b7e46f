/*
 * Runtime scope annotation for classes; Guice applies it only once it is bound to a Scope such as
 * Scopes.THREAD_LOCAL.
 */
package org.telteren.guiceex.scope;

import com.google.inject.ScopeAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@ScopeAnnotation
public @interface ThreadLocalScope {
	
}
