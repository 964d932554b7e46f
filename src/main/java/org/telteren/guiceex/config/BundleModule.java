package org.telteren.guiceex.config;

import com.google.inject.Binder;
import com.google.inject.Module;

import org.telteren.guiceex.scope.Scopes;
import org.telteren.guiceex.scope.ThreadLocalScope;
import org.telteren.guiceex.transaction.TransactionAttributeType;
import org.telteren.guiceex.transaction.annotation.Transactionals;

/**
 * Installed first into every container: binds the thread-local scope and a transaction
 * interceptor for each propagation type.
 */
public class BundleModule implements Module {

    public void configure(Binder binder) {
        binder.bindScope(ThreadLocalScope.class, Scopes.THREAD_LOCAL);
        for(TransactionAttributeType type : TransactionAttributeType.values()){
            Transactionals.bindTransactionInterceptor(binder, type);
        }
    }
}
