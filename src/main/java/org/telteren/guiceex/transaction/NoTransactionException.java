package org.telteren.guiceex.transaction;

import org.telteren.guiceex.exception.GuiceexException;

/**
 * Raised when a method that requires an active transaction runs without one.
 */
public class NoTransactionException extends GuiceexException {

	private static final long serialVersionUID = 1L;

	public NoTransactionException() {
		super();
	}

	public NoTransactionException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoTransactionException(String message) {
		super(message);
	}

	public NoTransactionException(Throwable cause) {
		super(cause);
	}

}
