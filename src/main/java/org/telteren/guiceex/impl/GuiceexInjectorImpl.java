/*
 * Wraps a Guice Injector as a GuiceexInjector: every Injector method forwards unchanged to the
 * wrapped injector, and the class adds only lifecycle handling. The managed flag decides what
 * close does. A managed container delegates to InjectorFactory.close, after which getInjector
 * builds a fresh container. An unmanaged one calls closeImpl, which closes the JPA factories in
 * EntityManagerFactoryHolder.
 */
package org.telteren.guiceex.impl;

import com.google.inject.Binding;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.MembersInjector;
import com.google.inject.Module;
import com.google.inject.Provider;
import com.google.inject.Scope;
import com.google.inject.TypeLiteral;
import com.google.inject.spi.Element;
import com.google.inject.spi.InjectionPoint;
import com.google.inject.spi.TypeConverterBinding;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.telteren.guiceex.GuiceexInjector;
import org.telteren.guiceex.InjectorFactory;
import org.telteren.guiceex.jpa.EntityManagerFactoryHolder;

/**
 * Guiceex注入容器的实现，所有Injector方法委托给原始Injector
 */
public class GuiceexInjectorImpl implements GuiceexInjector {

    /**
     * Fixed at construction, so every delegate below answers from the same bindings.
     */
    private final Injector injector;

    /**
     * True for the shared container of InjectorFactory.getInjector.
     */
    private boolean managed = false;

    /**
     * Leaves managed false; setManaged(true) must follow for the shared container, or close takes
     * the direct path.
     */
    public GuiceexInjectorImpl(Injector injector) {
        this.injector = injector;
    }

    /**
     * Called once after creation.
     */
    public void initialize() {
        // Nothing to set up beyond what Guice did.
    }

    /**
     * Chooses the path close takes: true goes through InjectorFactory.close, false goes straight
     * to closeImpl.
     */
    public void setManaged(boolean managed) {
        this.managed = managed;
    }

    /**
     * A managed container is closed through InjectorFactory, which also clears its shared field.
     */
    public void close() {
        // Going through InjectorFactory lets it drop this container, so the next getInjector
        // builds a new one, as sharesOneContainerUntilClosed checks.
        if (managed) {
            InjectorFactory.close();
        } else {
            closeImpl();
        }
    }

    /**
     * Closes the EntityManagerFactories opened so far; a later transaction opens new ones.
     */
    public void closeImpl() {
        // The holder's map is static and keyed only by unit name, so this closes the factories of
        // every container, not only this one's.
        EntityManagerFactoryHolder.closeAll();
    }

    /**
     * Gives callers the plain Guice injector when they need that type.
     */
    public Injector getInjector() {
        return injector;
    }

    public void injectMembers(Object instance) {
        injector.injectMembers(instance);
    }

    public <T> MembersInjector<T> getMembersInjector(TypeLiteral<T> typeLiteral) {
        return injector.getMembersInjector(typeLiteral);
    }

    public <T> MembersInjector<T> getMembersInjector(Class<T> type) {
        return injector.getMembersInjector(type);
    }

    public Map<Key<?>, Binding<?>> getBindings() {
        return injector.getBindings();
    }

    public Map<Key<?>, Binding<?>> getAllBindings() {
        return injector.getAllBindings();
    }

    public <T> Binding<T> getBinding(Key<T> key) {
        return injector.getBinding(key);
    }

    public <T> Binding<T> getBinding(Class<T> type) {
        return injector.getBinding(type);
    }

    public <T> Binding<T> getExistingBinding(Key<T> key) {
        return injector.getExistingBinding(key);
    }

    public <T> List<Binding<T>> findBindingsByType(TypeLiteral<T> type) {
        return injector.findBindingsByType(type);
    }

    public <T> Provider<T> getProvider(Key<T> key) {
        return injector.getProvider(key);
    }

    public <T> Provider<T> getProvider(Class<T> type) {
        return injector.getProvider(type);
    }

    public <T> T getInstance(Key<T> key) {
        return injector.getInstance(key);
    }

    public <T> T getInstance(Class<T> type) {
        return injector.getInstance(type);
    }

    public Injector getParent() {
        return injector.getParent();
    }

    public Injector createChildInjector(Iterable<? extends Module> modules) {
        return injector.createChildInjector(modules);
    }

    public Injector createChildInjector(Module... modules) {
        return injector.createChildInjector(modules);
    }

    public Map<Class<? extends Annotation>, Scope> getScopeBindings() {
        return injector.getScopeBindings();
    }

    public Set<TypeConverterBinding> getTypeConverterBindings() {
        return injector.getTypeConverterBindings();
    }

    public List<Element> getElements() {
        return injector.getElements();
    }

    public Map<TypeLiteral<?>, List<InjectionPoint>> getAllMembersInjectorInjectionPoints() {
        return injector.getAllMembersInjectorInjectionPoints();
    }
}
