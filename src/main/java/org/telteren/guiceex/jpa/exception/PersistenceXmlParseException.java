/*
 * Each constructor only passes its message and cause on to JPASupportException, so handlers that
 * catch that base class or GuiceexException also catch this one.
 */
package org.telteren.guiceex.jpa.exception;

/**
 * 解析jpa的配置文件失败的异常
 * 当解析jpa的配置文件有错误的时候抛出
 */
public class PersistenceXmlParseException extends JPASupportException {
    
    private static final long serialVersionUID = 1L;

    public PersistenceXmlParseException() {
    }

    public PersistenceXmlParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public PersistenceXmlParseException(String message) {
        super(message);
    }

    public PersistenceXmlParseException(Throwable cause) {
        super(cause);
    }
}
