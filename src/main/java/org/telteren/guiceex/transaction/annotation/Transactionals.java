/*
 * Helpers that build a Transactional instance for a propagation type, with null rollbackFor and
 * unitName. They register a TransactionInterceptor for that type on every method so annotated, in
 * any class. Call bindTransactionInterceptor once for each propagation type that should be
 * intercepted.
 */
package org.telteren.guiceex.transaction.annotation;

import com.google.inject.Binder;
import com.google.inject.matcher.Matchers;

import org.aopalliance.intercept.MethodInterceptor;
import org.telteren.guiceex.jpa.transaction.TransactionInterceptor;
import org.telteren.guiceex.transaction.TransactionAttributeType;

public class Transactionals {
	
	public static Transactional getTransactional(TransactionAttributeType propargation){
		return new TransactionalImpl(propargation,null,null);
	}
	
	public static void bindTransactionInterceptor(Binder binder, TransactionAttributeType propargation){
		binder.bindInterceptor(
				Matchers.any(), 
				Matchers.annotatedWith(
						getTransactional(propargation)
						), 
				new MethodInterceptor[]{new TransactionInterceptor(propargation)}
			);
	}
	
}
