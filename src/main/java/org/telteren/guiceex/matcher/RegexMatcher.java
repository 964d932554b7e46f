/*
 * Guice matcher that tests a class's fully qualified name or a method's simple name against a
 * regex. It succeeds when the pattern occurs anywhere in the name, since find is tried last. Any
 * other object throws IllegalArgumentException.
 */
package org.telteren.guiceex.matcher;

import com.google.inject.matcher.AbstractMatcher;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexMatcher extends AbstractMatcher {
	
	private Pattern pattern=null;

	public RegexMatcher(String regex){
		this.pattern=Pattern.compile(regex);
	}

	public boolean matches(Object t) {
		String compare=null;
		if(t instanceof Class){
			compare=((Class<?>)t).getName();
		}else if(t instanceof Method){
			compare=((Method)t).getName();
		}else{
			throw new IllegalArgumentException();
		}
		Matcher m=pattern.matcher(compare);
		if(m.matches()||m.lookingAt()||m.find()){
			return true;
		}
		return false;
	}

}
