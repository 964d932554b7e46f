/*
 * Reads properties from a file path, resolved against the working directory when relative. A
 * missing file surfaces as ProviderException wrapping the FileNotFoundException.
 */
package org.telteren.guiceex.provider;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.telteren.guiceex.exception.ProviderException;

public class FileSystemPropertiesProvider extends CustomPropertiesProvider {

	public FileSystemPropertiesProvider(String path, boolean xml) {
		super(path, xml);
	}

	@Override
	protected InputStream getInputStream() {
		try {
			return new FileInputStream(path);
		} catch (FileNotFoundException e) {
			throw new ProviderException(e);
		}
	}

}
