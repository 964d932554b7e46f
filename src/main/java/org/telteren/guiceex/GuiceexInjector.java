package org.telteren.guiceex;

import com.google.inject.Injector;

/**
 * Guiceex注入容器
 *
 */
public interface GuiceexInjector extends Injector {

    /**
     * 关闭该注入容器
     */
    void close();
    
    /**
     * 获取原始 Injector
     * @return
     */
    Injector getInjector();
}
