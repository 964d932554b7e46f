/*
 * Builds one Guice binding from attributes Config has already set: bind takes the key class from
 * the inherited type, and bindTo links it either to the class named by to or, when entries were
 * added, to the provider ListProvider.fromList builds from the entries and that class. In both
 * cases the inherited scope is applied last.
 */
package org.telteren.guiceex.binder;

import com.google.inject.Binder;
import com.google.inject.binder.LinkedBindingBuilder;

import java.util.ArrayList;
import java.util.List;

import org.telteren.guiceex.config.Entry;
import org.telteren.guiceex.provider.ListProvider;
import org.telteren.guiceex.util.ClassUtils;

/**
 * Links the type to the class named by to; with entries, to a list of that class filled with them.
 */
public class ToBinder extends ScopedBinder {

    private String to;

    private String annotationType;

    private String id;

    private final List<Entry> entries = new ArrayList<Entry>();

    public void bind(Binder binder){
        bindTo(binder.bind(ClassUtils.getClazz(getType())));
    }

    @SuppressWarnings("unchecked")
    protected void bindTo(LinkedBindingBuilder builder){
        // With no entries to must name a class Guice can link the key to. Otherwise to names the
        // collection class handed to ListProvider along with the entries.
        if(entries.isEmpty()){
            bindIn(builder.to(ClassUtils.getClazz(to)));
        }else{
            bindIn(builder.toProvider(ListProvider.fromList(entries, ClassUtils.getClazz(to))));
        }
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getAnnotationType() {
        return annotationType;
    }

    public void setAnnotationType(String annotationType) {
        this.annotationType = annotationType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Entry> getEntries() {
        return entries;
    }
}
