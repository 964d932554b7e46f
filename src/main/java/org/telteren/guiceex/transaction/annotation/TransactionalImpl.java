/*
 * Runtime implementation of the Transactional annotation, built by Transactionals so a matcher can
 * be created for a given propagation type. Its annotation methods return the stored values, and it
 * reports Transactional as its annotation type.
 */
package org.telteren.guiceex.transaction.annotation;

import java.lang.annotation.Annotation;

import org.telteren.guiceex.transaction.TransactionAttributeType;

@SuppressWarnings("serial")
class TransactionalImpl implements Transactional {
	
	final TransactionAttributeType propargation;
	
	final Class<? extends Throwable>[] rollbackFor;

	final String unitName;
	
	public TransactionalImpl(TransactionAttributeType propargation,
			Class<? extends Throwable>[] rollbackFor, String unitName) {
		this.propargation=propargation;
		this.rollbackFor=rollbackFor;
		this.unitName=unitName;
	}

	public TransactionAttributeType value() {
		return propargation;
	}

	public Class<? extends Throwable>[] rollbackFor() {
		return rollbackFor;
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof Transactional)){
			return false;
		}
		Transactional other=(Transactional)o;
		if(propargation==other.value()){
			return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append("@").append(Transactional.class.getName())
		.append("(propargation=").append(propargation).append("rollbackFor=")
		.append(rollbackFor).append("unitName=").append(unitName).append(")").toString();
	}

	public Class<? extends Annotation> annotationType() {
		return Transactional.class;
	}

	public String unitName() {
		return unitName;
	}

}
