package org.telteren.guiceex.util;

import org.telteren.guiceex.exception.BindException;
import org.telteren.guiceex.exception.GuiceexException;

/**
 * Loads and instantiates classes named in the configuration.
 */
public class ClassUtils {

	private ClassUtils(){}

	/**
	 * Loads a class through the thread's context class loader.
	 * @throws BindException when the class cannot be loaded
	 */
	@SuppressWarnings("unchecked")
	public static <T> Class<T> getClazz(String name){
		try{
			return (Class<T>)Class.forName(name, true, Thread.currentThread().getContextClassLoader());
		}catch(ClassNotFoundException e){
			throw new BindException("class [" + name + "] not found", e);
		}
	}

	/**
	 * Makes an instance through the no-argument constructor.
	 * @throws GuiceexException when the instance cannot be made
	 */
	public static <T> T newInstance(Class<T> clazz){
		try{
			return clazz.getDeclaredConstructor().newInstance();
		}catch(Exception e){
			throw new GuiceexException("cannot instantiate [" + clazz + "]", e);
		}
	}
}
