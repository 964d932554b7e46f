/*
 * Runs each intercepted method under the propagation policy chosen when the interceptor is built.
 * For every call it clones the shared propagator, because the propagators keep per-call flags in
 * fields. It then reads the rollback types from the method's @Transactional, finds the
 * @PersistenceContext field on the target, and lets the propagator put the current EntityManager
 * into that field before the call proceeds. The propagator decides on commit, rollback and close.
 */
package org.telteren.guiceex.jpa.transaction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.telteren.guiceex.jpa.exception.PersistenceContextFieldNotFound;
import org.telteren.guiceex.transaction.TransactionAttributeType;
import org.telteren.guiceex.transaction.annotation.Transactional;

/**
 * 事务拦截器
 * 用于控制拥有事务的方法事务的正确控制
 */
public class TransactionInterceptor implements MethodInterceptor {
    private static final Log log = LogFactory.getLog(TransactionInterceptor.class);

    /**
     * Shared by all calls and never run itself, only cloned, so its flags keep their initial
     * values.
     */
    private final TransactionPropagator   propagatorPrototype; 
    
    public TransactionInterceptor(TransactionAttributeType type){
        this.propagatorPrototype = TransactionPropagator.getTransactionPropagator(type);
    }
    
    @SuppressWarnings("all")
    public Object invoke(final MethodInvocation invocation) throws Throwable {
        
        // Each clone starts from the prototype's untouched flags, so flags set by one call do not
        // carry into another.
        TransactionPropagator propagator =  this.propagatorPrototype.clone();
        
        // Assumes the invoked method carries @Transactional, since its value and rollbackFor are
        // read below.
        Transactional transactional = invocation.getMethod().getAnnotation(Transactional.class);
        if(log.isDebugEnabled()){
            log.debug("propargation=" + transactional.value() + "; rollbackFor=" + Arrays.toString(transactional.rollbackFor()));
        }
        
        // 获取持久化上下文
        final Object obj = invocation.getThis();
        final Field field = findPersistenceContextBindableField(obj);
        
        if(field == null){
            throw new PersistenceContextFieldNotFound();
        }
        
        final PersistenceContext pc = field.getAnnotation(PersistenceContext.class);
        propagator.setPersistenceContext(pc);
        propagator.setRollbackFor(transactional.rollbackFor());
        return propagator.propagate(new TransactionPropagator.Process(){
            public Object execute(EntityManager em) throws Throwable {
                if(field != null){
                    field.setAccessible(true);
                    // setAccessible lets the manager be written into a private field; this happens
                    // inside propagate, after prepare has made the manager current.
                    field.set(obj, em);
                }
                return invocation.proceed();
            }
        });
    }
    
    private Field findPersistenceContextBindableField(Object obj){
        final List<Class> classes = new ArrayList<Class>();
        // Starts from the superclass and skips the runtime class itself, which under Guice method
        // interception is a generated subclass; if that superclass is Object the list stays empty
        // and null is returned.
        for(Class clazz = obj.getClass().getSuperclass(); clazz != Object.class; clazz  = clazz.getSuperclass()){
            classes.add(clazz);
        }
        // Searches from the most distant ancestor downward; for proxy extends B extends A, classes
        // is [B, A], and a match in A wins over one in B.
        for(int i = classes.size() - 1; i >= 0; i--){
            Field[] fields = classes.get(i).getDeclaredFields();
            for(Field field : fields){
                if(log.isDebugEnabled()){
                    log.debug(field.getName());
                }
                if(field.isAnnotationPresent(PersistenceContext.class)){
                    return field;
                }
            }
        }
        return null;
    }
}
