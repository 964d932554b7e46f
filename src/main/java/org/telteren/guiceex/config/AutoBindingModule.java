/*
 * Adapts the configured binders to a Guice Module: configure hands the Guice binder to each one in
 * list order, so the bindings are made in file order.
 */
package org.telteren.guiceex.config;

import com.google.inject.Binder;
import com.google.inject.Module;

import java.util.List;

import org.telteren.guiceex.binder.GuiceexBinder;

/**
 * Registers the binders read from a config file, in order.
 */
public class AutoBindingModule implements Module {

    private final List<GuiceexBinder> binders;

    public AutoBindingModule(List<GuiceexBinder> binders) {
        this.binders = binders;
    }

    public void configure(Binder binder) {
        for(GuiceexBinder guiceexBinder : binders){
            guiceexBinder.bind(binder);
        }
    }
}
