package org.telteren.guiceex.binder;

import com.google.inject.binder.ScopedBindingBuilder;

import org.telteren.guiceex.util.ClassUtils;

/**
 * A binder of the configured type, with an optional scope annotation.
 */
public abstract class ScopedBinder implements GuiceexBinder {

    private String type;

    private String scope;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * Applies the scope annotation named by scope, when it is set.
     */
    protected void bindIn(ScopedBindingBuilder builder){
        if(scope != null){
            builder.in(ClassUtils.getClazz(scope));
        }
    }
}
