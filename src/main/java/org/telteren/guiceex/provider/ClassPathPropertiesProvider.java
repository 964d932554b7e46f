/*
 * Reads properties from a classpath resource via the thread's context class loader, which yields
 * null when the resource is absent.
 */
package org.telteren.guiceex.provider;

import java.io.InputStream;

public class ClassPathPropertiesProvider extends CustomPropertiesProvider {

	public ClassPathPropertiesProvider(String path, boolean xml) {
		super(path, xml);
	}

	@Override
	protected InputStream getInputStream() {
		return Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
	}

}
