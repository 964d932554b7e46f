/*
 * Exception for propagation rules broken by transaction state, per the MANDATORY and NEVER types.
 * The constructors only pass message and cause on to GuiceexException.
 */
package org.telteren.guiceex.transaction;

import org.telteren.guiceex.exception.GuiceexException;

public class TransactionActiveException extends GuiceexException {

	private static final long serialVersionUID = 1L;

	public TransactionActiveException() {
		super();
	}

	public TransactionActiveException(String message, Throwable cause) {
		super(message, cause);
	}

	public TransactionActiveException(String message) {
		super(message);
	}

	public TransactionActiveException(Throwable cause) {
		super(cause);
	}

}
