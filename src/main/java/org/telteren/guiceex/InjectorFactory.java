/*
 * Builds Guice injectors from a mix of Module objects and configuration paths, and wraps each one
 * in a GuiceexInjectorImpl that is initialized before it is returned. createInjector makes a fresh
 * wrapper on every call. getInjector keeps one shared wrapper under the class lock and marks it as
 * managed. close shuts that shared wrapper down and clears it, so the next getInjector builds a
 * new one. getModules always puts a BundleModule first and then adds either the modules derived
 * from the keys or those from the default configuration.
 */
package org.telteren.guiceex;

import com.google.inject.Guice;
import com.google.inject.Module;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.telteren.guiceex.config.AutoBindingModule;
import org.telteren.guiceex.config.BundleModule;
import org.telteren.guiceex.config.Config;
import org.telteren.guiceex.exception.BindException;
import org.telteren.guiceex.exception.ConfigurationException;
import org.telteren.guiceex.impl.GuiceexInjectorImpl;

/**
 * Guiceex注入容器工厂
 */
public class InjectorFactory {
    private static Log log = LogFactory.getLog(InjectorFactory.class);
    /**
     * Shared instance for getInjector; null until the first call and again after close.
     */
    private static GuiceexInjectorImpl  injector    =  null;
    private InjectorFactory(){}
    
    /**
     * 创建一个Guiceex注入容器 根据提供的Module或者配置文件
     * @return 返回一个Guiceex注入容器
     */
    @SuppressWarnings("all")
    public static GuiceexInjector createInjector(Object... keys) throws ConfigurationException, BindException{
        if(log.isDebugEnabled()){
            log.debug("create new instance for key=[" + keys + "]");
        }
        // Every call builds a separate Guice injector, so instances are never shared across calls
        // to this method.
        GuiceexInjectorImpl  injector = new GuiceexInjectorImpl(Guice.createInjector(getModules(keys)));
        injector.initialize();
        return injector;
    }
    
    /**
     * 创建一个Guiceex注入容器 根据提供的Module或者配置文件
     * @return 返回一个Guiceex注入容器
     */
    @SuppressWarnings("all")
    public static GuiceexInjector getInjector(Object... keys) throws ConfigurationException, BindException{
        synchronized(InjectorFactory.class){
            // Once an instance exists, the keys passed to later calls are ignored and the existing
            // instance is returned.
            if(injector == null){
                if(log.isDebugEnabled()){
                    log.debug("create new instance for key=[" + keys + "]");
                }
                injector = (GuiceexInjectorImpl)createInjector(keys);
                injector.setManaged(true);
            }
            return injector;
        }
    }
    
    /**
     * 关闭单体的Guiceex注入容器
     * 此方法为可选操作
     */
    public static void close(){
        synchronized(InjectorFactory.class){
            if(injector != null){
                injector.closeImpl();
                // Cleared after closing, so a later getInjector builds a fresh injector instead of
                // returning a closed one.
                injector = null;
            }
        }
    }
    
    /**
     * 获取多个Guiceex注入容器模块
     * @param keys
     * @return
     */
    private static List<Module> getModules(Object[] keys){
        List<Module> modules = new ArrayList<Module>();
        modules.add(new BundleModule()); // 将包装Module加入
        // Keys keep their order behind the BundleModule; for example ("a.xml", m) gives
        // BundleModule, then AutoBindingModule from a.xml, then m.
        if(keys.length > 0){
            // 提供了自定义读取方式-Module与配置文件
            for(Object key : keys){
                if(key instanceof Module){
                    if(log.isDebugEnabled()){
                        log.debug("add [" + key + "]");
                    }
                    modules.add(Module.class.cast(key));
                }else if(key instanceof String){
                    if(log.isDebugEnabled()){
                        log.debug("add Module that loaded from guiceex-cfg.xml at [" + key + "]");
                    }
                    modules.add(new AutoBindingModule(Config.configure(String.class.cast(key)).getBinders()));
                }else{
                    // Any other key type ends the whole build, and so does a null key, because
                    // instanceof is false for null.
                    throw new IllegalArgumentException(key + "is NOT instance of Module or classpath for guceex-cfg.xml");
                }
            }
            return modules;
        }else{
            // With no keys the default file is tried; if configure returns null, only the
            // BundleModule is used.
            Config config = Config.configure("guiceex-cfg.xml");
            if(config != null){
                // 使用默认的方式读取配置
                if(log.isDebugEnabled()){
                    log.debug("add Module that loaded from guiceex-cfg.xml at default classpath");
                }
                modules.add(new AutoBindingModule(config.getBinders()));
            }
        
        }
        return modules;
    }
}
