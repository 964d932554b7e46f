/*
 * Binds the configured type under an annotation: bind uses the annotation class named in the
 * configuration, bindAnnotation lets subclasses supply an annotation instance, and both finish
 * through bindTo.
 */
package org.telteren.guiceex.binder;

import com.google.inject.Binder;
import com.google.inject.binder.AnnotatedBindingBuilder;

import java.lang.annotation.Annotation;

import org.telteren.guiceex.util.ClassUtils;

public class AnnotationBinder extends ToBinder {
    public void bind(Binder binder){
        bindTo(binder.bind(ClassUtils.getClazz(getType())).annotatedWith(ClassUtils.getClazz(getAnnotationType())));
    }
    
    protected void bindAnnotation(AnnotatedBindingBuilder<?> builder, Annotation annotation){
        bindTo(builder.annotatedWith(annotation));
    }
}
