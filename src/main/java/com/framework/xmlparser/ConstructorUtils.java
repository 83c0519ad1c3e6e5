package com.framework.xmlparser;

/**
 * ConstructorUtils.
 * @Package com.framework.xmlparser 
 */
public class ConstructorUtils {

	/**
	 * New Instance.
	 * @param clazz
	 * @return
	 */
	public static Object newInstance(Class clazz) {
		try {
			// Needs an accessible no-argument constructor; any failure is rethrown unchecked.
			return clazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
