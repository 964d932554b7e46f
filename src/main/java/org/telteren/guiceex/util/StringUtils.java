package org.telteren.guiceex.util;

public class StringUtils {

	private StringUtils(){}

	/**
	 * @return true for null or ""
	 */
	public static boolean isEmpty(String s){
		return s == null || s.length() == 0;
	}
}
