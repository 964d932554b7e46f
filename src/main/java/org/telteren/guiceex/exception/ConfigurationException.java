package org.telteren.guiceex.exception;

/**
 * Raised when a config file cannot be parsed or holds an unknown element.
 */
public class ConfigurationException extends GuiceexException {

    private static final long serialVersionUID = 1L;

    public ConfigurationException() {
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(Throwable cause) {
        super(cause);
    }
}
