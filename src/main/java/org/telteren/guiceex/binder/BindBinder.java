/*
 * Binds the class named by the configured type with no annotation and hands the builder to bindIn
 * for scoping.
 */
package org.telteren.guiceex.binder;

import com.google.inject.Binder;

import org.telteren.guiceex.util.ClassUtils;

public class BindBinder extends ScopedBinder {
    public void bind(Binder binder){
        bindIn(binder.bind(ClassUtils.getClazz(getType())));
    }
}
