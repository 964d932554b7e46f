/*
 * Binds the configured type under a Guice @Named annotation whose name is this binder's id,
 * reusing the annotation path of its parent.
 */
package org.telteren.guiceex.binder;

import com.google.inject.Binder;
import com.google.inject.name.Names;

import org.telteren.guiceex.util.ClassUtils;

public class NameBinder extends AnnotationBinder {

    @Override
    public void bind(Binder binder) {
        bindAnnotation(binder.bind(ClassUtils.getClazz(getType())), Names.named(getId()));
    }
}
