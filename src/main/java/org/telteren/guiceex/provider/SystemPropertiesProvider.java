/*
 * Guice provider handing out the JVM's live system Properties object itself.
 */
package org.telteren.guiceex.provider;

import com.google.inject.Provider;

import java.util.Properties;

public class SystemPropertiesProvider implements Provider<Properties> {

	public Properties get() {
		return System.getProperties();
	}

}
