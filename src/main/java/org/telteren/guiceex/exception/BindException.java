package org.telteren.guiceex.exception;

/**
 * Raised when a configured binding cannot be made, such as for a class that cannot be loaded.
 */
public class BindException extends GuiceexException {

    private static final long serialVersionUID = 1L;

    public BindException() {
    }

    public BindException(String message, Throwable cause) {
        super(message, cause);
    }

    public BindException(String message) {
        super(message);
    }

    public BindException(Throwable cause) {
        super(cause);
    }
}
