/*
 * Signals that a provider could not supply its object, such as a properties provider whose stream
 * is missing or unreadable. Guice reports it as the cause of a ProvisionException.
 */
package org.telteren.guiceex.exception;

/**
 * Raised when a provider cannot supply its object.
 */
public class ProviderException extends GuiceexException {

    private static final long serialVersionUID = 1L;

    public ProviderException() {
    }

    public ProviderException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProviderException(String message) {
        super(message);
    }

    public ProviderException(Throwable cause) {
        super(cause);
    }
}
