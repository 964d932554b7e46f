/*
 * Unchecked base of the JPA support exceptions; because it extends GuiceexException, code that
 * catches the library's root exception also catches these.
 */
package org.telteren.guiceex.jpa.exception;

import org.telteren.guiceex.exception.GuiceexException;

/**
 * JPA支持包的所有异常的基类
 *
 */
public class JPASupportException extends GuiceexException {
    
    private static final long serialVersionUID = 1L;

    public JPASupportException() {
    }

    public JPASupportException(String message, Throwable cause) {
        super(message, cause);
    }

    public JPASupportException(String message) {
        super(message);
    }

    public JPASupportException(Throwable cause) {
        super(cause);
    }
}
