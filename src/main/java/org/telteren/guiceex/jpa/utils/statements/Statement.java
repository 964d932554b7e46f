package org.telteren.guiceex.jpa.utils.statements;

/**
 * <p>传统SQL语句截取模式</p>
 */
public abstract class Statement<T> {
	
}
