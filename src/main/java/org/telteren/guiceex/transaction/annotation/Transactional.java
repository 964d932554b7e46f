package org.telteren.guiceex.transaction.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.telteren.guiceex.transaction.TransactionAttributeType;

/**
 * Runs the method in the transaction its propagation type gives.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Transactional {

	TransactionAttributeType value() default TransactionAttributeType.REQUIRED;

	/**
	 * Throwables that roll the transaction back; any other commits it.
	 */
	Class<? extends Throwable>[] rollbackFor() default {RuntimeException.class};

	String unitName() default "";

}
