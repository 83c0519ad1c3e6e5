package com.framework.xmlparser;

import java.util.Properties;

/**
 * Type Checker Class.
 * @Package com.framework.xmlparser
 */
public class TypeChecker {

	/**
	 * Is Null?
	 * @param obj 
	 * @return true: if null, false: otherwise
	 */
	public static boolean isNull(Object obj) {
		return obj == null;
	}

	/**
	 * Has Empty elements in Properties?
	 * @param properties the properties
	 * @return  true: if null or empty,false: otherwise
	 */
	public static boolean isEmpty(final Properties properties) {
		// Null and empty are treated alike, so callers need no separate null check.
		return isNull(properties) || properties.isEmpty();
	}

	/**
	 * Has null object or empty content in StringBuffer?
	 * @param sb
	 * @return
	 */
	public static boolean isEmpty(final StringBuffer sb) {
		// Null and zero length both count as empty.
		return isNull(sb) || sb.length() == 0;
	}

}
