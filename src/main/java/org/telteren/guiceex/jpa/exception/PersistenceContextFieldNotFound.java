/*
 * Thrown by TransactionInterceptor when no superclass of the intercepted object's class declares a
 * field annotated with @PersistenceContext, before any EntityManager is created.
 */
package org.telteren.guiceex.jpa.exception;

/**
 * 找不到持久化上下文字段异常
 * 当在事务机制中找不到标注了@PerisitenceContext的字段的时候之处
 *
 */
public class PersistenceContextFieldNotFound extends JPASupportException {
    
    private static final long serialVersionUID = 1L;

    public PersistenceContextFieldNotFound() {
    }

    public PersistenceContextFieldNotFound(String message, Throwable cause) {
        super(message, cause);
    }

    public PersistenceContextFieldNotFound(String message) {
        super(message);
    }

    public PersistenceContextFieldNotFound(Throwable cause) {
        super(cause);
    }
    
}
