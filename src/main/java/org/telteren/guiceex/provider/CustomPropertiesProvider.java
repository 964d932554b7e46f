package org.telteren.guiceex.provider;

import com.google.inject.Provider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.telteren.guiceex.exception.ProviderException;

/**
 * Loads Properties, plain or XML, from the stream the subclass opens.
 */
public abstract class CustomPropertiesProvider implements Provider<Properties> {

	protected final String path;

	private final boolean xml;

	public CustomPropertiesProvider(String path, boolean xml) {
		this.path = path;
		this.xml = xml;
	}

	/**
	 * @return the stream to read, or null when there is none
	 */
	protected abstract InputStream getInputStream();

	public Properties get() {
		InputStream in = getInputStream();
		if(in == null){
			throw new ProviderException("properties [" + path + "] not found");
		}
		Properties properties = new Properties();
		try{
			try{
				if(xml){
					properties.loadFromXML(in);
				}else{
					properties.load(in);
				}
			}finally{
				in.close();
			}
		}catch(IOException e){
			throw new ProviderException("cannot read properties [" + path + "]", e);
		}
		return properties;
	}

}
