/*
 * Contract for configuration entries that each register their own binding on a Guice Binder.
 */
package org.telteren.guiceex.binder;

import com.google.inject.Binder;

public interface GuiceexBinder {
    
    /**
     * 在绑定器中注册绑定
     * @param binder
     */
    void bind(Binder binder);
}
