/*
 * Unchecked root of the library's exceptions; because it extends RuntimeException, neither it nor
 * its subclasses need throws clauses, and catching it catches them all.
 */
package org.telteren.guiceex.exception;

/**
 * Guiceex异常
 * 所有异常的基类
 */
public class GuiceexException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public GuiceexException(){}

    public GuiceexException(String message, Throwable cause) {
        super(message, cause);
    }

    public GuiceexException(String message) {
        super(message);
    }

    public GuiceexException(Throwable cause) {
        super(cause);
    }
}
