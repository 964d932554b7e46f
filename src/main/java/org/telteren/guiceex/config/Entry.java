package org.telteren.guiceex.config;

import com.google.inject.Injector;

import org.telteren.guiceex.util.ClassUtils;

/**
 * One &lt;entry&gt; of a list: a literal value, or the instance of a class.
 */
public class Entry {

    private String value;

    private String type;

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the instance of type from the injector when type is set, else value
     */
    public Object getValueOrInstance(Injector injector) {
        if(type != null){
            return injector.getInstance(ClassUtils.getClazz(type));
        }
        return value;
    }
}
