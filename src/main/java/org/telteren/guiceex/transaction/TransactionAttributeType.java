package org.telteren.guiceex.transaction;

/**
 * Propagation mode, given to Transactionals and returned by Transactional.value().
 */
public enum TransactionAttributeType {
	
	/**
	 * <p>事物运行在非事物语境下</p>
	 */
	NOT_SUPPORTED,
	/**
	 * <p>如果没有事物那么方法的运行依赖调用者的事物</p>
	 */
	SUPPORTS,
	/**
	 * <p>如果没有事物则重新启动一个事物</p>
	 */
	REQUIRED,
	/**
	 * <p>无论有没有事物都重新启动一个事物</p>
	 */
	REQUIRES_NEW,
	/**
	 * <p>如果没有事物则会抛出 {@link TransactionActiveException 事物启动异常}。
	 * 强制方法运行在事物语境下.</p>
	 */
	MANDATORY,
	/**
	 * <p>如果事物已经存在则抛出 {@link TransactionActiveException 事物启动异常}。</p>
	 */
	NEVER,
	
}
